/*
 * Loads an image off the UI thread from inline base64 data or a network URL, then on the UI thread
 * saves it through ImageStore and passes the result to the subclass hook doMoreActions.
 * doInBackground only fills the shared bitmap field, which onPostExecute reads after the task
 * completes; subclasses start the work with execute.
 */
package gr.vellenix.anaptiras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

abstract class GetImages extends AsyncTask<Object, Object, Object> {
    private String requestUrl, folderName;
    private String imageTitle;
    private Bitmap bitmap;
    Context con;

    public GetImages(String requestUrl, String foldername, Context con, String imageTitle) {
        this.requestUrl = requestUrl;
        folderName = foldername;
        this.con = con;
        this.imageTitle = imageTitle;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        try {
            // Strings with a data: scheme or no colon at all are treated as base64; with no comma,
            // indexOf gives -1, so the whole string is decoded.
            if (requestUrl.startsWith("data:") || !requestUrl.contains(":")) {
                byte[] data = Base64.decode(requestUrl.substring(requestUrl.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                return null;
            }
            URL url = new URL(requestUrl);
            URLConnection conn = url.openConnection();
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
        }
        // Any decode or network failure is swallowed and leaves bitmap null; the task's result is
        // always null.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (bitmap == null && !requestUrl.equalsIgnoreCase(""))
            return;
        File f = null;
        // Only the save without a folder returns a file; when a folder name is given, f stays null
        // when passed on.
        if (folderName.equalsIgnoreCase(""))
            f = ImageStore.saveImageToExternalStorage(bitmap);
        else
            ImageStore.saveImageToExternalStorage(folderName, bitmap, con, imageTitle);
        doMoreActions(f);
    }

    abstract void doMoreActions(File f);
}
