/*
 * Saves a fetched or decoded image through GetImages; doMoreActions is an empty hook, so nothing
 * follows the save.
 */
package gr.vellenix.anaptiras;

import android.content.Context;

import java.io.File;

public class SaveImageToDisk extends GetImages {
    public SaveImageToDisk(String requestUrl, String foldername, Context c, String imageTitle) {
        super(requestUrl, foldername, c, imageTitle);
        con = c;
    }

    @Override
    void doMoreActions(File f) {

    }
}
