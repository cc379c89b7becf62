/*
 * A static registry of the app-wide managers that other classes reach directly, such as
 * AppKeeper.settingManager. init builds the settings, database, TTS, translation and IAP managers
 * from a Context, while the ads manager is built separately from the MainActivity. checkManager
 * recreates whichever of these are null.
 */
package melrenex.ds.data;

import android.content.Context;

import melrenex.ds.jsd.MainActivity;

public class AppKeeper {

    /**
     * AdsManager and FavHistUtils read this field directly, so it must be set before they run.
     */
    public static SettingManager settingManager;
    public static TtsManager ttsManager;
    public static TranslateManager translateManager;
    public static MyDatabaseManager myDatabaseManager;
    public static IAPManager iapManager;
    private static MainActivity thisApplication;
    public static AdsManager adsManager;

    public static void init(Context context) {

        settingManager = new SettingManager(context);
        myDatabaseManager = new MyDatabaseManager(context);
        ttsManager = new TtsManager(context);
        translateManager = new TranslateManager();
        iapManager = new IAPManager(context);

    }

    public static void initAdsManager(MainActivity thisApplication) {

        // Saved so that checkManager can later rebuild the ads manager; before this call the field
        // is null.
        AppKeeper.thisApplication = thisApplication;
        adsManager = new AdsManager(thisApplication);

    }

    public static void checkManager(Context context) {
        if (settingManager == null) {
            settingManager = new SettingManager(context);
        }

        if (myDatabaseManager == null) {

            myDatabaseManager = new MyDatabaseManager(context);
        }

        if (ttsManager == null) {
            ttsManager = new TtsManager(context);
        }

        if (translateManager == null) {
            translateManager = new TranslateManager();
        }


        if (adsManager == null) {

            // A rebuilt manager registers its lifecycle observers again and keeps showAds false
            // until its own init runs.
            adsManager = new AdsManager(thisApplication);
        }

        if (iapManager == null) {

            iapManager = new IAPManager(context);
        }
    }


}
