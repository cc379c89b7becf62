/*
 * Loads the markings table into a static map from each marking to its details, so lookups need no
 * database access. loadMarkings opens the encrypted database file with Var.dk, so that key must
 * already be set, as MyDatabaseManager's constructor does through initVar. markingsLookUp returns
 * null for an unknown marking or before loading.
 */
package melrenex.ds.data;

import android.content.Context;

import melrenex.ds.jsd.Var;

import java.util.HashMap;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MarkingsManager {

    private static final String LOG_TAG = "MarkingsManager";
    public static HashMap<String, String> gMarkings = new HashMap<>();

    // Load markings to HashMap
    public static void loadMarkings(Context context){
        SQLiteDatabase.loadLibs(context);
        String tableName = "markings";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/" + context.getPackageName() + "/database.sqlite", Var.dk, null);

        String sql = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(sql,null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // A repeated marking overwrites the details of the earlier row.
            gMarkings.put(cursor.getString(cursor.getColumnIndex("markings")), cursor.getString(cursor.getColumnIndex("details"))
            );
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
    }

    public static String markingsLookUp(String markings){
        return gMarkings.get(markings);
    }

}
