/*
 * Shows a rate-this-app dialog unless the user has already rated or declined. promptRate shows it
 * automatically at certain search counts read from settings, and rate shows it on demand. Both go
 * through rateDialogue, which stores the user's choice so the dialog stops appearing.
 */
package melrenex.ds.data;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import melrenex.ds.jsd.R;

public class RateUtils {

    public static void promptRate(Context ctx){
        //Prompt rate
        int countSearch = AppKeeper.settingManager.getPrefInt("onOfSearch", 0);
        // Fires at the 10th search and at each multiple of 20: 10, 20 and 40 fire, but 30 does
        // not. A count of zero never fires.
        if (countSearch == 10 || (countSearch > 0 && countSearch%20 == 0)) {
            rateDialogue(ctx);
            AppKeeper.settingManager.addNumOfSearch();
        }
    }

    public static void rate(Context ctx) {
        rateDialogue(ctx);
    }

    public static void rateDialogue(Context ctx){
        //get user prefeneces
        boolean rated = AppKeeper.settingManager.getPrefBoolean("rated", false);
        boolean notRate = AppKeeper.settingManager.getPrefBoolean("notRate", false);
        //Prompt rate
        if (!rated && !notRate) {
            //open dialog
            //list rate now, cancel, remind me later
            CharSequence[] rateList = {ctx.getResources().getString(R.string.rateNow), ctx.getResources().getString(R.string.noThanks), ctx.getResources().getString(R.string.later)};
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(ctx.getResources().getString(R.string.rateTitle) + "\n★★★★★");
            builder.setItems(rateList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Item indexes follow rateList: 0 is rate now, 1 is no thanks and 2 is later.
                    // Later stores nothing, so the dialog can show again at the next trigger.
                    if (which == 0) {
                        // rate now
                        //Take user to the app's Google Play page.
                        String appPackageName = ctx.getPackageName();
                        try {
                            // Opens the store app's page. When no app handles that scheme, the
                            // fallback opens the web page instead. rated is stored whichever link
                            // opened.
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                        AppKeeper.settingManager.writePref("rated", true);
                    } else if (which == 1) {
                        // no thanks
                        AppKeeper.settingManager.writePref("notRate", true); //preferences do not remind me again
                    }
                }
            });
            builder.show();//show the dialog
        }
    }
}
