// Stand-in for the app's backend server (the real one can't be had). Plain Java 17, JDK only
// (com.sun.net.httpserver), so it runs on a plain JVM as well as inside tests.
//
// Every request goes to any path with a form field "action" (urlencoded POST, multipart/form-data
// with file parts, or a GET query). The answer is JSON {status, msg, data} as the app's parsing code
// reads it. State lives in memory while the server runs (Store).
// Mails the app tells its user about go to the outbox: the console and a file under
// java.io.tmpdir (calledex-outbox.txt).
//
// Other paths (GET): /uploads/<name> uploaded images, /images/<name> default workout images,
// /music a small music page, /pay/<code> and /result.php the client's payment page,
// /verify?code=... the trainer's e-mail confirmation.
//
// Start: java -cp <classes> backend.BackendServer [port]   (default 8787; 0 = any free port)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** A mail the server "sent": written to the console and the outbox file. */
    public static final class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        @Override
        public String toString() {
            return "To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n";
        }
    }

    /** One request: its text fields and its file parts. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    /** Default workout images: name -> colour, generated as small solid PNGs at startup. */
    static final String[][] DEFAULT_IMAGES = {
            {"workout_red.png", "C62828"}, {"workout_blue.png", "1565C0"}, {"workout_green.png", "2E7D32"},
            {"workout_orange.png", "EF6C00"}, {"workout_purple.png", "6A1B9A"}, {"workout_teal.png", "00838F"}};

    public static final File OUTBOX_FILE = new File(System.getProperty("java.io.tmpdir"), "calledex-outbox.txt");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final List<Mail> outbox = Collections.synchronizedList(new ArrayList<>());
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (String[] img : DEFAULT_IMAGES) {
            images.put(img[0], png(Color.decode("#" + img[1])));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        store = new Store(this);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, e.g. "http://127.0.0.1:8787/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Mails sent so far, oldest first (a copy). */
    public List<Mail> outbox() {
        synchronized (outbox) {
            return new ArrayList<>(outbox);
        }
    }

    /** Sets a trainer's date_added ("yyyy-MM-dd HH:mm:ss"), which starts the 21-day trial. */
    public void setTrainerDateAdded(String email, String dateAdded) {
        store.setTrainerDateAdded(email, dateAdded);
    }

    /** Sets the end ("yyyy-MM-dd HH:mm:ss") of the trainer's current subscription, e.g. to end it. */
    public void setSubscriptionEnd(String email, String endDate) {
        store.setSubscriptionEnd(email, endDate);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendServer s = start(port);
        System.out.println("Backend stand-in running at " + s.url());
        System.out.println("Outbox file: " + OUTBOX_FILE);
        // The HTTP threads are daemons; keep the JVM alive until it is killed.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ---------------------------------------------------------------------------------------

    void sendMail(String to, String subject, String body) {
        Mail m = new Mail(to, subject, body);
        outbox.add(m);
        String text = "---- mail (" + url() + ") ----\n" + m;
        System.out.println(text);
        synchronized (OUTBOX_FILE) {
            try (FileOutputStream out = new FileOutputStream(OUTBOX_FILE, true)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                System.out.println("outbox file not written: " + e);
            }
        }
    }

    List<String> imageNames() {
        return new ArrayList<>(images.keySet());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = parse(ex);
            if (path.startsWith("/uploads/")) {
                file(ex, uploads.get(path.substring(9)), path);
            } else if (path.startsWith("/images/")) {
                file(ex, images.get(path.substring(8)), path);
            } else if (path.equals("/music")) {
                html(ex, 200, "Music", "<h1>Workout music</h1><p>Warm-up mix</p><p>Cardio mix</p><p>Cool-down mix</p>");
            } else if (path.startsWith("/pay/")) {
                String[] page = store.payPage(path.substring(5));
                html(ex, page == null ? 404 : 200, "Payment", page == null ? "<p>Unknown payment link.</p>" : page[0]);
            } else if (path.equals("/result.php")) {
                html(ex, 200, "Payment", store.payResult(req.get("code")));
            } else if (path.equals("/verify")) {
                html(ex, 200, "Verification", store.verify(req.get("code")));
            } else {
                Object res = store.handle(req);
                byte[] body = Json.write(res).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = Json.write(Json.obj("status", "0", "msg", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 500, body);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void file(HttpExchange ex, byte[] data, String path) throws IOException {
        if (data == null) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String p = path.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".png") ? "image/png" : "application/octet-stream");
        send(ex, 200, data);
    }

    private static void html(HttpExchange ex, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(ex, code, page.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png(Color c) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------
    // Request parsing: query string, urlencoded body, multipart/form-data.

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(req, q);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) return req;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(req, body, type);
        } else {
            form(req, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void form(Req req, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req req, byte[] body, String type) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
            String name = null, filename = null;
            for (String line : head.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition")) continue;
                name = attr(line, "name");
                filename = attr(line, "filename");
            }
            if (name != null) {
                if (filename != null) {
                    req.files.put(name, content);
                    req.fileNames.put(name, filename);
                } else {
                    req.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
