/*
 * Manages the encrypted dictionary database: copying the bundled asset into the app's data
 * directory, opening it with the key that initVar derives, and, once after an upgrade, remapping
 * saved favourite and history word ids. The constructor sets Var.dk. openDB then installs a
 * missing file, checks the stored dbVersion and opens the shared db that runQuery serves, retrying
 * before it shows a failure toast. installDb records the replaced dbVersion as oldDbVersion, and
 * migrateToNewWordId reads that to decide whether the id_map migration runs. The remaining members
 * are list, array and SQL-text helpers for the stored preference lists.
 */
package melrenex.ds.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import melrenex.ds.jsd.R;
import melrenex.ds.jsd.Var;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the instance fields.
 */
@Data
public class MyDatabaseManager {

    /**
     * Assigned by openDB; runQuery needs it to be non-null.
     */
    private SQLiteDatabase db = null;
    private boolean dbReady = false;
    private boolean runInitDatabase = false;
    /**
     * initVar combines it with the key string one character at a time, so it must be at least as
     * long as that string.
     */
    private static String xorKey = "123450781234aa7812345";

    /**
     * context is not read; the constructor only derives the database key, so that key exists
     * before any open.
     */
    public MyDatabaseManager(Context context) {
        initVar();
    }

    public void initDatabase(Context context) {
        //DB Setup
        AppKeeper.settingManager.setPref(context);
        openDB(context);
    }

    /**
     * Returns a usable handle. When the given one is null or closed, it reopens the file,
     * installing it first if missing. Callers must use the returned value, since neither the
     * argument nor the db field changes.
     */
    public SQLiteDatabase checkDb(SQLiteDatabase database, Context context){
        if (database == null) {
            databaseInstalled(context);
            SQLiteDatabase.loadLibs(context);
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/" + context.getPackageName() + "/database.sqlite", Var.dk, null);
        } else {
            if (!database.isOpen()) {
                databaseInstalled(context);
                SQLiteDatabase.loadLibs(context);
                database = SQLiteDatabase.openOrCreateDatabase("/data/data/" + context.getPackageName() + "/database.sqlite", Var.dk, null);
            }
        }

        return database;
    }

    /**
     * Reinstalls the asset copy whenever the stored dbVersion differs from the current one,
     * overwriting the existing file.
     */
    public void checkDbInstalled(Context context) {
        //Install new DB if nessarery
        String version = AppKeeper.settingManager.getPrefString("dbVersion", "");

        if (!version.equals("2.0.1")) {
            installDb(context);
            SQLiteDatabase.loadLibs(context);
        }
    }

    public void databaseInstalled(Context context) {
        File dbFile = new File("/data/data/" + context.getPackageName() + "/database.sqlite");
        if (!dbFile.exists()) {
            installDb(context);
        }
    }

