/*
 * Exposes methods that page scripts in a WebView can call: asset navigation and reads, dialogs,
 * sharing, clipboard, preferences, sound and image saving. Calls arrive off the UI thread, so view
 * work is posted to the WebView or run through MainActivity with runOnUiThread. Relative asset
 * paths pass staysInsideBase before loadURL or readFile use them.
 */
package gr.vellenix.anaptiras;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JavascriptCommunication {
    /**
     * Static so the static readFile can reach it; every constructor overwrites it, so the most
     * recently built instance sets it for all instances.
     */
    private static Context mContext;
    private MediaPlayer mp = null;
    private WebView web;
    /**
     * Set only by the two-argument constructor; every method that calls the activity depends on
     * it.
     */
    private MainActivity act;

    public WebView getWeb() {
        return web;
    }

    public void setWeb(WebView web1) {
        web = web1;
    }
    JavascriptCommunication(Context c) {
        mContext = c;
    }
    JavascriptCommunication(Context c, MainActivity act1) {
        mContext = c;
        act = act1;
    }
    /**
     * Counts depth below the base segment by segment and fails as soon as a .. would climb above
     * it; for example a/../b goes 1, 0, 1 and passes, while ../x drops to -1 and fails.
     */
    private static boolean staysInsideBase(String relativePath) {
        // Backslashes and %2e in either case are normalised first, so encoded or
        // backslash-separated dots are counted like plain ones.
        String path = relativePath.replace('\\', '/').replaceAll("(?i)%2e", ".");
        int depth = 0;
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                if (--depth < 0) {
                    return false;
                }
            } else if (!segment.isEmpty() && !segment.equals(".")) {
                depth++;
            }
        }
        return true;
    }

    @JavascriptInterface
    public void loadURL(final String page){
        if (page == null) {
            return;
        }
        // Only the path part is checked: it ends at the first ? or at an earlier #, so
        // page.html?x=../.. is checked as page.html.
        int pathEnd = page.length();
        int queryStart = page.indexOf('?');
        if (queryStart >= 0) {
            pathEnd = queryStart;
        }
        int fragmentStart = page.indexOf('#');
        if (fragmentStart >= 0 && fragmentStart < pathEnd) {
            pathEnd = fragmentStart;
        }
        if (!staysInsideBase(page.substring(0, pathEnd))) {
            return;
        }
        if (web!=null) {
            // Posted because the WebView must be driven from its UI thread, not the bridge thread
            // this method runs on.
            web.post(new Runnable() {
                @Override
                public void run() {
                    // The whole original string, query and fragment included, is appended to the
                    // www asset base.
                    web.loadUrl("file:///android_asset/www/"+page);
                }
            });
        }

    }
    @JavascriptInterface
    public void exitApp(){

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.alwaysBackButton();

                    }
                });

            }

    @JavascriptInterface
    public static String readFile(String fileName){
    	System.out.println("--------------------------------------------------------fileName " + fileName);

		StringBuilder text = new StringBuilder();
		System.out.println("exist");

		String content = "";
		if (fileName == null || !staysInsideBase(fileName)) {
			return content;
		}
		try {

			InputStream is = mContext.getAssets().open("www/" + fileName);
			BufferedReader in = new BufferedReader(new InputStreamReader(is));

			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
				// readLine drops line terminators, so the lines come back joined with no
				// separators.
				text.append(line);

			}
			in.close();
			content = text.toString();
		} catch (IOException e) {
		}

		return content;
    }
	@JavascriptInterface
    public void OpenUrl(String command){
    	
    	// The URI is opened with ACTION_VIEW; if no activity can handle it, nothing happens.
    	Uri uri = Uri.parse(command);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, 
                uri);
        try {
				mContext.startActivity(myAppLinkToMarket);				
			} catch (ActivityNotFoundException e) {
	
		}
    	
    }
    @JavascriptInterface
    public void ShareFeed(String imageUrl, String body, String copyToCliboard) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Below Honeycomb only the older text clipboard exists; later versions get a plain-text
		// ClipData.
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(copyToCliboard);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("Copied Text", copyToCliboard);
			clipboard.setPrimaryClip(clip);
		}

		// After the JPEG data prefix is removed, the rest has no colon, so GetImages decodes it as
		// base64; the empty folder name makes ShareImages receive the saved file.
		String f = imageUrl.replace("data:image/jpeg;base64,", "");

		System.out.println("f " + f);
    	ShareImages myShare = new ShareImages(f,"","",body, mContext );
 		myShare.execute( "starting" );
        

    }



    @JavascriptInterface
    public void loadAd() {
        act.runOnUiThread(new Runnable(){
            @Override
            public void run() {

                act.displayInterstitial();
            }
        });
    }
    @JavascriptInterface
    public void showDialog(final String title, final String message){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Final so the Ok listener can read what was typed after the dialog is shown.
                final EditText input;
                AlertDialog.Builder alert = new AlertDialog.Builder(act);

                alert.setTitle(title);
                alert.setMessage(message);

// Set an EditText view to get user input

                alert.setView(input = new EditText(act));

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text reaches the activity only on Ok; Cancel leaves it untouched.
                        act.setValue(input.getText().toString());
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                alert.show();
            }
        });

    }
    @JavascriptInterface
    public void showNotificationBar() {
        // The flag is passed as the string true or false, not as a boolean.
        act.loadBarNextTime("true");
    }
    @JavascriptInterface
    public void hideNotificationBar() {
        act.loadBarNextTime("false");
    }
    @JavascriptInterface
    public void androidAlert(final String message, final boolean cancel) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogBox(act, message, cancel);
            }
        });
    }
    @JavascriptInterface
    public void saveAttribute(String varaibleName, String value, String appName) {
        // Each appName names its own private preferences file; commit writes synchronously before
        // returning.
        SharedPreferences settings = mContext.getSharedPreferences(appName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(varaibleName, value);

        editor.commit();

    }
    @JavascriptInterface
    public String checkConnection() {
        // Connection state is returned to the script as the string true or false.
        ConnectionDetector cd = new ConnectionDetector(mContext);
        // get Internet status
        return cd.isConnectingToInternet()?"true":"false";
    }
    @JavascriptInterface
    public String loadAttribute(String varaibleName, String appName) {
        SharedPreferences settings = mContext.getSharedPreferences(appName,Context.MODE_PRIVATE);
        // A missing key yields the literal string NULL, which the script has to compare against.
        return settings.getString(varaibleName,"NULL");
    }
    @JavascriptInterface
    public void playClickSound(){
        AudioManager mgr = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        mgr.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.9f);
    }
    @JavascriptInterface
    public  boolean SaveImageToDisk(String imageUrl,String folder,String imageTitle){
        // The save runs asynchronously, so true is returned before it finishes and says nothing
        // about success.
        SaveImageToDisk sid = new SaveImageToDisk(imageUrl,folder, mContext,imageTitle );
        sid.execute( "starting" );
        return true;


    }
}
