/*
 * Stand-in for the servers the app talks to, which can't be had: the app's own protocol server
 * (PROTOCOL.md), the splash-image and ring-file servers, the client upgrade server (APK) and the
 * statistics upload. Billing (opening the colour-ring or DIY business) is not rebuilt: it answers
 * unpaid unless test code calls setPaid.
 */
package com.iflytek.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * The stand-in server: plain HTTP on 127.0.0.1 under the path of the app's default_base_url
 * (http://127.0.0.1:18080/ringdiy):
 * <ul>
 * <li>POST {base}: a request envelope, answered from in-memory state seeded by data/seed.xml, or
 * with ?reqname=uploadscript one block of an upload;</li>
 * <li>GET {base}/files/NAME: a seed file from data/files or an uploaded one, with Range;</li>
 * <li>GET {base}/faq.html: the FAQ page;</li>
 * <li>POST {base}/pushreport: a form report of the push engine (HttpReporter), kept in order.</li>
 * </ul>
 * Alone: {@code javac -d target/standin $(find stubs/server -name '*.java') && java -cp
 * target/standin com.iflytek.standin.StandInServer 18080}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String PATH = "/ringdiy";

    /** What an SMS gateway would have sent. */
    public static final class Sms {
        public final String to;
        public final String text;

        Sms(String to, String text) {
            this.to = to;
            this.text = text;
        }

        @Override
        public String toString() {
            return to + ": " + text;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=\\s*(\\d*)\\s*-\\s*(\\d*)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final Store store;
    private final Service service;
    private final String baseUrl;
    private final List<String> answered = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    private StandInServer(int port) throws Exception {
        data = findData();
        store = new Store(data.resolve("seed.xml"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
        service = new Service(store, baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(PATH, this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StandInServer start(int port) throws IOException {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in server: bad seed data", e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** This server's base URL, http://127.0.0.1:PORT/ringdiy. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The base URL that loadconfig replies name; another one makes the app ask again there. */
    public void setBaseUrl(String url) {
        synchronized (service) {
            service.configUrl = url;
        }
    }

    /** The messages sent so far (verification codes), oldest first. */
    public List<Sms> getOutbox() {
        synchronized (service) {
            return new ArrayList<>(store.outbox);
        }
    }

    /**
     * For tests only: the user of this phone number has paid, so opening the colour-ring or DIY
     * business succeeds for them. Creates the user when the number is new.
     */
    public void setPaid(String caller, boolean paid) {
        synchronized (service) {
            Store.User user = store.userByCaller(caller);
            (user != null ? user : store.addUser(caller)).paid = paid;
        }
    }

    /**
     * What the SMS gateway would hand on when a phone sends the login SMS to the uplink number
     * (ConfigInfo's smsuplinkno): its number, for the device (the head's deviceid) that sent it.
     * queryuserinfo from that device then signs the number in.
     */
    public void receiveUplinkSms(String caller, String deviceId) {
        synchronized (service) {
            store.uplinks.put(deviceId == null ? "" : deviceId, caller);
        }
    }

    /**
     * What the server does to send a system message: lists it first for querysyspushmsg, opening
     * the FAQ page, and gives the push service's payload for the app (the data of its message
     * event). The texts go into the JSON as they are.
     */
    public String pushSystemMessage(String id, String title, String description) {
        synchronized (service) {
            Element m = store.one("message").getOwnerDocument().createElement("message");
            m.setAttribute("id", id);
            m.setAttribute("title", title);
            m.setAttribute("description", description);
            m.setAttribute("startdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            m.setAttribute("url", "{base}/faq.html");
            store.all("message").add(0, m);
        }
        return "{\"title\":\"" + title + "\",\"description\":\"" + description + "\",\"push_sp\":\"3\","
                + "\"custom_content\":{\"mt\":\"1\",\"mst\":\"10\",\"id\":\"" + id + "\",\"b\":{\"u\":\""
                + baseUrl + "/faq.html\"}}}";
    }

    /** For tests: changes the upgrade that appupgrade offers (seed.xml), e.g. ("needupdate", "2") to force it. */
    public void setUpgrade(String attribute, String value) {
        synchronized (service) {
            store.one("upgrade").setAttribute(attribute, value);
        }
    }

    /** For tests: changes the client update that updateclient offers (seed.xml), e.g. its downfrom. */
    public void setUpdate(String attribute, String value) {
        synchronized (service) {
            store.one("update").setAttribute(attribute, value);
        }
    }

    /** For tests: serves bytes as files/NAME, such as a patch made from the installed APK. */
    public void putFile(String name, byte[] bytes) {
        synchronized (service) {
            store.uploads.put(name, bytes);
        }
    }

    /** The names of the requests answered so far, in order. */
    public List<String> getAnswered() {
        synchronized (answered) {
            return new ArrayList<>(answered);
        }
    }

    /** The forms posted to {base}/pushreport (the push engine's reports) so far, oldest first. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The statistics events uploaded so far: "event" is the event's name, the rest its fields. */
    public List<Map<String, String>> getStats() {
        synchronized (service) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> event : store.stats) {
                copy.add(new HashMap<>(event));
            }
            return copy;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rest = ex.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            boolean post = ex.getRequestMethod().equals("POST") && (rest.isEmpty() || rest.equals("/"));
            if (ex.getRequestMethod().equals("POST") && rest.equals("/pushreport")) {
                synchronized (reports) {
                    reports.add(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                send(ex, 200, "text/plain; charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (post && "uploadscript".equals(query.get("reqname"))) {
                send(ex, 200, "text/xml; charset=UTF-8", service.upload(query, ex.getRequestBody().readAllBytes()));
            } else if (post) {
                byte[] reply;
                try {
                    Service.Req req = new Service.Req(ex.getRequestBody().readAllBytes());
                    reply = service.answer(req);
                    synchronized (answered) {
                        answered.add(req.name);
                    }
                } catch (Exception e) {
                    send(ex, 400, "text/plain", new byte[0]);
                    return;
                }
                send(ex, 200, "text/xml; charset=UTF-8", reply);
            } else if (rest.equals("/faq.html")) {
                serve(ex, Files.readAllBytes(data.resolve("faq.html")), "text/html; charset=UTF-8");
            } else if (rest.startsWith("/files/") && !rest.contains("..")) {
                String name = rest.substring("/files/".length());
                byte[] bytes;
                synchronized (service) {
                    bytes = store.file(name);
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    serve(ex, bytes, contentType(name));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Sends a file whole, or the part a Range header asks for ("bytes=a-b", "bytes= a-", "bytes=-n"). */
    private static void serve(HttpExchange ex, byte[] bytes, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.lookingAt() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, bytes);
            return;
        }
        long total = bytes.length;
        long start;
        long end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, total - Long.parseLong(m.group(2)));
            end = total - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(m.group(2)));
        }
        if (start >= total || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(bytes, (int) start, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** stubs/server/data, from the working directory or above the compiled classes. */
    private static Path findData() throws URISyntaxException {
        Path rel = Paths.get("stubs", "server", "data");
        if (Files.isDirectory(rel)) {
            return rel;
        }
        Path dir = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        while (dir != null && !Files.isDirectory(dir.resolve(rel))) {
            dir = dir.getParent();
        }
        return dir == null ? rel : dir.resolve(rel);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server at " + server.getBaseUrl());
    }
}
