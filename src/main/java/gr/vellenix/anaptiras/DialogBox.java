/*
 * Builds and shows an alert as soon as it is constructed; its Ok button only dismisses it, and
 * cancel sets whether back can close it.
 */
package gr.vellenix.anaptiras;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBox {
    public DialogBox(Context context, String message, boolean cancel) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(message);
        alert.setPositiveButton("Ok", null);
        alert.setCancelable(cancel);
        alert.show();
    }
}
