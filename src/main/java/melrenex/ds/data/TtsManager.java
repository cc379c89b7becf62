/*
 * Speaks a piece of text in one of two languages. When online, say() streams audio for the cleaned
 * text from an online text-to-speech URL through a MediaPlayer, and the isPlaying flag makes
 * repeated calls alternate between starting and stopping playback. When offline, it falls back to
 * the device TextToSpeech engine, using the locale in Var.tts_1 for "es" and Var.tts_2 for any
 * other language. Lombok's @Data generates the accessors used here, including isPlaying() and
 * setPlaying().
 */
package melrenex.ds.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import melrenex.ds.jsd.Var;

import java.io.IOException;
import java.net.URLEncoder;

import lombok.Data;

@Data
public class TtsManager {
    private boolean isPlaying;
    private MediaPlayer mp;
    private TextToSpeech talker;

    public TtsManager(Context context){

        // No init listener is passed, so the engine initialises in the background and nothing here
        // waits for it to be ready.
        talker = new TextToSpeech(context, null);
        isPlaying = false;
    }

    public void say(Context context, String text, String lang) {
        //Clean Text from ( ) or <>, {}
        text = text.replaceAll("[ ]*(\\([^)]*\\)|<[^>]*>|\\{[^\\}]*\\})","");

        if (NetworkUtils.isOnline(context)){

            // isPlaying acts as a toggle. A call during playback stops it and starts nothing, so
            // the next call plays again.
            if(!isPlaying()){
                setPlaying(true);
                setMp(new MediaPlayer());
                try{
                    String strURL = "https://translate.google.com/translate_tts?ie=UTF-8&q="
                            + URLEncoder.encode(text, "UTF-8") + "&tl=" + lang + "&client=tw-ob";
                    Log.e("", "url = " + strURL);
                    getMp().setDataSource(strURL);
                    // Because the player streams from a URL, preparation runs asynchronously and
                    // playback begins in onPrepared.
                    getMp().prepareAsync();

                    getMp().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    getMp().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Clearing the flag on completion lets the next say() start new audio; the
                            // finished player is released.
                            setPlaying(false);
                            mp.release();
                        }
                    });

                }catch(IOException e){
                    // A bad data source resets the flag and releases the player, so the next call
                    // can start over.
                    setPlaying(false);
                    stopPlaying();
                }

            }
            else{
                setPlaying(false);
                stopPlaying();
            }
        }else {//Off Line mode
            if (lang.equals("es")) {
                // A non-negative code means the language is supported and its data is installed. A
                // negative code means the data is missing or the language is unsupported, and the
                // user is then told that a connection is needed.
                if (talker.isLanguageAvailable(Var.tts_1) >= 0) {

                    talker.setLanguage(Var.tts_1);
                    // QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
                    talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }else{
                    NetworkUtils.internetRequired(context);
                }
            } else {
                if (talker.isLanguageAvailable(Var.tts_2) >= 0) {

                    talker.setLanguage(Var.tts_2);
                    talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }else{
                    NetworkUtils.internetRequired(context);
                }
            }
        }
    }

    /**
     * Both callers reach this method while a player created by say() is still assigned. Nulling
     * the field drops the reference to the released player.
     */
    private void stopPlaying(){
        mp.release();
        mp = null;
    }

}
