/*
 * Static helpers that test for a connected active network and show a long toast saying that
 * internet is required; they keep no state.
 */
package melrenex.ds.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import melrenex.ds.jsd.R;

public class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, as does one that exists but is not
        // connected.
        return netInfo != null && netInfo.isConnected();
    }

    public static void internetRequired(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.internetRequired), Toast.LENGTH_LONG).show();
    }
}
