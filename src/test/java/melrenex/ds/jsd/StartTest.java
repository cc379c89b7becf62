/*
 * Runs a cold start under Robolectric: the splash activity is built and set up, then the test
 * checks that the database file was installed and opened, that marking codes resolve, that an
 * analytics tracker exists and that Crashlytics logged. It then follows the intent the splash
 * started, through the package manager, to the search screen, where a typed word must give a
 * Japanese hit.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.MarkingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

    @Test
    public void splashInstallsOpensTheDatabaseAndStartsSearchThroughItsAction() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle();

        assertTrue(new File(APP_DATA, "database.sqlite").isFile());
        assertTrue(AppKeeper.myDatabaseManager.isDbReady());
        assertEquals("noun", MarkingsManager.markingsLookUp("n"));
        assertNotNull(((MainActivity) splash.getApplication()).getTracker(MainActivity.TrackerName.APP_TRACKER));
        assertFalse(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());

        // The splash starts search by action rather than by class, so resolving it here checks
        // that the manifest still routes that action to Search.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("melrenex.ds.jsd.SEARCH", next.getAction());
        ResolveInfo target = splash.getPackageManager().resolveActivity(next, 0);
        assertEquals(Search.class.getName(), target.activityInfo.name);

        Search search = open(Search.class, next);
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").toString().contains("activity start: Search"));
        type(search, "犬");
        assertEquals("Japanese", rows(search).get(0));
    }
}
