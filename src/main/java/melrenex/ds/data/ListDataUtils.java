/*
 * Static helpers that turn stored dictionary data into display text. They flatten a JSON
 * definition into a slash-joined string, load the example sentence pairs linked to a dictionary
 * entry through AppKeeper.myDatabaseManager, and expand part-of-speech abbreviations. The example
 * query needs the shared database that MyDatabaseManager.openDB opens.
 */
package melrenex.ds.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataUtils {

    /**
     * Level "T" and non-JSON text come back unchanged. A JSON object's values are joined with "/"
     * in the order keys() yields them, so {"a":"x","b":"y"} at level "1" gives "x/y". A JSON array
     * passes isJSONValid but is not an object, so the JSONObject constructor throws and the
     * exception reaches the caller.
     */
    public static String getListViewDefinition(String level, String definition) throws JSONException {
        String listView_Lvl3Def = "";
        if (!level.equals("T")){
            if (isJSONValid(definition)) {

                JSONObject json = new JSONObject(definition);

                Iterator<String> keys = json.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    if (listView_Lvl3Def.equals("")) {
                        listView_Lvl3Def = json.get(key).toString();
                    } else {
                        listView_Lvl3Def += "/" + json.get(key).toString();
                    }
                }
            } else {
                listView_Lvl3Def = definition;
            }
        } else {
            listView_Lvl3Def = definition;
        }
        return listView_Lvl3Def;
    }

    /**
     * True when the text parses as either a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the lang1/lang2 pairs of each ex row whose id is linked to the given dict_id in
     * dict_example. No match gives an empty list.
     */
    public static List<Example> getExample(int id, Context activity){
        //get DS Example
        String sql = "SELECT * FROM ex WHERE id in (SELECT ex_id FROM dict_example WHERE dict_id = " + id + ");";

        Cursor cursor = AppKeeper.myDatabaseManager.runQuery(sql);


        List<Example> exampleList = new ArrayList<Example>();

        try {
            int numberOfRows = cursor.getCount();
            Log.d("sql", "count=" + numberOfRows);
            if (numberOfRows > 0){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    Example example = new Example();
                    example.setExLang1(cursor.getString(cursor.getColumnIndex("lang1")));
                    example.setExLang2(cursor.getString(cursor.getColumnIndex("lang2")));
                    exampleList.add(example);

                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            // return the examples read so far
        } finally {
            cursor.close();
        }
        return exampleList;
    }

    /**
     * Expands the eight listed abbreviations, so "adv" gives "adverb". Any other string is
     * returned as is, and a null pos throws NullPointerException from the string switch.
     */
    public static String getPartOfSpeech(String pos){
        String a;
        switch (pos) {
            case "n":
                a = "noun";
                break;
            case "v":
                a = "verb";
                break;
            case("adj"):
                a = "adjective";
                break;
            case("adv"):
                a = "adverb";
                break;
            case("pron"):
                a = "pronoun";
                break;
            case("prep"):
                a = "preposition";
                break;
            case("conj"):
                a = "conjunction";
                break;
            case("interj"):
                a = "interjection";
                break;
            default:
                a = pos;
                break;
        }
        return a;
    }
}
