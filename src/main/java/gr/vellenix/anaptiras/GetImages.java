package gr.vellenix.anaptiras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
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
            URL url = new URL(requestUrl);
            URLConnection conn = url.openConnection();
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        File f = null;
        if (folderName.equalsIgnoreCase(""))
            f = ImageStore.saveImageToExternalStorage(bitmap);
        else
            ImageStore.saveImageToExternalStorage(folderName, bitmap, con, imageTitle);
        doMoreActions(f);
    }

    abstract void doMoreActions(File f);
}
