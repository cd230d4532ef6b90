/*
 * Checks a typed email address against the server's verification endpoint and, on success, stores
 * it in the "MisPreferencias" preferences. The login button starts a MakeNetworkCall task. Its
 * background step posts the address through ByPostMethod and turns the reply into text with
 * ConvertStreamToString. DisplayMessage runs on the UI thread before and after that step and maps
 * the reply codes "0", "1" and "2" to user messages. The server base comes from the SERVIDOR
 * preference, with a fixed default.
 */
package cl.meldanor.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class loginusuario extends AppCompatActivity {

    Button PostBtn;
    TextView TxtResult;


    EditText txt_email;
    EditText txt_correo;
    Button m_btn_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginusuario);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Shown every time onCreate runs, so it also reappears when the activity is recreated.
        final AlertDialog alertDialog = new AlertDialog.Builder(loginusuario.this).create();
        alertDialog.setTitle("Als Verificar Usuario");
        alertDialog.setMessage("Atencion, Debe ingresar Email Verificado para poder utilizar la App");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();


        PostBtn = findViewById(R.id.btn_login);
        // txt_correo is assigned further down in onCreate. That order works because a click cannot
        // arrive until onCreate has returned.
        PostBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(txt_correo.getText())) {
                    txt_correo.setError("Debe completar este campo!");
                }
                else {

                    String servidor = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("SERVIDOR", "https://www.school.example");
                    new MakeNetworkCall().execute(servidor + "/noticia/app/verifica.php?post=1", "Post");

                }

            }
        });

        txt_correo = findViewById(R.id.txt_correo);

        Button cerrar = findViewById(R.id.btn_cerrar);
        cerrar.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs on the task's worker thread. It returns the response stream only for HTTP 200. It
     * returns null for any other status and for any exception, such as the 5-second connect or
     * read timeout; doInBackground turns that null into "Something went wrong".
     */
    InputStream ByPostMethod(String ServerURL) {

        InputStream inputStream = null;


        try {

            String m_txt_correo = txt_correo.getText().toString();
            String PostParam = "txt_correo=" + URLEncoder.encode(m_txt_correo, "UTF-8");

            URL url = new URL(ServerURL);

            HttpURLConnection cc = (HttpURLConnection) url.openConnection();

            // set timeout for reading InputStream
            cc.setReadTimeout(5000);
            // set timeout for connection
            cc.setConnectTimeout(5000);

            //set HTTP method to POST
            cc.setRequestMethod("POST");

            cc.setDoInput(true);
            cc.setDoOutput(true);

            //try to connect to server
            cc.connect();


            // writing parameters to server
            DataOutputStream dos = new DataOutputStream(cc.getOutputStream());
            // writeBytes writes only the low byte of each char. This is enough here because the
            // URL-encoded body is plain ASCII.
            dos.writeBytes(PostParam);
            dos.flush();
            dos.close();

            //Receive response as inputStream
            if (cc.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // The connection is left open on success, so the caller must read and close this
                // stream.
                inputStream = cc.getInputStream();

            } else {
                cc.disconnect();
            }

        } catch (Exception ex) {

        }

        return inputStream;

    }

    /**
     * Lines are joined without separators, so a reply of "1\n" becomes "1" for DisplayMessage's
     * exact comparisons. On a read error, whatever was read so far is returned, and the stream is
     * closed in every case.
     */
    String ConvertStreamToString(InputStream stream) {


        InputStreamReader isr = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder response = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {

                response.append(line);
            }
        } catch (IOException ex) {

        } catch (Exception e) {

        } finally {
            try {

                stream.close();

            } catch (IOException ex) {

            } catch (Exception ex) {

            }
        }

        return response.toString();
    }

    /**
     * First shows the message as given, then replaces it when it exactly equals a reply code. Any
     * other text, such as the waiting text or "Something went wrong", stays on screen unchanged.
     */
    public void DisplayMessage(String message) {

        TxtResult = findViewById(R.id.response);

        TxtResult.setText(message);

        if(message.equals("0")) {
            TxtResult.setText("Direcion de correo no existe!");
            txt_correo.setText("");
        }

        // The email is saved before the field is cleared, since it is read from the field. IDNOT
        // and IDNOT_NOTIFICACION are reset to "0", commit writes synchronously, and the login
        // button is hidden so the check cannot be repeated.
        if(message.equals("1")) {
            TxtResult.setText("Bienvenido, Sus datos han sido verificados, reinicie la aplicacion.");
            SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("EMAIL", txt_correo.getText().toString() );
            editor.putString("IDNOT", "0" );
            editor.putString("IDNOT_NOTIFICACION", "0" );
            editor.commit();


            txt_correo.setText("");

            m_btn_login = findViewById(R.id.btn_login);
            m_btn_login.setVisibility(View.INVISIBLE);

        }

        if(message.equals("2")) {
            TxtResult.setText("Direccion de correo Existe pero no ha confirmado. Verifique su casilla de correo!");
            txt_correo.setText("");
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. Each click starts a new task, so several requests can overlap.
     */
    private class MakeNetworkCall extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DisplayMessage("Espere un momento ...");
        }

        @Override
        protected String doInBackground(String... arg) {
            InputStream is = null;
            String result;
            String URL = arg[0];
            // Only "Post" triggers a request. With any other mode, is stays null and the result
            // becomes "Something went wrong".
            if (arg[1].equals("Post"))
                is = ByPostMethod(URL);

            if (is != null)
                result = ConvertStreamToString(is);
            else
                result = "Something went wrong";

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The server's reply, or the failure text, is passed to DisplayMessage for decoding.
            DisplayMessage(result);
        }

    }




}
