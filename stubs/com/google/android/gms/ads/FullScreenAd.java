// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad is a dialog holding a plain box over
// the activity; it reports shown, then closes and reports dismissed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.function.Consumer;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError("No activity to show on"));
            return;
        }
        View box = new View(activity);
        box.setBackgroundColor(Color.DKGRAY);
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> callback.onAdDismissedFullScreenContent());
        dialog.show();
        callback.onAdShowedFullScreenContent();
        dialog.dismiss();
    }

    // Answers a load later on the main looper, with a blank ad.
    protected static <T> void answerLater(T ad, Consumer<T> onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(ad));
    }
}
