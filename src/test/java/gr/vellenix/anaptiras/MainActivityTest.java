/*
 * Robolectric tests drive MainActivity through the bridge object that the page would call,
 * covering page loads, file reads, dialogs, fullscreen preference, connectivity, sharing and image
 * saving. Each test gets a fresh activity, the WebView it created and the registered bridge.
 * Bridge work that is posted to the main looper is flushed with idle before any assertion, and
 * calls that the page would make from a non-UI thread go through fromPage.
 */
package gr.vellenix.anaptiras;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity act;
    private WebView web;
    private JavascriptCommunication bridge;

    @Before
    public void startApp() {
        // AsyncTask jobs run inline on the calling thread, so any background work the bridge
        // starts is finished before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        act = Robolectric.setupActivity(MainActivity.class);
        // The WebView is the only child of the content frame because MainActivity passes it
        // straight to setContentView.
        web = (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        // This is the same object MainActivity registered as Android, so calling it here matches a
        // call from page script.
        bridge = (JavascriptCommunication) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void start() {
        System.out.println("MainActivity shows " + shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(bridge);
    }

    @Test
    public void loadURL() {
        // A relative path resolves under the www asset folder and keeps its query and fragment.
        bridge.loadURL("index.html?page=1#top");
        shadowOf(getMainLooper()).idle();
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/index.html?page=1#top", page);
        // A path that climbs out of www must load nothing, so the previous URL stays the last one
        // loaded.
        bridge.loadURL("../../index.html");
        shadowOf(getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void readFile() {
        assertTrue(bridge.readFile("index.html").contains("function setValue"));
        // A path that escapes www gives an empty string rather than file content.
        assertEquals("", bridge.readFile("../www/../../index.html"));
    }

    @Test
    public void OpenUrl() {
        bridge.OpenUrl("https://www.example.org/");
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.example.org/"), intent.getData());
    }

    @Test
    public void showDialog() throws Exception {
        // WebView invokes bridge methods off the UI thread, so the call runs on another thread,
        // and the dialog exists only after the looper is idled.
        fromPage(() -> bridge.showDialog("Title", "Type"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("say \"hi\"");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The OK button sends the typed text to the page through setValue as a quoted JSON string.
        assertEquals("setValue(\"say \\\"hi\\\"\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void notificationBar() {
        // The preference is read only in onCreate, so each change is checked on a newly set-up
        // activity rather than on act.
        assertFalse(fullScreen(act));
        bridge.hideNotificationBar();
        assertTrue(fullScreen(Robolectric.setupActivity(MainActivity.class)));
        bridge.showNotificationBar();
        assertFalse(fullScreen(Robolectric.setupActivity(MainActivity.class)));
    }

    private static boolean fullScreen(MainActivity activity) {
        // Tests the single FLAG_FULLSCREEN bit in the window's flag mask.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void loadAd() {
        bridge.loadAd();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // As shown, InterstitialAd.show opens an AlertDialog whose message is Ad.
        assertEquals("Ad", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void androidAlert() throws Exception {
        fromPage(() -> bridge.androidAlert("Message", true));
        assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The second argument decides whether the alert can be cancelled.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        fromPage(() -> bridge.androidAlert("Message", false));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void attributes() {
        // An attribute that was never saved reads back as the string NULL, not as null.
        assertEquals("NULL", bridge.loadAttribute("name", "app"));
        bridge.saveAttribute("name", "value", "app");
        assertEquals("value", bridge.loadAttribute("name", "app"));
    }

    @Test
    public void checkConnection() {
        // Robolectric's default active network is connected, and the results come back as the
        // strings "true" and "false".
        assertEquals("true", bridge.checkConnection());
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network still counts as the active network, which covers the
        // isConnected case; setting null next covers the missing-network case.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("false", bridge.checkConnection());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("false", bridge.checkConnection());
    }

    @Test
    public void ShareFeed() throws Exception {
        Intent share = share(jpegUrl());
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The third argument goes to the clipboard, and the second becomes EXTRA_TEXT of the inner
        // share intent.
        assertEquals("Copy", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Body", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // A width of 8 shows that the shared stream decodes to the 8x8 image that jpeg() made.
        assertEquals(8, sharedWidth(share));
        // A base64 data URL must yield the same image as a file URL.
        assertEquals(8, sharedWidth(share("data:image/jpeg;base64," + Base64.encodeToString(jpeg(), Base64.NO_WRAP))));
        // An image file that does not exist starts no activity, so share returns null.
        assertNull(share("file:///missing.jpg"));

        // An empty URL still shares, as plain text carrying only the body.
        share = share("");
        assertEquals("text/plain", share.getType());
        assertEquals("Body", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void SaveImageToDisk() throws Exception {
        assertTrue(bridge.SaveImageToDisk(jpegUrl(), "folder", "title"));
        // Idling lets any save work that was posted to the main looper run before the file is read
        // back from folder/title.jpg.
        shadowOf(getMainLooper()).idle();
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "folder/title.jpg").getPath());
        assertEquals(8, saved.getWidth());
    }

    @Test
    public void playClickSound() {
        // Checks only that the call does not throw.
        bridge.playClickSound();
    }

    @Test
    public void exitApp() {
        bridge.exitApp();
        assertTrue(act.isFinishing());
    }

    private void fromPage(Runnable call) throws InterruptedException {
        Thread bridgeThread = new Thread(call);
        bridgeThread.start();
        // join waits until the call has posted its work, and the idle afterwards runs that work.
        // Idling before join could miss it.
        bridgeThread.join();
        shadowOf(getMainLooper()).idle();
    }

    private Intent share(String imageUrl) {
        bridge.ShareFeed(imageUrl, "Body", "Copy");
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the chooser it returns, so each share call sees only its
        // own intent. The real share intent is carried inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int sharedWidth(Intent share) {
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding the file behind the stream URI checks the image content, not just its name.
        return BitmapFactory.decodeFile(image.getPath()).getWidth();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8x8 bitmap gives a small valid JPEG, and 8 is the width that the share and save
        // tests expect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private String jpegUrl() throws Exception {
        // The image is written to the cache directory and passed as a file URL, as the page would
        // pass it.
        File f = new File(act.getCacheDir(), "test.jpg");
        Files.write(f.toPath(), jpeg());
        return Uri.fromFile(f).toString();
    }
}
