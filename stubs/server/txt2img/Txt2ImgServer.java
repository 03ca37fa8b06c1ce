// Stand-in for the QR-AI image service (POST /txt2img): draws "qr_data" as a QR code with ZXing,
// coloured from "prompt" and "seed", and answers {"images":["<base64 PNG>"]} on loopback.
package server.txt2img;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import server.LoopbackHttp;

/**
 * Answers the request the app's QrImageGenerator sends: a JSON object with "qr_data", "prompt",
 * "seed" (-1 = random), "boder" (quiet zone in modules), "control_strength" and "style_qr". The
 * picture is the QR code of qr_data at error correction level H, about 512 px wide, dark modules
 * in a dark colour and the background in a pale one, both taken from the prompt and the seed, so
 * it still scans. Errors answer 400 (bad request), 404 (other path) or 405 (not POST) with
 * {"error": "..."}.
 *
 * <p>Run on its own: {@code java -cp <classes>:<zxing core jar> server.txt2img.Txt2ImgServer [port]}
 * (port 7860 when none is given).
 */
public final class Txt2ImgServer {

    public static final int DEFAULT_PORT = 7860;
    private static final String PATH = "/txt2img";
    private static final int TARGET_SIZE = 512;

    private HttpServer server;

    /** Starts listening on the loopback address; port 0 picks a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started on port " + getPort());
        }
        server = LoopbackHttp.start(port, PATH, this::handle);
        return getPort();
    }

    /** Stops at once; calling it when stopped does nothing. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                sendError(exchange, 404, "Not found: " + exchange.getRequestURI().getPath());
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                sendError(exchange, 405, "Use POST");
                return;
            }
            Map<String, Object> request;
            try {
                request = new FlatJsonReader(readBody(exchange.getRequestBody())).readObject();
            } catch (IllegalArgumentException e) {
                sendError(exchange, 400, "Malformed JSON: " + e.getMessage());
                return;
            }
            Object qrData = request.get("qr_data");
            Object prompt = request.get("prompt");
            if (!(qrData instanceof String) || ((String) qrData).isEmpty()) {
                sendError(exchange, 400, "qr_data must be a non-empty string");
                return;
            }
            if (!(prompt instanceof String)) {
                sendError(exchange, 400, "prompt must be a string");
                return;
            }
            long seed = toLong(request.get("seed"), -1);
            if (seed == -1) {
                seed = new Random().nextInt() & 0x7FFFFFFFL;
            }
            int border = (int) Math.max(0, Math.min(16, toLong(request.get("boder"), 2)));
            byte[] png;
            try {
                png = render((String) qrData, (String) prompt, seed, border);
            } catch (WriterException e) {
                sendError(exchange, 400, "qr_data cannot be drawn as a QR code: " + e.getMessage());
                return;
            }
            String body = "{\"images\":[\"" + Base64.getEncoder().encodeToString(png) + "\"]}";
            send(exchange, 200, body);
        } finally {
            exchange.close();
        }
    }

    /** The PNG of the QR code of the text, coloured from the prompt and the seed. */
    static byte[] render(String text, String prompt, long seed, int border)
            throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, border);
        // Size 0 gives one pixel per module; the scaling below keeps modules whole.
        BitMatrix matrix = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE,
                0, 0, hints);
        int modules = matrix.getWidth();
        int scale = Math.max(1, TARGET_SIZE / modules);
        int size = modules * scale;

        // The prompt picks the hue, the seed turns it and sets how far it drifts across the image.
        Random random = new Random(seed ^ ((long) prompt.toLowerCase(Locale.ROOT).hashCode() << 16));
        float hue = random.nextFloat();
        float drift = 0.05f + random.nextFloat() * 0.2f;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int my = 0; my < modules; my++) {
            for (int mx = 0; mx < modules; mx++) {
                float along = (mx + my) / (2f * modules);
                float h = hue + drift * along;
                // Dark modules stay dark and the background pale, whatever the hue.
                int rgb = matrix.get(mx, my)
                        ? Color.HSBtoRGB(h, 0.75f, 0.22f + 0.1f * along)
                        : Color.HSBtoRGB(h + 0.5f, 0.08f + 0.06f * along, 1f);
                for (int y = my * scale; y < (my + 1) * scale; y++) {
                    for (int x = mx * scale; x < (mx + 1) * scale; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static long toLong(Object value, long fallback) {
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "{\"error\":" + LoopbackHttp.quote(message, false) + "}");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        LoopbackHttp.send(exchange, code, "application/json", body);
    }

    /**
     * Reads one JSON object whose values are strings, numbers, booleans or null (the request has
     * no nested values). Throws IllegalArgumentException on anything else.
     */
    static final class FlatJsonReader {
        private final String s;
        private int i;

        FlatJsonReader(String s) {
            this.s = s;
        }

        Map<String, Object> readObject() {
            Map<String, Object> map = new LinkedHashMap<>();
            expect('{');
            if (peek() == '}') {
                i++;
            } else {
                while (true) {
                    String key = readString();
                    expect(':');
                    map.put(key, readValue());
                    char c = next();
                    if (c == '}') {
                        break;
                    }
                    if (c != ',') {
                        throw new IllegalArgumentException("',' or '}' expected at " + (i - 1));
                    }
                }
            }
            if (peek() != 0) {
                throw new IllegalArgumentException("text after the object at " + i);
            }
            return map;
        }

        private Object readValue() {
            char c = peek();
            if (c == '"') {
                return readString();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            try {
                if (number.matches("-?\\d+")) {
                    return Long.parseLong(number);
                }
                return Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("value expected at " + start);
            }
        }

        private String readString() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated escape");
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw new IllegalArgumentException("short \\u escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        /** The next character that is not white space, or 0 at the end; does not consume it. */
        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        private char next() {
            char c = peek();
            if (c == 0) {
                throw new IllegalArgumentException("unexpected end");
            }
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("'" + c + "' expected at " + (i - 1));
            }
        }
    }

    /** Runs the server until the process ends: {@code Txt2ImgServer [port]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Txt2ImgServer server = new Txt2ImgServer();
        int bound = server.start(port);
        System.out.println("txt2img stand-in listening on http://127.0.0.1:" + bound + PATH);
    }
}
