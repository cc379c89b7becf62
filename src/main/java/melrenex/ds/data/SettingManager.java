/*
 * Wraps one private preferences file: the constructor opens it and creates a single editor that
 * every write shares. setPref is a start-up routine. Depending on the stored state, it either
 * seeds default values or increments the launch counter. When the stored database version differs
 * from the hard-coded string, it reinstalls the database through AppKeeper.myDatabaseManager. It
 * then cleans the stored history and favourites lists. The writePref overloads commit immediately,
 * so each commit also persists any value staged earlier on the shared editor.
 */
package melrenex.ds.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import melrenex.ds.jsd.Var;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps the private "MyPref" preferences file. Every write goes through
 * the single editor created here.
 */
public class SettingManager {

    public SharedPreferences settings;
    /**
     * This editor is public and shared, so values any caller stages on it are written by the next
     * commit from any method here.
     */
    public SharedPreferences.Editor editor;

    public SettingManager(Context context){
        settings = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = settings.edit();
    }
    public void setPref(Context context){
        String firstLauch = settings.getString("firstLauch", "");
        if (firstLauch == null){
            //Set Original Locale
            editor.putString("originalLocale", context.getResources().getConfiguration().locale.toString());
            //Set DB Version

            editor.putString("dbVersion", "2.0.1");
            //Set numOfLaunch to 1
            editor.putInt("noOfLaunch", 1);
            editor.putInt("onOfSearch", 0);
            editor.putBoolean("rated", false);
            editor.putBoolean("notRate", false);
            editor.commit();
        }else {
            //Check DB Version
            String dbVersion = settings.getString("dbVersion", "");
                // A missing key returns the empty default, which also differs from the expected
                // string and so also triggers the reinstall.
                if (!dbVersion.equals("2.0.1")){
                    AppKeeper.myDatabaseManager.installDb(context);
                }
            int currentUse = settings.getInt("noOfLaunch", 0);
            currentUse++;
            // The new count is only staged here. It reaches storage with the next commit on the
            // shared editor, such as the one in fixHist, fixFav or writePref.
            editor.putInt("noOfLaunch", currentUse);
        }
        fixHist();
        fixFav();
    }
    public void addNumOfSearch(){
        // A missing key starts the count from 0, so the first call stores 1.
        int noOfSearch = settings.getInt("onOfSearch", 0);
        noOfSearch++;
        writePref("onOfSearch", noOfSearch);
    }
    private void fixHist(){
        if(Var.FIX_HIST) {
            Log.d("fixHist","In fixHist");
            String hist = settings.getString("hist", "");
            Log.d("fixHist","hist b4 = " + hist);
            // Splitting the empty default gives a one-element list holding "", which joins back to
            // "", so an absent list is stored as an empty string.
            List<String> list = new ArrayList<String>(Arrays.asList(hist.split(",")));
            for (int i = 0; i < list.size(); i++) {
                // Entries equal to "T" are removed, and the index steps back after each removal so
                // the element that slid into that slot is checked too. For example, "a,T,T,b"
                // becomes "a,b".
                if (list.get(i).equals("T")) {
                    list.remove(i);
                    i--;
                }
            }
            hist= TextUtils.join(",", list);
            Log.d("fixHist","hist after = " + hist);
            editor.putString("hist", hist);
            editor.commit();
        }
    }
    /**
     * Applies the same cleanup as fixHist to the "fav" key, under its own flag.
     */
    private void fixFav(){
        if(Var.FIX_FAV) {
            Log.d("fixFav","In fixFav");
            String fav = settings.getString("fav", "");
            Log.d("fixFav","fav b4 = " + fav);
            List<String> list = new ArrayList<String>(Arrays.asList(fav.split(",")));
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals("T")) {
                    list.remove(i);
                    i--;
                }
            }
            fav = TextUtils.join(",", list);
            Log.d("fixFav","fav after = " + fav);
            editor.putString("fav", fav);
            editor.commit();
        }
    }
    /**
     * Each overload commits synchronously and returns nothing, even if the commit fails.
     */
    public void writePref(String item, String value){
        editor.putString(item,value);
        editor.commit();
    }
    public void writePref(String item, Boolean value){
        editor.putBoolean(item,value);
        editor.commit();
    }
    public void writePref(String item, int value){
        editor.putInt(item,value);
        editor.commit();
    }
    public String getPrefString(String item, String defValue){
        return settings.getString(item, defValue);
    }
    public int getPrefInt(String item, int defValue){
        return settings.getInt(item, defValue);
    }
    /**
     * defValue is unboxed for the lookup, so passing null throws NullPointerException.
     */
    public Boolean getPrefBoolean(String item, Boolean defValue){
        return settings.getBoolean(item, defValue);
    }

}
