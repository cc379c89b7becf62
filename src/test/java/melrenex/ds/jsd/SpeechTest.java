/*
 * Tests for the speak buttons on the word page: online, AppKeeper.ttsManager streams the speech
 * through a MediaPlayer; offline, it speaks through TextToSpeech in Var.tts_1 or Var.tts_2, or
 * shows the internet-required toast. Robolectric shadows supply a fake media length, the last
 * spoken text and language, and the network state.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;

import melrenex.ds.data.AppKeeper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SpeechTest extends AppTest {

    /** Taps the speak button beside the row that shows the text. */
    private static void speak(ResultPage page, String text) {
        // The row's text view carries its text as its tag; its parent row holds the speak button.
        View row = (View) page.findViewById(R.id.linearLayout1).findViewWithTag(text).getParent();
        row.findViewById(R.id.result_row_btn).performClick();
        idle();
    }

    private static void goOffline(Context context) {
        // With no active network, NetworkUtils.isOnline reports offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineTheMediaPlayerStreamsTheSpeechAndCompletionClearsThePlayingFlag() {
        // A 500 ms media length lets idleFor(600) run playback to its end, which must clear the
        // playing flag and release the player (END state).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ResultPage page = openWord(startApp(), "犬");
        speak(page, "犬");
        assertEquals(DataSource.toDataSource("https://translate.google.com/translate_tts?ie=UTF-8&q=%E7%8A%AC&tl=ja&client=tw-ob"),
                shadowOf(AppKeeper.ttsManager.getMp()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AppKeeper.ttsManager.getMp()).getState());
        assertTrue(AppKeeper.ttsManager.isPlaying());
        MediaPlayer player = AppKeeper.ttsManager.getMp();

        idleFor(600);
        assertFalse(AppKeeper.ttsManager.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aTapWhilePlayingStopsItClearsTheFlagAndStartsNothing() {
        // A 5000 ms length keeps the first clip playing, so the second tap must stop and release
        // it, leave no player and start none.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ResultPage page = openWord(startApp(), "犬");
        speak(page, "犬");
        MediaPlayer playing = AppKeeper.ttsManager.getMp();
        speak(page, "perro");
        assertFalse(AppKeeper.ttsManager.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertNull(AppKeeper.ttsManager.getMp());
    }

    @Test
    public void offlineSpanishAndJapaneseSpeakThroughTextToSpeechWithoutBrackets() {
        // Both offline languages are made available; the bracketed part of the Spanish text is
        // dropped, and each call switches the language to match the text.
        ShadowTextToSpeech.addLanguageAvailability(Var.tts_1);
        ShadowTextToSpeech.addLanguageAvailability(Var.tts_2);
        ResultPage page = openWord(startApp(), "食べる");
        goOffline(page);
        ShadowTextToSpeech talker = shadowOf(AppKeeper.ttsManager.getTalker());

        speak(page, "tomar (comida)");
        assertEquals("tomar", talker.getLastSpokenText());
        assertEquals(Var.tts_1, talker.getCurrentLanguage());

        speak(page, "たべる");
        assertEquals("たべる", talker.getLastSpokenText());
        assertEquals(Var.tts_2, talker.getCurrentLanguage());
    }

    @Test
    public void offlineWithTheLanguageMissingSaysThatInternetIsRequired() {
        // No language is made available here, so offline speech cannot run and only the toast
        // appears.
        ResultPage page = openWord(startApp(), "犬");
        goOffline(page);
        speak(page, "perro");
        assertNull(shadowOf(AppKeeper.ttsManager.getTalker()).getLastSpokenText());
        assertEquals("Internet connection required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saySkipsEveryBracketedPartWithTheSpacesBeforeIt() {
        ShadowTextToSpeech.addLanguageAvailability(Var.tts_1);
        ResultPage page = openWord(startApp(), "犬");
        goOffline(page);
        // Round, angle and curly bracketed parts are all removed together with the space before
        // each.
        AppKeeper.ttsManager.say(page, "hola (informal) <a> {b} amigo", "es");
        assertEquals("hola amigo", shadowOf(AppKeeper.ttsManager.getTalker()).getLastSpokenText());
    }
}
