/*
 * Tests drive the suscribir and loginusuario screens by typing into txt_correo and clicking a
 * button. They then wait until the response text leaves its "Espere un momento ..." state and
 * compare the answer. One server process, started from stubs/Servidor.java, serves the whole class
 * and keeps its addresses until it is destroyed. For that reason each test uses its own addresses.
 * Confirming an address means reading the link the server prints and requesting it.
 */
package cl.meldanor.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// suscribir and loginusuario against the stand-in for the school's server, stubs/Servidor.java.
@RunWith(RobolectricTestRunner.class)
public class suscripcionTest {

    /**
     * The process is shared by every test in the class, so addresses registered in one test are
     * still known in the next.
     */
    static Process servidor;
    static BufferedReader consola;
    static String base;

    @BeforeClass
    public static void arrancarServidor() throws IOException {
        // Port "0" lets the OS choose a free port. The relative path only resolves when the
        // working directory contains the stubs folder. Merging stderr into the same stream keeps
        // server errors visible on consola.
        servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Servidor.java", "0")
                .redirectErrorStream(true).start();
        consola = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
        base = consola.readLine().replace("Servidor en ", "");
    }

    @AfterClass
    public static void pararServidor() {
        servidor.destroy();
    }

    @Before
    public void apuntarAlServidor() {
        // commit() writes synchronously, so SERVIDOR holds base before the test builds any
        // activity.
        preferencias().edit().putString("SERVIDOR", base).commit();
    }

    static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }

    /**
     * This returns at once without waiting, so callers can still observe the interim text before
     * the answer arrives.
     */
    static TextView pulsar(Activity activity, int boton, String correo) {
        ((EditText) activity.findViewById(R.id.txt_correo)).setText(correo);
        activity.findViewById(boton).performClick();
        return activity.findViewById(R.id.response);
    }

    // The answer shown once the screen's post is back.
    static String esperar(TextView respuesta) throws InterruptedException {
        // The loop allows at most 400 rounds of 25 ms, about 10 s. Each round runs the tasks
        // posted to the main looper, where the screen's UI update lands. On timeout the waiting
        // text is returned, so the assertion fails instead of the test hanging.
        for (int i = 0; i < 400 && respuesta.getText().toString().equals("Espere un momento ..."); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return respuesta.getText().toString();
    }

    static String enviar(Activity activity, int boton, String correo) throws InterruptedException {
        return esperar(pulsar(activity, boton, correo));
    }

    @Test
    public void subscribeAnAddress() throws InterruptedException {
        suscribir activity = Robolectric.buildActivity(suscribir.class).setup().get();
        TextView respuesta = pulsar(activity, R.id.btn_suscribe, "ana@colegio.cl");
        // The main looper has not been idled yet, so the waiting text proves the post is still
        // pending.
        assertEquals("Espere un momento ...", respuesta.getText().toString());
        assertEquals("Gracias, Te Enviamos un Email, en el cual debes confirmar tu suscripci\u00f3n", esperar(respuesta));
        assertEquals("", ((EditText) activity.findViewById(R.id.txt_correo)).getText().toString());
    }

    @Test
    public void verifyAnAddressBeforeAndAfterItsConfirmation() throws Exception {
        enviar(Robolectric.buildActivity(suscribir.class).setup().get(), R.id.btn_suscribe, "luis@colegio.cl");
        loginusuario activity = Robolectric.buildActivity(loginusuario.class).setup().get();
        // A dialog must already be showing once loginusuario is set up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("Direccion de correo Existe pero no ha confirmado. Verifique su casilla de correo!",
                enviar(activity, R.id.btn_login, "luis@colegio.cl"));
        String linea;
        // This skips console lines until the link for this address appears; URLEncoder turns "@"
        // into "%40". If the server stream ends first, readLine gives null and the loop throws.
        while (!(linea = consola.readLine()).endsWith("confirma.php?correo=luis%40colegio.cl")) { }
        // The link follows the text prefix on the printed line. Opening the stream sends the GET
        // that marks the address confirmed, and the body is not needed.
        new URL(linea.substring(linea.indexOf("http"))).openStream().close();

        assertEquals("Bienvenido, Sus datos han sido verificados, reinicie la aplicacion.",
                enviar(activity, R.id.btn_login, "luis@colegio.cl"));
        // A successful verification must store the address and set both IDNOT keys to "0".
        assertEquals("luis@colegio.cl", preferencias().getString("EMAIL", null));
        assertEquals("0", preferencias().getString("IDNOT", null));
        assertEquals("0", preferencias().getString("IDNOT_NOTIFICACION", null));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void otherAnswersEmptyFieldsAndClosing() throws InterruptedException {
        suscribir suscribe = Robolectric.buildActivity(suscribir.class).setup().get();
        // "marta" has no "@", so the server answers with its invalid-address code.
        assertEquals("Direccion de correo No Valido!", enviar(suscribe, R.id.btn_suscribe, "marta"));
        // The answer is ignored; this call only registers the address so the next call hits the
        // duplicate case.
        enviar(suscribe, R.id.btn_suscribe, "marta@colegio.cl");
        assertEquals("Direcion de correo ya existe!", enviar(suscribe, R.id.btn_suscribe, "marta@colegio.cl"));

        loginusuario login = Robolectric.buildActivity(loginusuario.class).setup().get();
        assertEquals("Direcion de correo no existe!", enviar(login, R.id.btn_login, "nadie@colegio.cl"));
        assertEquals(null, preferencias().getString("EMAIL", null));

        for (Activity activity : new Activity[] {suscribe, login}) {
            int boton = activity == login ? R.id.btn_login : R.id.btn_suscribe;
            TextView respuesta = pulsar(activity, boton, "");
            assertEquals("Debe completar este campo!", ((EditText) activity.findViewById(R.id.txt_correo)).getError());
            // With an empty field the screen sets an error and does not start a post, so the text
            // never turns into the waiting message.
            assertNotEquals("Espere un momento ...", respuesta.getText().toString());
            activity.findViewById(R.id.btn_cerrar).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
