// Stand-in for the ad service, which is not had here: it shows a plain placeholder in place of an interstitial ad, and the user closes it.
package ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {
    public static void show(Context context) {
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("Close", null).show();
    }
}
