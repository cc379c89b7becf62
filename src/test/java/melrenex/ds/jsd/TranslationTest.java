/*
 * Tests the translation row that search adds above dictionary hits, against a local HTTP server
 * that stands in for the translation service; its address goes into the app's static translateUrl
 * before the app starts. Each test types a query, waits, and compares the visible row texts; the
 * last one holds its reply back to show that an answer for an outdated query is dropped.
 */
package melrenex.ds.jsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import translateserver.TranslateServer;

public class TranslationTest extends AppTest {

    private HttpServer server;

    @Before
    public void startTranslationStandIn() throws Exception {
        // Port 0 lets the system pick a free port; the URL is then built from the port actually
        // bound.
        server = TranslateServer.start(0);
        Var.translateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopTranslationStandIn() {
        server.stop(0);
    }

    @Test
    public void aWordWithoutExactMatchGetsTheTranslationRowThatOpensTheWordPage() throws Exception {
        Search search = startApp();
        // "casa" comes back unchanged from ja->es, so the reverse direction es->ja translates it.
        type(search, "casa");
        assertEquals(Arrays.asList("No result"), rows(search));
        awaitTranslation(search);
        assertEquals(Arrays.asList("Translation", "casa | 家/うち"), rows(search));

        // Row 0 is the Translation header, so row 1 is the translation itself, which opens the
        // word page.
        tap(search, 1);
        ResultPage page = openNext(search, ResultPage.class);
        assertEquals("casa", ((TextView) page.findViewById(R.id.textView4)).getText().toString());
        // 家/うち is split at the slash into two Japanese entries, each with its own Speak button.
        assertEquals(Arrays.asList("Spanish", "casa", "Speak", "Japanese", "家", "Speak", "うち", "Speak"),
                texts(page.findViewById(R.id.linearLayout1)));
    }

    @Test
    public void theTranslationGoesOnTopOfTheHits() throws Exception {
        Search search = startApp();
        // The dictionary finds 犬 by its definition; the translation row goes above it.
        type(search, "perro");
        awaitTranslation(search);
        assertEquals(Arrays.asList("Translation", "perro | 犬", "Japanese", "犬 | いぬ | perro/can"), rows(search));
    }

    @Test
    public void aWordUnknownBothWaysAddsNothing() throws Exception {
        Search search = startApp();
        type(search, "zzz");
        awaitTranslation(search);
        assertEquals(Arrays.asList("No result"), rows(search));
    }

    @Test
    public void aResultForAQueryThatHasSinceChangedIsDropped() throws Exception {
        // asked opens when the request reaches the server; release holds the reply until the test
        // lets it go.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.createContext("/", exchange -> {
            asked.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "[[[\"月\",\"luna\"]],null,\"es\"]".getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not characters: 月 takes three bytes in UTF-8.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        held.start();
        Var.translateUrl = "http://127.0.0.1:" + held.getAddress().getPort() + "/";
        try {
            Search search = startApp();
            type(search, "luna");
            // Lets real time and the looper's clock pass, then uses the latch to check that the
            // request reached the server.
            Thread.sleep(1100);
            idleFor(1000);
            assertTrue(asked.await(5, TimeUnit.SECONDS));
            type(search, "lunes");
            // The reply for luna leaves only now, after the query has become lunes.
            release.countDown();
            Thread.sleep(500);
            idle();
            assertFalse(rows(search).contains("Translation"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave this server bound.
            held.stop(0);
        }
    }
}
