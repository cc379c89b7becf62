package melrenex.ds.jsd;

import java.util.Locale;

/**
 * App-wide settings and flags read and written from anywhere.
 */
public class Var {

    public static boolean DEBUG_LOG = BuildConfig.DEBUG;
    public static boolean FIX_HIST = true;
    public static boolean FIX_FAV = true;
    public static boolean translateEnabled = true;
    public static boolean promptRate = false;

    // Offline speech: tts_1 speaks Spanish, tts_2 Japanese.
    public static Locale tts_1 = new Locale("es");
    public static Locale tts_2 = Locale.JAPANESE;

    // Translation service address; the system property "translateUrl" points it elsewhere.
    public static String translateUrl = System.getProperty("translateUrl", "https://translate.googleapis.com/");

    // Database key, set by MyDatabaseManager.initVar.
    public static String dk;

    public static final String ACK_CONTENT = "Japanese-Spanish dictionary\n\n"
            + "Dictionary data, examples and markings are compiled for this app.\n"
            + "Online translation and speech: Google Translate.\n"
            + "Open-source libraries: Apache Commons Lang, OkHttp, Lombok, AndroidX.";
}