    /**
     * Copies the asset over any existing file in 1024-byte chunks. The version prefs are written
     * only after a full copy; an IOException leaves both unchanged, so the next version check
     * still fails.
     */
    public void installDb(Context context){
        try {
            SQLiteDatabase.loadLibs(context);
            FileOutputStream dbFile = new FileOutputStream("/data/data/" + context.getPackageName()
                    + "/database.sqlite");
            InputStream myInput = context.getAssets().open("databases/js.db");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                dbFile.write(buffer, 0, length);
            }
            myInput.close();
            dbFile.close();

            // The replaced version tells migrateToNewWordId whether old ids are to be mapped.
            AppKeeper.settingManager.writePref("oldDbVersion", AppKeeper.settingManager.getPrefString("dbVersion", ""));
            AppKeeper.settingManager.writePref("dbVersion", "2.0.1");
        }catch(IOException e) {
        }
    }

    /**
     * Runs only when the replaced database was version 1.0.0 and the done flag is unset, and it
     * works on the shared db.
     */
    public void migrateToNewWordId(Context context) {
        String version = AppKeeper.settingManager.getPrefString("oldDbVersion", "");

        //run only at 1st use
        if (version.equals("1.0.0") && !AppKeeper.settingManager.getPrefBoolean("migrateWordId", false)) migrateWordId(db, context);
    }

    /**
     * Order matters: both lists are remapped before the flag is set and id_map is dropped, because
     * after the drop a rerun would find no table.
     */
    public void migrateWordId(SQLiteDatabase database, Context context) {
        //Migrate fav & hist old words id to new new word id
        database = checkDb(database, context);

        // fav
        String idFavList = AppKeeper.settingManager.getPrefString("fav", "");
        migrateWordIdList(database, context, "fav", idFavList);

        // hist
        String idHistList = AppKeeper.settingManager.getPrefString("hist", "");
        migrateWordIdList(database, context, "hist", idHistList);

        //Set migration done
        AppKeeper.settingManager.writePref("migrateWordId", true);

        //drop id_map table
        database.execSQL("DROP TABLE IF EXISTS id_map");
    }

    public void migrateWordIdList(SQLiteDatabase database, Context context, String actionKey, String idList) {
        try {
            if (!TextUtils.isEmpty(idList)) {
                // For "5,9,7" where 7 is absent from id_map, output becomes [n5, n9, null], its
                // positions following the saved list, and the stored list becomes "n5,n9".
                List<String> idArr = Arrays.asList(idList.split(","));

                // idList goes into the IN clause as is, so it must be a comma-separated list of
                // ids.
                String myQuery = "SELECT id, newid FROM id_map WHERE id in (" + idList + ");";
                String[] output = new String[idArr.size()];

                Cursor cursor = database.rawQuery(myQuery, null);

                try {
                    if (cursor.getCount() > 0){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String oldId = cursor.getString(cursor.getColumnIndex("id"));
                            String newId = cursor.getString(cursor.getColumnIndex("newid"));

                            // indexOf returns the first position, so a repeated old id fills only
                            // its first slot, and the nulls left behind are merged by
                            // removeDuplicates.
                            output[idArr.indexOf(oldId)] = newId;
                            cursor.moveToNext();
                        }
                    }
                } finally {
                    cursor.close();
                }

                //Remove Duplicate
                List<String> outputArr = removeDuplicates(Arrays.asList(output));
                // An old id missing from id_map has no new id and is dropped.
                outputArr.remove(null);
                //Update shared preferences
                AppKeeper.settingManager.writePref(actionKey, TextUtils.join(",", outputArr));

            }
        } catch (SQLiteException e) {
            // A query failure, such as a missing id_map table, clears the saved list instead of
            // keeping unmapped ids.
            AppKeeper.settingManager.writePref(actionKey, "");
        }
    }

    public Cursor runQuery(String sql){
        return db.rawQuery(sql,null);
    }

    /**
     * Makes up to three attempts (i from 0 to maxTryCount) and stops at the first success. Each
     * attempt installs the file if it is missing. A stale dbVersion is thrown as an
     * SQLiteException, so it counts as a failed attempt. Only the last failure shows the toast.
     */
    public void openDB(Context context){
        int maxTryCount = 2;
        for (int i = 0; i <= maxTryCount && !dbReady; i++) {
            try {
                //Install DB if missing
                databaseInstalled(context);
                if (isDatabaseUpdated()) {
                    SQLiteDatabase.loadLibs(context);
                    db = SQLiteDatabase.openOrCreateDatabase("/data/data/" + context.getApplicationContext().getPackageName() + "/database.sqlite", Var.dk, null);
                    // Migration runs only after db is assigned, because migrateToNewWordId passes
                    // that field on.
                    migrateToNewWordId(context);
                    dbReady = true;
                } else {
                    throw new SQLiteException("Database is not updated");
                }
            } catch (SQLiteException e) {
                if (i == maxTryCount) {
                    handleUpdateOrOpenDbFailed(context);
                }
            }
        }
    }

    public void handleUpdateOrOpenDbFailed(Context context){
        Toast.makeText(context.getApplicationContext(), context.getString(R.string.updateFail), Toast.LENGTH_LONG).show();
    }

    public boolean isDatabaseUpdated(){
        return AppKeeper.settingManager.getPrefString("dbVersion", "").equals("2.0.1");
    }

    /**
     * Toggles an id in favourites and moves it to the front in history, changing and returning the
     * same list. With ["3","7"]: addFav "7" gives ["3"], addHist "7" gives ["7","3"], and addFav
     * "9" gives ["9","3","7"].
     */
    public ArrayList<String> addToSharedPreferencesList(String listType, ArrayList<String> list, String lvlId) {
        boolean checkInList = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(lvlId)) {
                //delete the extra element
                list.remove(lvlId);
                //set check to true
                checkInList = true;
            }
        }

        //if it is not in the list, that means we need add it to fav pref
        if (listType.equals("addHist") || (listType.equals("addFav") && !checkInList)) {
            //add element top
            list.add(0, lvlId);
        }

        return list;
    }

    /**
     * Keeps the first occurrence of each element in original order, nulls included. Each contains
     * check scans newList, so the cost grows with the square of the size.
     */
    public List<String> removeDuplicates(List<String> list) {

        // Create a new ArrayList
        List<String> newList = new ArrayList<>();

        // Traverse through the first list
        for (String element : list) {

            // If this element is not present in newList
            // then add it
            if (!newList.contains(element)) {

                newList.add(element);
            }
        }

        // return the new list
        return newList;
    }

    public void dbInfo(SQLiteDatabase database){
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master where type='table'", null);
        int cursorCount = cursor.getCount();
        Log.d("dbInfo", "cursorCount=" + cursorCount);
        if (cursorCount > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String tName = cursor.getString(cursor.getColumnIndex("name")) + "'";
                Log.d("dbInfo", "tName=" + tName);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Doubles double and single quotes so the text can sit inside an SQL string literal: it's
     * becomes it''s.
     */
    public String escapeSearchInput(String query){
        return query.replaceAll("\"", "\"\"").replaceAll("'", "''");
    }

    /**
     * Keeps the non-null entries in their original order, so [a, null, b] gives [a, b].
     */
    public Result[] removeNullValueFromArray(Result[] inputArray){
        // storing non-null objects to
        // list
        List<Result> list
                = new ArrayList<Result>();

        for (Result i : inputArray) {
            if (i != null) {
                list.add(i);
            }
        }

        // Creating a new array and storing
        // non-null values in
        // original order
        return list.toArray(new Result[list.size()]);
    }

    /**
     * XORs each character of key with the character of xorKey at the same index and stores the
     * result in Var.dk, the passphrase that every open of the database file uses.
     */
    public void initVar(){
        String key = "BSWUXZSrpAVPPRsYBTrgq";
        char[] ca = new char[key.length()];
        for (int i = 0; i < ca.length; ++i) {
            ca[i] = (char) (key.charAt(i) ^ xorKey.charAt(i));
        }
        Var.dk = new String(ca);
    }

}
