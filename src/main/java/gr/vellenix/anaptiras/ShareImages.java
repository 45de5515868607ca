/*
 * Shares an image or plain text through the system chooser once GetImages has loaded and saved it,
 * using the original requestUrl, kept as link, to choose the kind of share.
 */
package gr.vellenix.anaptiras;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;

public class ShareImages extends GetImages {
    private String title, text, link;
    /**
     * Shadows the con field of GetImages; both hold the same context.
     */
    private Context con;

    public ShareImages(String requestUrl, String foldername, String title, String text, Context con) {
        super(requestUrl, foldername, con, "");
        this.title = title;
        this.text = text;
        this.con = con;
        link = requestUrl;
    }


    @Override
    void doMoreActions(File f) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);


        // An empty link means there is no image, so only subject and text are sent as plain text.
        if (link.equalsIgnoreCase("")) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            con.startActivity(Intent.createChooser(shareIntent, "Διαμοιρασμός"));
        } else {
            shareIntent.setType("image/jpg");
            shareIntent.setAction(Intent.ACTION_SEND);
            // Text and title are parsed as HTML, and the saved file is attached as a file URI
            // stream.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(title));
            Uri imageUri = Uri.fromFile(f);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            con.startActivity(Intent.createChooser(shareIntent, "Διαμοιρασμός"));
        }
    }
}
