/*
 * Robolectric tests check two things. The manifest's launcher entries must be exactly the three
 * app screens. The doctos options menu must open each school PDF in its WebView through the Google
 * Docs viewer, one menu item per entry of PDFS.
 */
package cl.meldanor.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class doctosTest {

    /**
     * The order must match the order of the menu items: the test clicks item i and expects
     * PDFS[i]. The length must also equal the number of menu items.
     */
    static final String[] PDFS = {"actividades", "atencionapoderados", "horarios2018", "reunion", "lector18bas",
            "lector14med", "utiles14bas", "utilesmedia", "utiles58bas", "utilesprebas"};

    @Test
    public void theManifestPutsTheThreeScreensInTheLauncher() {
        // setPackage limits the query to this app, so launcher activities from any other package
        // cannot enter the set.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("cl.meldanor.myapplication");
        Set<String> screens = new HashSet<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            screens.add(info.activityInfo.name);
        }
        // Comparing sets ignores the order of the resolve results, but any extra or missing
        // launcher activity fails the test.
        assertEquals(new HashSet<>(Arrays.asList(doctos.class.getName(), suscribir.class.getName(), loginusuario.class.getName())), screens);
    }

    @Test
    public void eachMenuItemShowsItsPdfInTheWebView() {
        doctos activity = Robolectric.buildActivity(doctos.class).setup().get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The PopupMenu only supplies a Menu object for onCreateOptionsMenu to fill, so no anchor
        // view is needed.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(PDFS.length, menu.size());
        WebView webView = activity.findViewById(R.id.webview);
        for (int i = 0; i < PDFS.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId()));
            // For i = 2 this expects the viewer URL ending in doctos/horarios2018.pdf, the last
            // URL loaded into the WebView.
            assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.school.example/doctos/" + PDFS[i] + ".pdf",
                    shadowOf(webView).getLastLoadedUrl());
        }
    }
}
