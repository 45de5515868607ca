/*
 * Writes a bitmap as a JPEG under external storage, either to one fixed share file or to a named
 * folder and title. Both paths go through saveJpeg, which returns the written file, or null when
 * there is no bitmap or the write throws.
 */
package gr.vellenix.anaptiras;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStore {
    public static File saveImageToExternalStorage(Bitmap bitmap) {
        return saveJpeg(bitmap, new File(Environment.getExternalStorageDirectory(), "share.jpg"));
    }

    public static File saveImageToExternalStorage(String folderName, Bitmap bitmap, Context con, String imageTitle) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        // The result of mkdirs is ignored, so a folder that cannot be made shows up as a failed
        // write and a null return.
        folder.mkdirs();
        File f = saveJpeg(bitmap, new File(folder, imageTitle + ".jpg"));
        // Only a file that was written is handed to the media scanner, so it appears among the
        // device's media.
        if (f != null)
            MediaScannerConnection.scanFile(con, new String[]{f.getPath()}, null, null);
        return f;
    }

    private static File saveJpeg(Bitmap bitmap, File f) {
        if (bitmap == null)
            return null;
        // An IOException from opening, writing or closing the stream turns into a null return.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return f;
    }
}
