// Stand-in for the product lookup web service that ActivityBarcodeSimpleInfo asks for a product
// title (GET <base>/prod/trial/lookup?upc=<code>): answers on loopback from a small data file.
package server.productlookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.LoopbackHttp;

/**
 * A small HTTP server on the loopback address. {@code GET /prod/trial/lookup?upc=<code>} answers
 * {@code {"items":[{"title":…}]}} with the products of the data file whose code matches (leading
 * zeros ignored, so a UPC-A and its EAN-13 form match), an empty {@code items} array when none
 * does, and 400 without a {@code upc}.
 *
 * <p>The data file is a CSV with a header line and the columns {@code upc,title}; its path is the
 * system property {@code stubs.details.productsFile} (read on every request), by default
 * {@value #DEFAULT_DATA_FILE} relative to the working directory.
 *
 * <p>From a shell, after {@code mvn compile}:
 * {@code java -cp target/classes server.productlookup.ProductLookupServer [port] [data file]}.
 */
public final class ProductLookupServer {
    public static final String DEFAULT_DATA_FILE = "stubs/server/productlookup/products.csv";
    public static final String DATA_FILE_PROPERTY = "stubs.details.productsFile";
    public static final int DEFAULT_PORT = 47813;
    static final String PATH = "/prod/trial/lookup";

    private static HttpServer server;

    private ProductLookupServer() {
    }

    /** Starts serving on the loopback address; port 0 takes a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = LoopbackHttp.start(port, PATH, ProductLookupServer::handle);
        return server.getAddress().getPort();
    }

    /** Stops the server if one is running. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"message\":\"GET only\"}");
                return;
            }
            String upc = queryParameter(exchange.getRequestURI().getRawQuery(), "upc");
            if (upc == null || upc.trim().isEmpty()) {
                reply(exchange, 400, "{\"message\":\"upc is required\"}");
                return;
            }
            List<String[]> matches = find(upc.trim());
            StringBuilder items = new StringBuilder();
            for (String[] product : matches) {
                if (items.length() > 0) items.append(',');
                items.append("{\"title\":").append(quote(product[1])).append('}');
            }
            reply(exchange, 200, "{\"items\":[" + items + "]}");
        } catch (IOException e) {
            reply(exchange, 500, "{\"message\":" + quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    private static List<String[]> find(String code) throws IOException {
        String path = System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE);
        List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        List<String[]> found = new ArrayList<>();
        // The first line is the header.
        for (int i = 1; i < lines.size(); i++) {
            List<String> fields = splitCsv(lines.get(i));
            if (fields.size() < 2) continue;
            String upc = fields.get(0).trim();
            if (sameCode(upc, code)) found.add(new String[]{upc, fields.get(1)});
        }
        return found;
    }

    /** Codes of digits compare without their leading zeros (012345678905 = 0012345678905). */
    private static boolean sameCode(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return stripZeros(a).equals(stripZeros(b));
        }
        return a.equals(b);
    }

    private static String stripZeros(String digits) {
        int i = 0;
        while (i < digits.length() - 1 && digits.charAt(i) == '0') i++;
        return digits.substring(i);
    }

    /** Splits one CSV line; fields may be quoted, with "" standing for a quote inside them. */
    private static List<String> splitCsv(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields;
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String s) {
        return LoopbackHttp.quote(s, true);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        LoopbackHttp.send(exchange, status, "application/json; charset=utf-8", json);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 1) System.setProperty(DATA_FILE_PROPERTY, args[1]);
        int bound = start(port);
        System.out.println("Product lookup stand-in on http://127.0.0.1:" + bound + PATH + "?upc=");
    }
}
