// Stand-in for the online translation service that TranslateManager calls (these machines can't
// reach it). It serves GET /translate_a/single with sl, tl and q, translating from the small word
// list below and answering a text it doesn't know unchanged, in the JSON shape that
// TranslateManager reads: [[[translated, source]], null, source-language].
// Start: java stubs/translateserver/TranslateServer.java [port]   (default 8765, on 127.0.0.1)
package translateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {

    private static final String[][] WORDS = {
            // source language, target language, text, translation
            {"ja", "es", "月", "luna"},
            {"ja", "es", "家", "casa/hogar"},
            {"ja", "es", "こんにちは", "hola"},
            {"es", "ja", "casa", "家/うち"},
            {"es", "ja", "luna", "月"},
            {"es", "ja", "hola", "こんにちは"},
            {"es", "ja", "perro", "犬"},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String text = params.getOrDefault("q", "");
            String translated = translate(params.get("sl"), params.get("tl"), text);
            byte[] body = ("[[[" + quote(translated) + "," + quote(text) + "]],null," + quote(params.get("sl")) + "]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String translate(String source, String target, String text) {
        for (String[] word : WORDS) {
            if (word[0].equals(source) && word[1].equals(target) && word[2].equalsIgnoreCase(text.trim())) {
                return word[3];
            }
        }
        return text;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Translation stand-in on http://127.0.0.1:" + port + "/");
    }
}
