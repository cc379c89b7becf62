package melrenex.ds.jsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does (the manifest's application, then Splash) on a fresh app folder,
 * and reads what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final File APP_DATA = new File("/data/data/melrenex.ds.jsd");
    static ActivityController<Search> searchController;

    @Before
    public void freshAppFolder() {
        delete(APP_DATA);
        APP_DATA.mkdirs();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs Splash and opens the activity it starts, through that intent. */
    static Search startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        searchController = Robolectric.buildActivity(Search.class, next).setup();
        idle();
        return searchController.get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** Types the query and opens the word page of the first hit. */
    static ResultPage openWord(Search search, String query) {
        type(search, query);
        tap(search, 1);
        return openNext(search, ResultPage.class);
    }

    static void type(Search search, String text) {
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery(text, false);
        idle();
    }

    /** The list's rows, each the texts of its visible text views joined by " | ". */
    static List<String> rows(ListActivity activity) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = activity.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.join(" | ", texts(adapter.getView(i, null, activity.getListView()))));
        }
        return rows;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void tap(ListActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Lets the one-second translation pause pass (it is timed by the wall clock), then waits up to
     * five seconds for the answer to reach the list.
     */
    static void awaitTranslation(Search search) throws InterruptedException {
        Thread.sleep(1100);
        idleFor(1000);
        for (int i = 0; i < 50 && !rows(search).contains("Translation"); i++) {
            Thread.sleep(100);
            idle();
        }
    }
}
