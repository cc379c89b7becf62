package melrenex.ds.jsd;

import org.junit.Test;

/**
 * Not a test: README's start command. Starts the app from Splash, types -Dquery if given, and
 * prints what the Search screen shows.
 */
public class RunApp extends AppTest {

    @Test
    public void run() throws InterruptedException {
        Search search = startApp();
        String query = System.getProperty("query", "");
        if (!query.isEmpty()) {
            type(search, query);
            awaitTranslation(search);
        }
        System.out.println("== Search screen: " + texts(search.findViewById(R.id.containerS)));
        for (String row : rows(search)) {
            System.out.println("   " + row);
        }
    }
}
