/*
 * Starts the app: sets up the shared managers, ads and database and hides the action bar. When the
 * database reports ready, it marks setup as done so Search skips it, logs the database state to
 * Crashlytics, opens Search and loads markings.
 */
package melrenex.ds.jsd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.MarkingsManager;

public class Splash extends Activity{
    Context ctx = this;
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AppKeeper.init(ctx);
        AppKeeper.adsManager.init();
        AppKeeper.myDatabaseManager.initDatabase(ctx);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ((MainActivity) this.getApplication()).getTracker(MainActivity.TrackerName.APP_TRACKER);
        if(AppKeeper.myDatabaseManager.isDbReady()) {
            AppKeeper.myDatabaseManager.setRunInitDatabase(true);
            FirebaseCrashlytics.getInstance().log("splash onCreate:Search.db null=" + (AppKeeper.myDatabaseManager.getDb() == null));
            startSearch();
            MarkingsManager.loadMarkings(ctx);
        }
     }

    /**
     * Launches by action name rather than class, so it opens whichever activity declares that
     * action.
     */
    private void startSearch() {
        Intent i = new Intent("melrenex.ds.jsd.SEARCH");
        startActivity(i);
    }
}
