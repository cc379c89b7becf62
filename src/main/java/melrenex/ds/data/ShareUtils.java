/*
 * Builds plain-text share messages and hands them to the system share chooser through an
 * ACTION_SEND intent. shareResult assembles the item, its result and definition, and optional
 * extra lines, then appends the app name and two store links. shareApp sends only the app name and
 * the links. Each method uses one string resource for both the subject and the chooser title.
 */
package melrenex.ds.data;

import android.content.Context;
import android.content.Intent;

import melrenex.ds.jsd.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    /**
     * A definition that parses as a JSON object or array is formatted by
     * ListDataUtils.getListViewDefinition for the given listName; any other text is inserted
     * verbatim. The two optional lines are added only when their value is non-null and non-empty,
     * so an empty lang1pos leaves no bare label.
     */
    public static void shareResult(Context context, String listName, String item, String btnResult2, String lang1,  String lang1py, String lang1pos, String definition) throws JSONException {

        String message = item + " : " + lang1 + "\n" + btnResult2 + " : ";

        if(isJSONValid(definition)) {
            String listNameCat = ListDataUtils.getListViewDefinition(listName, definition);
            message = message + listNameCat;
        }else{
            message = message + definition;
        }

        if (lang1py!=null && !lang1py.equals(""))
            message = message + "\n" + context.getResources().getString(R.string.lang1py) + " : " + lang1py;

        if (lang1pos!=null && !lang1pos.equals(""))
            message = message + "\n" + context.getResources().getString(R.string.lang1pos) + " : " + lang1pos;

        message = message+ "\n\nShared via E+Moment " + context.getResources().getString(R.string.app_name);
        message = message+ "\n\nAndroid:" + "\n" + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        message = message+ "\n\niOS:" + "\n" + "https://itunes.apple.com/app/id840052052";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.shareResultTitle));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the intent in a chooser makes the system show the app picker each time instead
        // of reusing a default app.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.shareResultTitle)));
    }

    /**
     * Tries an object parse first and falls back to an array parse. The text counts as non-JSON
     * only when both parses throw.
     */
    private static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // a valid JSONArray counts as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    public static void shareApp(Context context) {

        String title = context.getResources().getString(R.string.shareTitle);
        String message = "\n\n" + context.getResources().getString(R.string.app_name);
        message = message+ "\n\nAndroid:" + "\n" + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        message = message+ "\n\niOS:" + "\n" + "https://itunes.apple.com/app/id840052052";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.shareTitle));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.shareTitle)));
    }
}
