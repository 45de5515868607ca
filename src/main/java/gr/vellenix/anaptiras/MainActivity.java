/*
 * Hosts the bundled HTML page in a full-window WebView with JavaScript enabled, and exposes a
 * JavascriptCommunication bridge to the page as the global Android object. A private preference
 * named notificationBar is written by loadBarNextTime and read only in onCreate, so a change takes
 * effect only when the activity is next created. setValue pushes a string back into the page's own
 * setValue function.
 */
package gr.vellenix.anaptiras;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import org.json.JSONObject;

import ads.InterstitialAd;

public class MainActivity extends Activity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default "true" keeps the bar visible unless "false" was stored.
        if (getPreferences(MODE_PRIVATE).getString("notificationBar", "true").equals("false"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        setContentView(web);
        JavascriptCommunication jsc = new JavascriptCommunication(this, this);
        jsc.setWeb(web);
        // The interface is registered before loadUrl, so the page's scripts can see Android from
        // the first load.
        web.addJavascriptInterface(jsc, "Android");
        web.loadUrl("file:///android_asset/www/index.html");
    }

    public void loadBarNextTime(String show) {
        // commit writes synchronously, so an activity created right after this call sees the new
        // value.
        getPreferences(MODE_PRIVATE).edit().putString("notificationBar", show).commit();
    }

    public void setValue(String value) {
        // JSONObject.quote makes a JavaScript string literal with its quotes escaped: say "hi"
        // becomes "say \"hi\"".
        web.evaluateJavascript("setValue(" + JSONObject.quote(value) + ")", null);
    }

    public void alwaysBackButton() {
        finish();
    }

    public void displayInterstitial() {
        InterstitialAd.show(this);
    }
}
