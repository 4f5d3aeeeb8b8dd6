// Stands in for the app's backend (the coaching server behind retrofit/APIInterface and the Vimeo
// video API), which can't be had here: a small HTTP server on 127.0.0.1 that answers the app's
// calls from its own state (see Api) and serves the files its data names.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int)} (0 = any free port); the app is pointed at {@link #url()} by the
 * system property raldeza.server. Its data is the class-path resource backend/data.json.
 */
public final class BackendServer {

    private static final Pattern CALL = Pattern.compile("/psc_coaching_admin/api(_v4)?/Data/(\\w+)");
    private static final Pattern NAME = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Api api;
    private final Map<String, byte[]> made = new HashMap<>();
    /**
     * Files served as over a slow line (a test's state): after the first half, a transfer sends a
     * byte every 50 ms while its name maps to true, the rest once the name is removed, and ends
     * short if it maps to false.
     */
    public final Map<String, Boolean> held = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api(url(), loadData());
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one), with the data file's state. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        System.out.println("[backend] listening on " + server.url());
        return server;
    }

    /** The server's address, e.g. "http://127.0.0.1:8123"; the value for raldeza.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP "sent" by SMS to this phone (as the app sent it, e.g. "+919800000001"), or null. */
    public String lastOtp(String phone) {
        synchronized (api) {
            return api.sms.get(phone);
        }
    }

    /** A live table of the server's state (users, results, comments, purchases, trials, enquiries, likes...). */
    public JsonArray table(String name) {
        synchronized (api) {
            return api.table(name);
        }
    }

    /** Sets the app version get_app_version announces, e.g. ("36.8", "1") for a mandatory update. */
    public void setAppVersion(String version, String mandatory) {
        synchronized (api) {
            api.app(version, mandatory);
        }
    }

    /** Runs the server until killed: java backend.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    private static String loadData() throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            if (in == null) throw new IOException("backend/data.json is not on the class path");
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange x) {
        try {
            byte[] body = readAll(x.getRequestBody());
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(x, path.substring(7));
                return;
            }
            JsonElement out = null;
            Matcher m = CALL.matcher(path);
            if (path.startsWith("/videos/")) {
                synchronized (api) {
                    out = api.vimeo(path.substring(8), name -> fileBytes(name).length);
                }
            } else if (m.matches() && (m.group(1) == null) == m.group(2).equals("submit_daily_exam")) {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                JsonObject json = parse(x, body, p, files);
                synchronized (api) {
                    out = api.call(m.group(2), p, json, files);
                }
            }
            byte[] text = (out == null ? Api.fail("Not found: " + path) : out).toString().getBytes(StandardCharsets.UTF_8);
            send(x, out == null ? 404 : 200, "application/json; charset=utf-8", text);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(x, 500, "application/json; charset=utf-8", Api.fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                x.close();
            }
        }
    }

    /** Reads the query, a form, a multipart body (its files into files) or a JSON body (returned, its data's fields into p). */
    private static JsonObject parse(HttpExchange x, byte[] body, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        form(x.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), p);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) files.put(n.group(1), bytes);
                else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        } else if (type.contains("json") && body.length > 0) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : json;
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
            return data;
        }
        return new JsonObject();
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Serves a file the data names (or an uploaded one), with byte ranges for players and downloaders. */
    private void file(HttpExchange x, String name) throws IOException {
        byte[] data;
        synchronized (api) {
            data = api.uploads.containsKey(name) ? api.uploads.get(name) : api.names(name) ? fileBytes(name) : null;
        }
        if (data == null) {
            send(x, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = ext.equals("pdf") ? "application/pdf" : ext.equals("mp4") ? "video/mp4" : ext.equals("png") ? "image/png"
                : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream";
        String range = x.getRequestHeaders().getFirst("Range");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null && held.containsKey(name)) {
            x.getResponseHeaders().set("Content-Type", mime);
            x.sendResponseHeaders(200, data.length);
            int sent = data.length / 2;
            try {
                x.getResponseBody().write(data, 0, sent);
                for (; Boolean.TRUE.equals(held.get(name)) && sent < data.length - 1; Thread.sleep(50)) {
                    x.getResponseBody().write(data[sent++]);
                    x.getResponseBody().flush();
                }
                if (!held.containsKey(name)) x.getResponseBody().write(data, sent, data.length - sent);
            } catch (IOException | InterruptedException ended) {
                // the app closed the transfer (a pause or a stop)
            }
            x.close();
            return;
        }
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? data.length - Integer.parseInt(r[1]) : Integer.parseInt(r[0]);
            int to = r[0].isEmpty() || r[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(r[1]));
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(x, 206, mime, Arrays.copyOfRange(data, from, to + 1));
        } else {
            send(x, 200, mime, data);
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(x.getRequestMethod());
        if (head) x.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
        x.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) x.getResponseBody().write(b);
        x.close();
    }

    /** The bytes of a generated file, made once: a one-page PDF, a small MP4 sized by its rendition, or a placeholder image. */
    private byte[] fileBytes(String name) {
        byte[] b = made.get(name);
        if (b == null) {
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            b = ext.equals("pdf") ? pdf(name) : ext.equals("mp4") ? mp4(name)
                    : ext.equals("png") || ext.startsWith("jp") ? image(name, ext) : name.getBytes(StandardCharsets.UTF_8);
            made.put(name, b);
        }
        return b;
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 16 Tf 24 100 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(s.length());
            s.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) s.append(String.format("%010d 00000 n \n", o));
        s.append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An ftyp box and a free box: 12 bytes per line of the rendition's height (v1_720p.mp4 is 8640 bytes). */
    private static byte[] mp4(String name) {
        Matcher m = Pattern.compile("_(\\d+)p\\.").matcher(name);
        int size = 12 * (m.find() ? Integer.parseInt(m.group(1)) : 360);
        byte[] b = new byte[size];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, b, 0, 24);
        int free = size - 24;
        byte[] head = {(byte) (free >>> 24), (byte) (free >>> 16), (byte) (free >>> 8), (byte) free, 'f', 'r', 'e', 'e'};
        System.arraycopy(head, 0, b, 24, 8);
        return b;
    }

    /** A plain placeholder: one solid disc on white, its colour taken from the name. */
    private static byte[] image(String name, String ext) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 48);
        g.setColor(new Color(name.hashCode() & 0x7f7f7f));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
