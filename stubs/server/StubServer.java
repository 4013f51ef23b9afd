// Stand-in for the app's own servers, which can't be reached here: the data server
// (app-data.example), the help pages (docs.example, draftapp.example), the draft site
// (draftsite.example: draft upload and download, reports, the
// recap pages), the recap server (recap-server.example), the outlook feed (outlook-feed.example)
// and the news feed host (news.google.com). One local HTTP server on 127.0.0.1 serves them all from
// a copy of a folder (stubs/data): GET returns the file at the request path, and the POST endpoints
// store what is posted. start() also sends this process's requests for those hosts to it, so the
// URLs in the app stay as written; after stop() their requests are refused here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class StubServer {
    static final List<String> HOSTS = Arrays.asList("app-data.example", "draftsite.example", "www.draftsite.example", "docs.example", "draftapp.example",
            "recap-server.example", "outlook-feed.example", "news.google.com");
    private static StubServer running;
    private static boolean redirecting;

    final Path root;
    private final HttpServer http;
    private int nextSummaryId = 1;

    private StubServer(Path root) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on a fresh copy of the folder (or restarts it) and redirects the hosts. */
    public static synchronized StubServer start(String folder) throws IOException {
        stop();
        Path copy = Files.createTempDirectory("stubserver");
        try (Stream<Path> files = Files.walk(Paths.get(folder))) {
            for (Path source : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(Paths.get(folder).relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        running = new StubServer(copy);
        redirect();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The file the server holds at this path (for writing what it serves, or reading what was posted). */
    public Path file(String path) {
        return root.resolve(path);
    }

    private static void redirect() throws IOException {
        if (redirecting) {
            return;
        }
        redirecting = true;
        // URLs made before the factory keep the JDK's own handlers; new URLs built on them reuse them.
        final URL plainHttp = new URL("http://127.0.0.1/");
        final URL plainHttps = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                StubServer server = running;
                if (HOSTS.contains(url.getHost())) {
                    // While stopped, the hosts go to port 0 here, which refuses: nothing leaves this machine.
                    int port = server == null ? 0 : server.http.getAddress().getPort();
                    // Both http and https URLs for these hosts become plain http to the local
                    // port, so no TLS is used, unlike news.google.com, which is reached over
                    // https.
                    return new URL(plainHttp, "http://127.0.0.1:" + port + url.getFile()).openConnection();
                }
                return new URL(url.getProtocol().equals("http") ? plainHttp : plainHttps, url.toString()).openConnection();
            }
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = "text/plain; charset=utf-8";
        byte[] reply;
        int status = 200;
        if (path.startsWith("/cgi-bin/upload_draft.php") || path.startsWith("/cgi-bin/report_draft.php")) {
            reply = storeUpload(path.contains("report") ? "reports" : "android/ralvelio/uploads", body);
        } else if (path.startsWith("/cgi-bin/draft_summary_api.php")) {
            type = "application/json";
            reply = Recaps.create(this, form(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/draft-summary")) {
            type = "text/html; charset=utf-8";
            Path page = file("draft-summary/" + query(exchange).get("id") + ".html");
            reply = Files.exists(page) ? Files.readAllBytes(page) : null;
        } else if (path.startsWith("/news/rss/headlines/section/q/")) {
            type = "application/rss+xml; charset=utf-8";
            String[] parts = path.split("/");
            String num = query(exchange).get("num");
            reply = News.feed(this, parts[parts.length - 1], num == null ? 30 : Integer.parseInt(num)).getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = file(path.substring(1));
            reply = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        if (reply == null) {
            status = 404;
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Stores the multipart file part under its own file name in the folder. */
    private byte[] storeUpload(String folder, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("filename=\"") + 10;
        String name = new File(text.substring(nameAt, text.indexOf('"', nameAt))).getName();
        int start = text.indexOf("\r\n\r\n", nameAt) + 4;
        int end = text.lastIndexOf("\r\n--");
        Files.createDirectories(file(folder));
        Files.write(file(folder + "/" + name), Arrays.copyOfRange(body, start, end));
        return "stored".getBytes(StandardCharsets.UTF_8);
    }

    synchronized int nextSummaryId() {
        return nextSummaryId++;
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        return form(query == null ? "" : query);
    }
}
