/*
 * Robolectric tests of where ads appear: the app-open dialog at launch, the banner moved between
 * the search and word screens, the interstitial tied to the stored search count, and the "showAds"
 * preference that turns all of them off. Each test starts the app from Splash through AppTest,
 * then drives lifecycle calls by hand to see which container holds the banner and which activity
 * owns the latest dialog.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import melrenex.ds.data.AppKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTest {

    /**
     * Returns the child at the index only when it is an AdView, so an empty slot and any other
     * view both give null.
     */
    private static View banner(LinearLayout container, int index) {
        View child = container.getChildAt(index);
        return child instanceof AdView ? child : null;
    }

    /** The banner takes the 50 dp of its ad size, and the content above it keeps the rest. */
    private static void assertBannerIsAStripBelow(View content, View adView) {
        // Layout must run before heights are read; at density 2.0, for example, the banner must be
        // exactly 100 px tall.
        idle();
        assertEquals((int) (50 * adView.getResources().getDisplayMetrics().density), adView.getHeight());
        assertTrue(content.getHeight() > adView.getHeight());
    }

    @Test
    public void theAppOpenAdShowsOnceOverTheStartingScreen() {
        Search search = startApp();
        // The app-open ad is a single dialog owned by Splash and already dismissed once Search is
        // up; typing a query must not add another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.getOwnerActivity() instanceof Splash);
        assertFalse(ad.isShowing());

        type(search, "犬");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theBannerMovesFromSearchToTheWordPageAndBack() {
        Search search = startApp();
        LinearLayout searchContainer = search.findViewById(R.id.containerS);
        type(search, "犬");
        View adView = banner(searchContainer, 2);
        assertTrue(adView != null);
        assertBannerIsAStripBelow(search.getListView(), adView);

        // Row 1 is tapped because row 0 is the group header; pausing Search must detach the banner
        // so the word page can take the same AdView instance at index 1.
        tap(search, 1);
        Intent word = shadowOf(search).getNextStartedActivity();
        searchController.pause();
        assertNull(adView.getParent());
        ActivityController<ResultPage> page = Robolectric.buildActivity(ResultPage.class, word).setup();
        LinearLayout pageContainer = page.get().findViewById(R.id.containerR);
        assertSame(adView, banner(pageContainer, 1));
        assertBannerIsAStripBelow(pageContainer.getChildAt(2), adView);

        // Destroying the word page must release the banner again, and resuming Search puts it back
        // at index 2 of its own container.
        page.pause().stop().destroy();
        assertNull(adView.getParent());
        searchController.resume();
        assertSame(adView, banner(searchContainer, 2));
    }

    @Test
    public void theInterstitialShowsOnEveryEighthSearch() {
        Search search = startApp();
        Dialog appOpenAd = ShadowDialog.getLatestDialog();
        // With 7 stored, resuming Search shows no new dialog, so the app-open one stays latest;
        // with 8, the newest dialog is owned by Search.
        AppKeeper.settingManager.writePref("onOfSearch", 7);
        searchController.pause().resume();
        idle();
        assertSame(appOpenAd, ShadowDialog.getLatestDialog());

        AppKeeper.settingManager.writePref("onOfSearch", 8);
        searchController.pause().resume();
        idle();
        assertSame(search, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void withAdsOffNothingLoadsOrShows() {
        // The preference is written before launch so the app sees it at startup; afterwards no
        // banner, no interstitial at count 8 and no dialog from the menu back button may appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putBoolean("showAds", false).commit();
        Search search = startApp();
        type(search, "犬");
        assertNull(banner(search.findViewById(R.id.containerS), 2));

        AppKeeper.settingManager.writePref("onOfSearch", 8);
        searchController.pause().resume();
        idle();
        search.findViewById(R.id.btn_menu).performClick();
        MenuPage menu = openNext(search, MenuPage.class);
        menu.findViewById(R.id.mbtn_back).performClick();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
