/*
 * Application subclass that runs once per process. onCreate starts the Google Mobile Ads SDK,
 * registers the listed ids as ad test devices, then passes itself to AppKeeper.initAdsManager. It
 * also keeps one lazily built analytics Tracker per TrackerName in mTrackers, behind a
 * synchronized getter.
 */
package melrenex.ds.jsd;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import melrenex.ds.data.AppKeeper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Application  {

	private static final String TAG = "MyApp";

	/**
	 * Cache filled by getTracker; guarded by that method's lock.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	public static int GENERAL_TRACKER = 0;
	
	
	
    
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * The first call for a name builds and caches its tracker; for names other than APP_TRACKER
	 * the cached value is null, so later calls return null without rebuilding.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setDryRun(false);
			analytics.getLogger().setLogLevel(1);
			Tracker t = null;

			// only the app tracker is backed by a configuration
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} 

			if (t != null) {
				// Advertising-id collection is switched on only for a tracker that was actually
				// built.
				t.enableAdvertisingIdCollection(true);
			}
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	
	@Override
    public void onCreate() {
        // Initialize the Google Mobile Ads SDK.
        super.onCreate();
        // The completion callback is empty, so nothing waits for initialization before the
        // configuration and ads manager below are set up.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        
        // Ad requests from these device ids are marked as test requests.
        List<String> testDeviceIds = Arrays.asList("BB626CB4A6A674209E02EB1F7582CC0E","C91736676C70255A08243CC5A2A378A7");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
               MobileAds.setRequestConfiguration(configuration);
        
               AppKeeper.initAdsManager(this);
    }



}
