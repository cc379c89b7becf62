/*
 * Tests for favourites and history, which are stored as comma-separated item ids in the "fav" and
 * "hist" preferences, and for the launch-time upkeep of those lists and of the database version.
 * Screens are driven through AppTest, and the stored strings are then read back through
 * AppKeeper.settingManager, so each test checks both what a list shows and what was saved. "T" is
 * the id given to translation entries, which these lists must not keep.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.util.Arrays;
import java.util.Collections;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.FavHistUtils;
import melrenex.ds.data.MyDatabaseManager;
import melrenex.ds.data.SettingManager;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavHistTest extends AppTest {

    /**
     * Identifies the drawable resource the button's background was created from, so button states
     * can be compared by resource id.
     */
    private static int background(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theStarTogglesTheFavourite() {
        ResultPage page = openWord(startApp(), "犬");
        Button star = page.findViewById(R.id.rbtn_fav);
        // An unstarred word shows btn_fav1; each click flips the drawable and adds or removes id 1
        // in the favourites list.
        assertEquals(R.drawable.btn_fav1, background(star));

        star.performClick();
        assertEquals(R.drawable.btn_fav2, background(star));
        assertTrue(FavHistUtils.ifExistInList("1"));

        star.performClick();
        assertEquals(R.drawable.btn_fav1, background(star));
        assertFalse(FavHistUtils.ifExistInList("1"));
    }

    @Test
    public void favouritesListInStoredOrderOpenOneAndDeleteOneInEditMode() {
        Search search = startApp();
        // Favourites show in stored order, not by id: "3,1" lists 水 before 犬, so tapping row 1
        // opens id 1.
        AppKeeper.settingManager.writePref("fav", "3,1");
        Favourite favourites = open(Favourite.class, new Intent(search, Favourite.class));
        assertEquals(Arrays.asList("水 | みず | agua", "犬 | いぬ | perro/can"), rows(favourites));

        tap(favourites, 1);
        assertEquals("1", shadowOf(favourites).getNextStartedActivity().getStringExtra("itemId"));

        Button edit = favourites.findViewById(R.id.fbtn_edit);
        // In edit mode a tap opens a dialog instead of the word page; its first item deletes row
        // 0, leaving only "1" stored.
        edit.performClick();
        assertEquals(R.drawable.btn_done, background(edit));
        tap(favourites, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Arrays.asList("犬 | いぬ | perro/can"), rows(favourites));
        assertEquals("1", AppKeeper.settingManager.getPrefString("fav", ""));
    }

    @Test
    public void noFavouritesShowAnEmptyScreen() {
        Search search = startApp();
        Favourite favourites = open(Favourite.class, new Intent(search, Favourite.class));
        assertTrue(rows(favourites).isEmpty());
    }

    @Test
    public void historyListsNewestFirstOpensOneAndClears() {
        Search search = startApp();
        // Opening 犬 and then agua puts agua's word 水 first; clear must empty both the screen and
        // the "hist" string.
        openWord(search, "犬");
        openWord(search, "agua");
        History history = open(History.class, new Intent(search, History.class));
        assertEquals(Arrays.asList("水 | みず | agua", "犬 | いぬ | perro/can"), rows(history));

        tap(history, 1);
        assertEquals("1", shadowOf(history).getNextStartedActivity().getStringExtra("itemId"));

        history.findViewById(R.id.hbtn_clear).performClick();
        assertTrue(rows(history).isEmpty());
        assertEquals("", AppKeeper.settingManager.getPrefString("hist", ""));
    }

    @Test
    public void historyKeepsTheNewestHundredAndNeverTranslations() {
        startApp();
        // Ids 1 to 101 overflow the hundred-entry cap and push out 1; "T" is not stored, and
        // re-adding 50 moves it to the front, giving 50, 101, 100 down to 2, still 100 entries.
        for (int id = 1; id <= 101; id++) {
            FavHistUtils.addHist(String.valueOf(id));
        }
        FavHistUtils.addHist("T");
        FavHistUtils.addHist("50");
        assertEquals(100, FavHistUtils.getHistory().size());
        assertEquals(Arrays.asList("50", "101", "100"), FavHistUtils.getHistory().subList(0, 3));
        assertEquals("2", FavHistUtils.getHistory().get(99));
    }

    @Test
    public void eachLaunchCountsAndDropsTranslationEntries() {
        startApp();
        // The second launch raises the launch count to 2 and strips every "T" from both lists, so
        // "T,1,T,T,3" becomes "1,3".
        AppKeeper.settingManager.writePref("hist", "T,1,T,T,3");
        AppKeeper.settingManager.writePref("fav", "T,2");
        startApp();
        assertEquals(2, AppKeeper.settingManager.getPrefInt("noOfLaunch", 0));
        assertEquals("1,3", AppKeeper.settingManager.getPrefString("hist", ""));
        assertEquals("2", AppKeeper.settingManager.getPrefString("fav", ""));
    }

    @Test
    public void anOtherStoredDatabaseVersionReinstallsTheDatabase() {
        startApp();
        // Dropping the ex table and storing an older version makes the next launch reinstall the
        // database, which brings back its three example rows and records 2.0.1.
        AppKeeper.myDatabaseManager.getDb().execSQL("DROP TABLE ex");
        AppKeeper.settingManager.writePref("dbVersion", "1.0.0");
        startApp();
        assertEquals("2.0.1", AppKeeper.settingManager.getPrefString("dbVersion", ""));
        try (Cursor examples = AppKeeper.myDatabaseManager.runQuery("SELECT * FROM ex")) {
            assertEquals(3, examples.getCount());
        }
    }

    @Test
    public void anUpgradeFromTheFirstDatabaseMapsOldIdsThroughIdMapAndDropsIt() {
        startApp();
        // Under version 1.0.0 the old ids 105, 101 and 110 map through id_map to "5,1", with 110
        // yielding no entry; afterwards the id_map table is gone and the migrateWordId flag is
        // set.
        AppKeeper.settingManager.writePref("fav", "105,101,110");
        AppKeeper.settingManager.writePref("hist", "102");
        AppKeeper.settingManager.writePref("dbVersion", "1.0.0");
        Search search = startApp();
        SettingManager settings = AppKeeper.settingManager;
        MyDatabaseManager manager = AppKeeper.myDatabaseManager;
        SQLiteDatabase db = manager.getDb();
        assertEquals("5,1", settings.getPrefString("fav", ""));
        assertEquals("2", settings.getPrefString("hist", ""));
        assertTrue(settings.getPrefBoolean("migrateWordId", false));
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'id_map'", null)) {
            assertEquals(0, tables.getCount());
        }

        // Without id_map the lists are cleared.
        manager.migrateWordId(db, search);
        // Migrating again without id_map leaves the favourites as one empty string and history
        // empty.
        assertEquals(Collections.singletonList(""), FavHistUtils.getFavourite());
        assertEquals("", settings.getPrefString("hist", ""));
    }
}
