/*
 * Tests for the search screen and the word page it opens: typed text lists hits under group
 * headers, each row shows word, reading and joined definitions, a tap opens ResultPage, and that
 * page offers copy, share and a back hint. Expected rows and counts come from the dictionary data
 * the app installs on launch. The last test calls ListDataUtils directly to check how a stored
 * definition becomes list text.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.ListDataUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    @Test
    public void typingListsGroupedHitsAndAttachesTheBanner() {
        Search search = startApp();
        type(search, "犬");
        // Hits come under a header row, so the first entry is row 1; a blank query clears the
        // list, a miss shows a single "No result" row, and "inu'" finds 犬 only under Related
        // Japanese.
        assertEquals(Arrays.asList("Japanese", "犬 | いぬ | perro/can"), rows(search));
        LinearLayout container = search.findViewById(R.id.containerS);
        assertTrue(container.getChildAt(2) instanceof AdView);

        type(search, "   ");
        assertTrue(rows(search).isEmpty());

        type(search, "zzz");
        assertEquals(Arrays.asList("No result"), rows(search));

        type(search, "inu'");
        assertEquals(Arrays.asList("Related Japanese", "犬 | いぬ | perro/can"), rows(search));
    }

    @Test
    public void passesComeInOrderUnderTheirHeadersAndStopAtTwentyHits() {
        Search search = startApp();
        // "n": pass 1 finds the 19 nouns by their marking, pass 2 the romaji "n" (ん); that makes
        // 20, so pass 3, which would find 元気 ("adj-na,n"), does not run.
        type(search, "n");
        List<String> rows = rows(search);
        // A header, the 19 nouns, a second header and ん give 22 rows.
        assertEquals(22, rows.size());
        assertEquals("Japanese", rows.get(0));
        assertEquals("Related Japanese", rows.get(20));
        assertEquals("ん | ん | eh (duda)", rows.get(21));
        assertFalse(rows.toString().contains("元気"));

        // No prefix hit: pass 3 finds the Spanish definition.
        type(search, "escuela");
        assertEquals(Arrays.asList("Japanese", "学校 | がっこう | escuela"), rows(search));
    }

    @Test
    public void tappingAnEntryOpensTheWordPageAndHeadersAreIgnored() {
        Search search = startApp();
        type(search, "犬");
        // Row 0 is the header, so tapping it starts nothing; row 1 opens the word page, puts id 1
        // at the front of history and raises the search count to 1.
        tap(search, 0);
        assertNull(shadowOf(search).getNextStartedActivity());

        tap(search, 1);
        ResultPage page = openNext(search, ResultPage.class);
        assertEquals("犬", ((TextView) page.findViewById(R.id.textView4)).getText().toString());
        // Kanji, reading and romaji come first, then the Spanish definitions under their marking,
        // then the examples, with a Speak text after each item that can be spoken.
        assertEquals(Arrays.asList("Japanese", "Kanji", "犬", "Speak", "Reading", "いぬ", "Speak", "Romaji", "inu",
                "Spanish", "noun", "perro", "Speak", "can", "Speak", "Examples",
                "犬が好きです。", "Speak", "Me gustan los perros.", "Speak",
                "犬と散歩します。", "Speak", "Paseo con el perro.", "Speak"), texts(page.findViewById(R.id.linearLayout1)));
        assertEquals("1", AppKeeper.settingManager.getPrefString("hist", "").split(",")[0]);
        assertEquals(1, AppKeeper.settingManager.getPrefInt("onOfSearch", 0));
    }

    @Test
    public void markingsShowTheirNamesAndAnUnknownCodeAsItIs() {
        Search search = startApp();
        type(search, "gracias");
        assertEquals(Arrays.asList("Japanese", "ありがとう | ありがとう | gracias"), rows(search));
        tap(search, 1);
        ResultPage page = openNext(search, ResultPage.class);
        assertEquals("ありがとう", ((TextView) page.findViewById(R.id.textView4)).getText().toString());
        List<String> texts = texts(page.findViewById(R.id.linearLayout1));
        // The known marking is shown by name ("interjection") and the unknown code "exp" as it is;
        // the compared slice stops before the page's last text.
        assertEquals(Arrays.asList("interjection", "exp", "gracias"), texts.subList(texts.indexOf("Spanish") + 1, texts.size() - 1));
    }

    @Test
    public void longPressCopiesTheRowText() {
        ResultPage page = openWord(startApp(), "犬");
        // A row's text view carries its shown text as its tag; a long press opens a dialog whose
        // first item copies that text to the clipboard.
        TextView word = page.findViewById(R.id.linearLayout1).findViewWithTag("perro");
        word.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("perro", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareOpensAChooserWithTheComposedText() {
        ResultPage page = openWord(startApp(), "犬");
        page.findViewById(R.id.rbtn_share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with word and reading, then the Spanish definitions, then the
        // romaji, one per line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Japanese : 犬/いぬ\nSpanish : perro/can\nRomaji : inu\n"));
    }

    @Test
    public void firstBackPressOnlyShowsTheHint() {
        Search search = startApp();
        // The first back press only shows a toast and must not finish the screen.
        search.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
    }

    @Test
    public void listDefinitionJoinsJsonDefinitionsAndKeepsPlainText() throws Exception {
        // JSON values are joined with slashes in the order they are written; text that is not JSON
        // is kept as it is, and for id "T" the JSON comes back unparsed.
        assertEquals("perro/can/contador", ListDataUtils.getListViewDefinition("1", "{\"n\":\"perro/can\",\"ctr\":\"contador\"}"));
        assertEquals("plain text", ListDataUtils.getListViewDefinition("1", "plain text"));
        assertEquals("{\"n\":\"x\"}", ListDataUtils.getListViewDefinition("T", "{\"n\":\"x\"}"));
    }
}
