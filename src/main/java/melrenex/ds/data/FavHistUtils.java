/*
 * Keeps favourites and search history as comma-joined strings in the "fav" and "hist" preferences,
 * read through AppKeeper.settingManager, which must already exist. Each change splits the stored
 * string into a list, edits it with ifDuplicate and joins it back. Adding an existing favourite
 * removes it, while adding a history term moves it to the front and caps the list at 100.
 */
package melrenex.ds.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavHistUtils {


    /**
     * Toggles the entry: with "a,b" stored, addFav("b") leaves "a", and addFav("c") then gives
     * "c,a".
     */
    public static void addFav(String fav) {
        String favString = AppKeeper.settingManager.getPrefString("fav", "");

        ArrayList<String> favList = new ArrayList(Arrays.asList(favString.split(",")));
        favList = ifDuplicate("addFav", favList, fav);
        String favstr = TextUtils.join(",", favList);
        AppKeeper.settingManager.writePref("fav", favstr);
    }


    public static void addHist(String hist) {
        if(hist.equals("T")){
            return;
        }
        String histString = AppKeeper.settingManager.getPrefString("hist", "");
        ArrayList<String> histList = new ArrayList(Arrays.asList(histString.split(",")));
        histList = ifDuplicate("addHist", histList, hist);
        // Each call adds at most one term, so removing the single item at index 100 (the oldest)
        // brings 101 entries back down to 100.
        if (histList.size() > 100) {
            histList.remove(100);
        }
        String histstr = TextUtils.join(",", histList);
        AppKeeper.settingManager.writePref("hist", histstr);
    }

    /**
     * Checks favourites only, using an exact, case-sensitive match.
     */
    public static boolean ifExistInList(String term) {
        String favString = AppKeeper.settingManager.getPrefString("fav", "");
        ArrayList<String> list = new ArrayList(Arrays.asList(favString.split(",")));
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(term)) {

                result = true;
                break;
            }
        }

        return result;

    }

    /**
     * Edits and returns the same list: it removes any copies of term, then "addHist" always puts
     * term first, "addFav" puts it first only if nothing was removed, and any other value only
     * removes.
     */
    public static ArrayList<String> ifDuplicate(String doWhat, ArrayList<String> list, String term) {
        boolean remove = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(term)) {
                list.remove(term);
                remove = true;
            }
        }
        if (doWhat.equals("addHist")) {
            list.add(0, term);
        } else if (doWhat.equals("addFav")) {
            if (!remove) {
                list.add(0, term);
            }
        }
        return list;
    }

    public static void clearAllHistory() {
        AppKeeper.settingManager.writePref("hist", "");
    }

    public static ArrayList<String> getHistory() {
        String histString = AppKeeper.settingManager.getPrefString("hist", "");
        ArrayList<String> histList = new ArrayList(Arrays.asList(histString.split(",")));

        return histList;
    }


    public static ArrayList<String> getFavourite() {
        String favString = AppKeeper.settingManager.getPrefString("fav", "");

        ArrayList<String> favList = new ArrayList(Arrays.asList(favString.split(",")));

        return favList;
    }

    /**
     * Replaces the stored favourites with exactly the given list, in its order.
     */
    public static void deleteFav(List<String> favList) {

        String favstr = TextUtils.join(",", favList);
        AppKeeper.settingManager.writePref("fav", favstr);

    }
}
