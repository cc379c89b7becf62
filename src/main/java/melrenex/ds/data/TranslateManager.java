/*
 * Translates text asynchronously between two fixed languages through an HTTP endpoint whose base
 * comes from Var.translateUrl. translate starts step 1 (ja to es) when the device is online.
 * translateText sends the request on OkHttp's background thread and parses the reply.
 * afterTranslate either hands a result map to the caller's Consumer or, when step 1 comes back
 * unchanged, retries once as step 2 (es to ja). The Consumer receives nothing when the device is
 * offline, on network failure, on a non-success status, on a parse error, or when both steps
 * return the text unchanged. equals and hashCode use only TAG and listUpdated.
 */
package melrenex.ds.data;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import melrenex.ds.jsd.Var;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class TranslateManager {
    private String TAG = "TranManager";
    private Boolean listUpdated = false;

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public Boolean getListUpdated() {
        return listUpdated;
    }

    public void setListUpdated(Boolean listUpdated) {
        this.listUpdated = listUpdated;
    }

    @Override
    public String toString() {
        return "TranslateManager(TAG=" + getTAG() + ", listUpdated=" + getListUpdated() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof TranslateManager;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TranslateManager)) return false;
        TranslateManager other = (TranslateManager) o;
        if (!other.canEqual(this)) return false;
        Boolean thisListUpdated = getListUpdated();
        Boolean otherListUpdated = other.getListUpdated();
        if (thisListUpdated == null ? otherListUpdated != null : !thisListUpdated.equals(otherListUpdated)) return false;
        String thisTag = getTAG();
        String otherTag = other.getTAG();
        if (thisTag == null ? otherTag != null : !thisTag.equals(otherTag)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 59/43 scheme as Result, applied to listUpdated and then TAG.
        final int PRIME = 59;
        int result = 1;
        Boolean thisListUpdated = getListUpdated();
        result = result * PRIME + (thisListUpdated == null ? 43 : thisListUpdated.hashCode());
        String thisTag = getTAG();
        result = result * PRIME + (thisTag == null ? 43 : thisTag.hashCode());
        return result;
    }

    public void translateText( Context context,int step, String source, String target, String inputText, String toTranslate, Consumer<Map<String, String>> translateCallback) {

        // Only toTranslate is sent. inputText is passed along untouched so the callback can report
        // the original text. URLEncoder form-encodes the query, so spaces become "+".
        String url = Var.translateUrl + "translate_a/single?" +
                "client=gtx&" +
                "sl=" + source
                + "&tl=" + target + "&dt=t&q=" +
                URLEncoder.encode(toTranslate);

        // A new client is built for each call. The request is enqueued, so this method returns at
        // once and the reply arrives on an OkHttp worker thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors are only printed, and no callback follows.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read before the status check, so a failed response's body is
                // consumed and then ignored.
                final String myResponse = response.body().string();

                if (response.isSuccessful()) {
                    LogUtils.log(TAG,"translateText onResponse");
                    try {


                        JSONArray translatedArray = new JSONArray(myResponse);

                        // Only the first entry of the first segment is taken as the translation;
                        // any later segments in the reply are not read.
                        String translatedText = translatedArray.getJSONArray(0).getJSONArray(0).get(0).toString();

                        //Check Translate result
                        String transSource = translatedArray.getJSONArray(0).getJSONArray(0).get(0).toString().replaceAll("\\s+","").toLowerCase(); //clean white space
                        String transTarget = translatedArray.getJSONArray(0).getJSONArray(0).get(1).toString().replaceAll("\\s+","").toLowerCase(); //clean white space
                        // Element 2 of the top-level array is passed on as the reported language.
                        String fromLang = translatedArray.get(2).toString();
                        // The first two entries of the first segment are compared after removing
                        // all whitespace and lowercasing. If they are equal, the text is treated
                        // as unchanged and the current direction as the wrong one. For example,
                        // "Hola Mundo" and "hola mundo" both become "holamundo".
                        if(transSource.equals(transTarget)){ //Same source and target
                            //Same Language
                            afterTranslate(context, step, false, inputText, toTranslate, translatedText, fromLang, translateCallback);
                        }else{

                            LogUtils.log(TAG,"translateText = " + translatedText);
                            afterTranslate(context, step, true, inputText, toTranslate, translatedText, fromLang, translateCallback);
                        }
                    } catch (Exception e) {
                        // Exceptions from parsing, and any exception thrown by the caller's
                        // Consumer inside afterTranslate, land here and are only logged.
                        Log.e("", String.format("err = %s", e.getMessage()), e);
                    }
                }
            }
        });
    }

    public void translate(Context context, String inputText, String textToTranslate, Consumer<Map<String, String>> translateCallback){

        try{

            // When the device is offline, nothing is sent and the callback is never called.
            if(NetworkUtils.isOnline(context)) {

                //First try ja -> es
                    this.translateText(context, 1, "ja", "es", inputText, textToTranslate.toLowerCase(), translateCallback);
            }//NetworkUtils.isOnline

        }catch (Exception e){
            Log.e("", String.format("err = %s", e.getMessage()), e);

        }
    }

    public void afterTranslate(Context context, int step, boolean result, String inputText, String text, String translatedText, String fromLang, Consumer<Map<String, String>> translateCallback){

        LogUtils.log(TAG,"In afterTranslate, step " + step + ", result=" + result);
        if(result){

            Map<String, String> map = new HashMap<> ();
            // The map keys are inputText (as typed), sourceText (the lowercased text that was
            // sent), translatedText and lang.
            map.put("inputText", inputText);
            map.put("sourceText", text);
            map.put("translatedText", translatedText);
            map.put("lang", fromLang);
            translateCallback.accept(map);
        }else {
            // The step < 2 guard allows a single retry: if step 2 also returns unchanged text, the
            // call ends silently instead of looping.
            if(step<2){
                //Try the reverse direction
                this.translateText(context, 2,
                        "es",
                        "ja",
                        inputText, text, translateCallback);

            }
        }
    }



}
