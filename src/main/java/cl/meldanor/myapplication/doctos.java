/*
 * Shows school PDF documents inside a single WebView by loading them through the Google Docs
 * viewer in embedded mode. onCreate only sets the layout and the up arrow, so the view stays blank
 * until a menu item is chosen. Each case in onOptionsItemSelected picks a fixed PDF address, wraps
 * it in a viewer URL, turns on JavaScript for the layout's WebView and loads it. The url and
 * myPdfUrl fields are shared by all cases and hold only the most recent choice.
 */
package cl.meldanor.myapplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class doctos extends AppCompatActivity {



    WebView webview;
    ProgressDialog pDialog;
    /**
     * Overwritten on every handled menu selection, for example gview?embedded=true&url= followed
     * by the chosen PDF address.
     */
    String url;
    String myPdfUrl;

    /**
     * Returning true makes the menu_doctos entries show; their ids are the ones matched in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_doctos, menu);
        return true;
    }

    /**
     * Each handled id returns true to consume the selection. Any other id, including the up arrow
     * enabled in onCreate, goes to the superclass in the default branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.mnu_actividades:

                myPdfUrl = "http://www.school.example/doctos/actividades.pdf";
                // The PDF address is appended without encoding, so a new address must not contain
                // '&' or '#', which would end the url parameter early.
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                // Every case looks up the same R.id.webview view, so each selection replaces
                // whatever the previous one loaded.
                WebView  webViewA = findViewById(R.id.webview);
                // JavaScript is switched on before loadUrl so the viewer page can run its scripts.
                // The setting stays on the view for later selections.
                webViewA.getSettings().setJavaScriptEnabled(true);
                webViewA.loadUrl(url);
                return true;

            case R.id.mnu_atencion_apoderados:
                myPdfUrl = "http://www.school.example/doctos/atencionapoderados.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewAP = findViewById(R.id.webview);
                webViewAP.getSettings().setJavaScriptEnabled(true);
                webViewAP.loadUrl(url);
                return true;

            case R.id.mnu_horarios:
                myPdfUrl = "http://www.school.example/doctos/horarios2018.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewH = findViewById(R.id.webview);
                webViewH.getSettings().setJavaScriptEnabled(true);
                webViewH.loadUrl(url);
                return true;
            case R.id.mnu_reunion:
                myPdfUrl = "http://www.school.example/doctos/reunion.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewR = findViewById(R.id.webview);
                webViewR.getSettings().setJavaScriptEnabled(true);
                webViewR.loadUrl(url);
                return true;
            case R.id.mnu_lector_basica:
                myPdfUrl = "http://www.school.example/doctos/lector18bas.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewLB = findViewById(R.id.webview);
                webViewLB.getSettings().setJavaScriptEnabled(true);
                webViewLB.loadUrl(url);
                return true;
            case R.id.mnu_lector_media:
                myPdfUrl = "http://www.school.example/doctos/lector14med.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewLM = findViewById(R.id.webview);
                webViewLM.getSettings().setJavaScriptEnabled(true);
                webViewLM.loadUrl(url);
                return true;
            case R.id.mnu_lista_1a4bas:
                myPdfUrl = "http://www.school.example/doctos/utiles14bas.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewU14B = findViewById(R.id.webview);
                webViewU14B.getSettings().setJavaScriptEnabled(true);
                webViewU14B.loadUrl(url);
                return true;
            case R.id.mnu_lista_1a4med:
                myPdfUrl = "http://www.school.example/doctos/utilesmedia.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewUM = findViewById(R.id.webview);
                webViewUM.getSettings().setJavaScriptEnabled(true);
                webViewUM.loadUrl(url);
                return true;
            case R.id.mnu_lista_5a8bas:
                myPdfUrl = "http://www.school.example/doctos/utiles58bas.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewU58B = findViewById(R.id.webview);
                webViewU58B.getSettings().setJavaScriptEnabled(true);
                webViewU58B.loadUrl(url);
                return true;
            case R.id.mnu_lista_kinder:
                myPdfUrl = "http://www.school.example/doctos/utilesprebas.pdf";
                url = "https://docs.google.com/gview?embedded=true&url="+myPdfUrl;
                WebView  webViewUK = findViewById(R.id.webview);
                webViewUK.getSettings().setJavaScriptEnabled(true);
                webViewUK.loadUrl(url);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Only the layout and the up arrow are set here. No document loads until the user opens the
     * menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctos);




        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // enabled only when one exists.
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }
}
