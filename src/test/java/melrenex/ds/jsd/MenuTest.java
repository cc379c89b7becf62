/*
 * Tests for the menu screen's seven rows and what each one starts: the favourites, history and
 * acknowledgements pages, the mail and share choosers, the ad-removal purchase and the rate
 * prompt, plus the interstitial on the menu's own back button. Ads count as on only while both the
 * "showAds" preference and AppKeeper.adsManager agree. The rate prompt depends on the stored
 * "onOfSearch" count and the Var.promptRate flag.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.RateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.android.billingclient.api.BillingClient;

public class MenuTest extends AppTest {

    /**
     * Clicking the menu button only records an intent on Search; openNext builds the MenuPage from
     * that intent.
     */
    private static MenuPage openMenu() {
        Search search = startApp();
        search.findViewById(R.id.btn_menu).performClick();
        return openNext(search, MenuPage.class);
    }

    /** Taps the menu row and returns the intent it started. */
    private static Intent choose(MenuPage menu, int row) {
        // Gives null when the tapped row started no activity.
        tap(menu, row);
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * The preference defaults to true, so ads are on unless either switch has been turned off.
     */
    private static boolean showAds() {
        return AppKeeper.settingManager.getPrefBoolean("showAds", true) && AppKeeper.adsManager.getShowAds();
    }

    @Test
    public void theMenuListsItsSevenRowsWithIconAndLabel() {
        MenuPage menu = openMenu();
        assertEquals(Arrays.asList("Favourites", "History", "Remove ads", "Contact us", "Share this app", "Rate this app",
                "Acknowledgements"), rows(menu));
        List<Integer> icons = new ArrayList<>();
        // Each row's icon is matched by the resource id of the drawable in its miv1 image view.
        for (int i = 0; i < 7; i++) {
            View row = menu.getListAdapter().getView(i, null, menu.getListView());
            icons.add(shadowOf(((ImageView) row.findViewById(R.id.miv1)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.btn_fav_m, R.drawable.btn_hist_m, R.drawable.btn_ads, R.drawable.btn_email,
                R.drawable.btn_share_m, R.drawable.btn_rate, R.drawable.btn_ack_m), icons);
    }

    @Test
    public void rowsOpenFavouritesHistoryAndAcknowledgements() {
        MenuPage menu = openMenu();
        // Rows 0, 1 and 6 start explicit intents; the acknowledgements page shows Var.ACK_CONTENT,
        // and its back button finishes it.
        assertEquals(Favourite.class.getName(), choose(menu, 0).getComponent().getClassName());
        assertEquals(History.class.getName(), choose(menu, 1).getComponent().getClassName());
        Intent ack = choose(menu, 6);
        assertEquals(Ack.class.getName(), ack.getComponent().getClassName());

        Ack page = open(Ack.class, ack);
        assertEquals(Var.ACK_CONTENT, ((TextView) page.findViewById(R.id.atv_2)).getText().toString());
        page.findViewById(R.id.abtn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void contactAndShareOpenChoosers() {
        MenuPage menu = openMenu();
        // Contact and share rows start choosers; the intent that matters is the EXTRA_INTENT
        // inside, a sendto for mail and a send for share.
        Intent email = choose(menu, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@example.com", email.getDataString());

        Intent share = choose(menu, 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Japanese Spanish Dictionary"
                + "\n\nAndroid:\nhttp://play.google.com/store/apps/details?id=melrenex.ds.jsd"));
    }

    @Test
    public void removeAdsRunsTheBillingFlowAndOnlyAnOwnedProductTurnsAdsOff() {
        MenuPage menu = openMenu();
        // Tapping Remove ads alone leaves ads on; the change must wait for the purchase flow.
        tap(menu, 2);
        assertTrue(showAds());

        // Once the purchase flow has run and the main looper is idled, the owned product must have
        // turned ads off.
        BillingClient.purchaseOpenFlow();
        idle();
        assertFalse(showAds());
    }

    @Test
    public void anOwnedPurchaseIsRestoredWhenBillingConnects() {
        tap(openMenu(), 2);
        BillingClient.purchaseOpenFlow();
        idle();
        // Both switches are turned back on, so only the purchase that billing reports at the next
        // launch can turn ads off again.
        AppKeeper.settingManager.writePref("showAds", true);
        AppKeeper.adsManager.updateShowAds(true);

        startApp();
        assertFalse(showAds());
    }

    @Test
    public void rateNowOpensTheStorePageAndIsNotAskedAgain() {
        MenuPage menu = openMenu();
        // The rate row opens a three-item dialog whose third item is Later; item 0 opens the store
        // page, after which the row shows no new dialog.
        tap(menu, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Later", dialog.getListView().getAdapter().getItem(2).toString());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("market://details?id=melrenex.ds.jsd", shadowOf(menu).getNextStartedActivity().getDataString());

        tap(menu, 5);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theRatePromptComesAtTheTenthAndEveryTwentiethSearchUntilNoThanks() {
        Search search = startApp();
        // After the first word page (count 1) closes, the flag stays false; with 6 stored, opening
        // one more word page and closing it sets the flag.
        Var.promptRate = false;
        openWord(search, "犬").onBackPressed();
        assertFalse(Var.promptRate);
        AppKeeper.settingManager.writePref("onOfSearch", 6);
        openWord(search, "犬").onBackPressed();
        assertTrue(Var.promptRate);

        // Counts 9, 11 and 0 must not make promptRate show a dialog.
        for (int count : new int[] {9, 11, 0}) {
            AppKeeper.settingManager.writePref("onOfSearch", count);
            RateUtils.promptRate(search);
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        }
        // At count 10, resuming Search shows the prompt and raises the count to 11; Later (item 2)
        // keeps prompting alive, so 40 shows a new dialog, while item 1 ends it, so 60 shows
        // nothing new.
        AppKeeper.settingManager.writePref("onOfSearch", 10);
        searchController.pause().resume();
        idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(11, AppKeeper.settingManager.getPrefInt("onOfSearch", 0));
        shadowOf(first).clickOnItem(2);

        AppKeeper.settingManager.writePref("onOfSearch", 40);
        RateUtils.promptRate(search);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        shadowOf(second).clickOnItem(1);

        AppKeeper.settingManager.writePref("onOfSearch", 60);
        RateUtils.promptRate(search);
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theBackButtonShowsTheInterstitialAndTheSystemBackDoesNot() {
        MenuPage menu = openMenu();
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        // The system back finishes the menu without a new dialog; the menu's own back button
        // finishes it and shows the interstitial.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertSame(shownBefore, ShadowDialog.getLatestDialog());

        menu = openMenu();
        menu.findViewById(R.id.mbtn_back).performClick();
        assertTrue(menu.isFinishing());
        assertNotSame(shownBefore, ShadowDialog.getLatestDialog());

        // Back from the favourites opened here: that page is destroyed after the menu is in front.
        Search search = startApp();
        search.findViewById(R.id.btn_menu).performClick();
        ActivityController<MenuPage> menuPage = Robolectric.buildActivity(MenuPage.class, shadowOf(search).getNextStartedActivity()).setup();
        ActivityController<Favourite> favourites = Robolectric.buildActivity(Favourite.class, choose(menuPage.get(), 0)).setup();
        // The calls follow the order Android uses when going back from Favourite: it pauses, the
        // menu resumes, then Favourite stops and is destroyed; the interstitial must still be
        // owned by the menu.
        favourites.pause();
        menuPage.pause().resume();
        favourites.stop().destroy();
        menuPage.get().findViewById(R.id.mbtn_back).performClick();
        assertSame(menuPage.get(), ShadowDialog.getLatestDialog().getOwnerActivity());
    }
}
