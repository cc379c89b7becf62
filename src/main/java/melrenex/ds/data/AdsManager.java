/*
 * Manages three kinds of Google Mobile Ads for the app: an app-open ad, an interstitial, and one
 * banner AdView that is shared across screens. The constructor registers the instance for activity
 * lifecycle callbacks and process lifecycle events, and those callbacks keep currentActivity
 * pointing at the most recently started or resumed activity, which every full-screen show uses.
 * init reads the "showAds" preference, then tries the app-open ad, builds the banner and loads an
 * interstitial; each of these, and each show method, returns early while showAds is false. The
 * banner is attached to layouts by string tag, with two maps recording, per tag, whether it is
 * shown or still awaited.
 */
package melrenex.ds.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import melrenex.ds.jsd.MainActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

public class AdsManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Serves as the Context for every ad load and as the application the lifecycle callbacks are
     * registered on.
     */
    private final MainActivity myApplication;
    private AdView adView;
    /**
     * Becomes true only in the banner's onAdLoaded, and showBannerAd attaches the banner only
     * after that.
     */
    private boolean adReceived;
    /**
     * Per tag, whether the shared banner is currently attached for that tag; a tag with no entry
     * counts as not displayed.
     */
    private Map<String, Boolean> adDisplayed;
    /**
     * Per tag, set true when showBannerAd was asked before the banner could be attached, and set
     * false once it is attached.
     */
    private Map<String, Boolean> waitAdDisplayed;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private InterstitialAd mInterstitialAd;
    private String LOG_TAG = "AdsManager";
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so the flag is shared by every AdsManager instance, including one rebuilt by
     * AppKeeper.checkManager.
     */
    private static boolean isShowingAppOpenAd = false;
    /**
     * Set by onActivityStarted and onActivityResumed, cleared when that same activity is
     * destroyed; full-screen ads and getAdSize use it.
     */
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last app-open load, 0 until the first load; the four-hour
     * freshness check measures from it.
     */
    private long appOpenAdLoadTime = 0;
    /**
     * Counts requested app-open shows; the load callback shows a freshly loaded ad automatically
     * only while this is below one.
     */
    private int appOpenAdShowCount = 0;
    /**
     * Holds the Java default of false until init reads the preference, so every guarded method
     * does nothing before init runs.
     */
    private boolean showAds;

    public AdsManager(MainActivity myApplication) {
        this.myApplication = myApplication;
        // Registration only; no ad is requested until init is called.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        this.adReceived = false;
        this.adDisplayed = new HashMap<>();
        this.waitAdDisplayed = new HashMap<>();

    }


    public void init() {
        // The flag must be read first, because each of the three calls below checks it and returns
        // early when it is false.
        this.showAds = AppKeeper.settingManager.getPrefBoolean("showAds", true);
        // On the first call no ad is loaded yet, so this goes straight into fetchAppOpenAd, whose
        // callback comes back here once loading finishes.
        this.showAdIfAvailable();
        initBannerAd(this.myApplication);
        loadInterstitial();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LogUtils.log(LOG_TAG, "onStart");
    }

    /**
     * Starts an asynchronous app-open load unless a fresh ad is already held; the result arrives
     * in loadCallback rather than as a return value.
     */
    public void fetchAppOpenAd() {
        // Have unused ad, no need to fetch another.
        if (isAppOpenAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                LogUtils.log(LOG_TAG, "onAdLoaded");
                // Stores the ad and its load time first, so that the showAdIfAvailable call below
                // finds it available.
                appOpenAd = ad;
                appOpenAdLoadTime = (new Date()).getTime();
                if (appOpenAdShowCount < 1) {
                    showAdIfAvailable();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                LogUtils.log(LOG_TAG, "onAdFailedToLoad: " + e);
            }
        };

        AdRequest request = getAppOpenAdRequest();

        AppOpenAd.load(
                myApplication, "YOUR_APP_OPEN_AD_UNIT_ID", request,
                1, loadCallback);
    }


    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For example, an ad loaded five hours ago gives 18,000,000 ms, which is not below 4 ×
        // 3,600,000 = 14,400,000, so the ad counts as stale.
        long dateDifference = (new Date()).getTime() - this.appOpenAdLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAppOpenAdAvailable() {
        // A loaded ad is treated as stale after four hours.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // When an ad cannot be shown yet, this starts a fetch instead, and the fetch callback
        // calls back here once an ad arrives while no ad has been shown yet.
        if (!showAds) {
            return;
        }
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAppOpenAd || !isAppOpenAdAvailable()) {
            LogUtils.log(LOG_TAG, "Can not show ad.");
            fetchAppOpenAd();
            return;
        }

        LogUtils.log(LOG_TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAppOpenAdAvailable() returns false.
                        AdsManager.this.appOpenAd = null;
                        // Cleared on dismissal so that a later call to showAdIfAvailable can show
                        // a newly loaded ad.
                        isShowingAppOpenAd = false;
                        if (appOpenAdShowCount < 1) {
                            fetchAppOpenAd();
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The flag is set only when the SDK reports the ad on screen, not when
                        // show() is called.
                        isShowingAppOpenAd = true;
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // The ad appears over whichever activity was last started or resumed.
        appOpenAd.show(currentActivity);
        // Incremented as soon as the show is requested, before any callback reports the outcome.
        appOpenAdShowCount++;
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAppOpenAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * ActivityLifecycleCallback methods.
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity itself is destroyed.
        if (currentActivity == activity) currentActivity = null;
    }

    /**
     * Changes only the flag, so an attached banner or an already loaded ad stays as it is; a null
     * argument throws NullPointerException on unboxing.
     */
    public void updateShowAds(Boolean showAds) {
        this.showAds = showAds;
    }

    public Boolean getShowAds() {
        return this.showAds;
    }


    /**
     * Loads one interstitial asynchronously into mInterstitialAd; onAdShowedFullScreenContent
     * clears that field, so each loaded ad can be shown at most once.
     */
    public void loadInterstitial() {
        if (!showAds) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(myApplication, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        LogUtils.log(LOG_TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                LogUtils.log("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                LogUtils.log("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                LogUtils.log("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error

                        LogUtils.log(LOG_TAG, loadAdError.getMessage());
                        // Leaving the field null on failure makes showInterstitial log instead of
                        // showing.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing beyond logging when no interstitial has loaded or the last one has already been
     * shown.
     */
    public void showInterstitial() {
        // Show the ad if it's ready.
        if (!showAds) {
            return;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.show(currentActivity);
        } else {
            LogUtils.log("TAG", "The interstitial ad wasn't ready yet.");
        }
    }


    public void showIntAd(Context context) {
        // Reads the "onOfSearch" counter (default 0) and shows on every eighth value: 8 and 16
        // show an ad, while 0 and 7 do not.
        int number_of_search = AppKeeper.settingManager.getPrefInt("onOfSearch", 0);
        if (number_of_search > 0 && number_of_search % 8 == 0) {
            this.showInterstitial();
        }
    }

    /**
     * Converts the display width from pixels to dp for an adaptive banner; for example, 1080 px at
     * density 3.0 gives 360 dp. currentActivity must be non-null here.
     */
    private AdSize getAdSize(Context context) {
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Creates the single AdView that every tag shares, so a banner can be attached to only one
     * layout at a time.
     */
    public void initBannerAd(Context context) {
        LogUtils.log(LOG_TAG, "initBannerAd");
        if (!showAds) {
            return;
        }
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // This is the only place adReceived is set, which enables attachment in
                // showBannerAd.
                adReceived = true;
                LogUtils.log(LOG_TAG, "Banner adReceived");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adRequestError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Attaches the banner at index only when it has loaded, is not yet shown for this tag and has
     * no parent; if it has not loaded or is already shown for this tag, the tag is marked as
     * waiting instead.
     */
    public void showBannerAd(String tag, LinearLayout leaderboard_banner, int index) {
        if (!showAds) {
            return;
        }
        // BooleanUtils.isNotTrue treats a missing entry (null) as false, so a tag seen for the
        // first time qualifies.
        if (adReceived && BooleanUtils.isNotTrue(this.adDisplayed.get(tag))) {
            // An Android View can have only one parent, and addView would throw
            // IllegalStateException if the banner were still attached to another layout.
            if (this.adView.getParent() == null) {
                LogUtils.log(LOG_TAG, "adView.getParent() == null");
                leaderboard_banner.addView(adView, index);
                this.adDisplayed.put(tag, true);
                this.waitAdDisplayed.put(tag, false);
            } else {
                LogUtils.log(LOG_TAG, "adView.getParent() != null");
            }
        } else {
            this.waitAdDisplayed.put(tag, true);
        }
    }

    /**
     * Acts only for a tag recorded as displayed, so calling it again for the same tag does
     * nothing.
     */
    public void removeAdViewifDisplayed(String tag, LinearLayout leaderboard_banner) {
        LogUtils.log(LOG_TAG, "removeAdViewifDisplayed");
        if (this.adView != null && BooleanUtils.isTrue(this.adDisplayed.get(tag))) {
            this.removeAdViewFromParent(tag, leaderboard_banner);
            this.adDisplayed.put(tag, false);
        }
    }

    /**
     * Removes the view only when it is attached to this layout, but marks the tag as not displayed
     * in either case.
     */
    public void removeAdViewFromParent(String tag, LinearLayout leaderboard_banner) {
        LogUtils.log(LOG_TAG, "removeAdViewFromParent");
        if (this.adView == null) {
            return;
        }
        if (this.adView.getParent() == leaderboard_banner) {
            leaderboard_banner.removeView(adView);
        }
        this.adDisplayed.put(tag, false);
    }

    public void resumeAdView(LinearLayout leaderboard_banner) {
        if (this.adView != null) {
            adView.resume();
        }

    }

    /**
     * initBannerAd must have created the banner first; with adView still null this dereference
     * throws NullPointerException.
     */
    public boolean isAdViewParent(LinearLayout leaderboard_banner) {
        return this.adView.getParent() == leaderboard_banner;
    }


    //    ----------------------------------------------------------------------------------------
    private static String getErrorReason(int errorCode) {
        // Maps the four listed AdRequest error codes to labels; any other code yields an empty
        // string.
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    private void initIntAd(Context context) {
    }

}
