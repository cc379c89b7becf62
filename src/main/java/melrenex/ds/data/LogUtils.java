/*
 * Sends debug messages to Logcat only while Var.DEBUG_LOG is true.
 */
package melrenex.ds.data;

import android.util.Log;

import melrenex.ds.jsd.Var;

public class LogUtils {

    public static void log(String tag, String msg) {
        if (Var.DEBUG_LOG) {
            Log.d(tag, msg);
        }
    }

}
