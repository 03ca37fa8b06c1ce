// The stand-in servers' (server.*) shared HTTP parts, no outside code: starting a server on the
// loopback address, sending a JSON reply and quoting a JSON string.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Helpers shared by the stand-in servers. */
public final class LoopbackHttp {

    private LoopbackHttp() {
    }

    /** Starts a server on the loopback address serving the path; port 0 takes a free port. */
    public static HttpServer start(int port, String path, HttpHandler handler) throws IOException {
        HttpServer created = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.createContext(path, handler);
        created.start();
        return created;
    }

    /** Sends the JSON as UTF-8 with the status and the Content-Type, then closes the body. */
    public static void send(HttpExchange exchange, int status, String contentType, String json)
            throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The string as a JSON string in quotes. Quotes and backslashes are escaped; with shortEscapes,
     * newline, return and tab become their two-character escapes; other characters below 0x20
     * become four-hex-digit unicode escapes.
     */
    public static String quote(String s, boolean shortEscapes) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (shortEscapes && c == '\n') {
                out.append("\\n");
            } else if (shortEscapes && c == '\r') {
                out.append("\\r");
            } else if (shortEscapes && c == '\t') {
                out.append("\\t");
            } else if (c < 0x20) {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
