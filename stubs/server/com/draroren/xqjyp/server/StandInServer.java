// A plain stand-in for the app's backend (pmobile.php, iot.php, pmachine.php on the app's fixed hosts), on the
// JDK's com.sun.net.httpserver. The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so requests
// carry absolute URIs. Data comes from stubs/server/seed.json (or the file named by -Dstandin.seed) and is kept in memory.
package com.draroren.xqjyp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
    /** Answers one route: a Map/List is sent as JSON, a String as HTML, a byte[] as a file. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a handler (or {@link Store#auth}) to answer {"status":"error","info":message}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String info) {
            super(info);
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        LoginRoutes.add(routes, store);
        EventRoutes.add(routes, store);
        MemberRoutes.add(routes, store);
        VideoRoutes.add(routes, store);
        AttendanceRoutes.add(routes, store);
        DynamicRoutes.add(routes, store);
        PublishRoutes.add(routes, store);
        KnowledgeRoutes.add(routes, store);
        StoryRoutes.add(routes, store);
        QaRoutes.add(routes, store);
        HealthRoutes.add(routes, store);
        CardRoutes.add(routes, store);
        FeedRoutes.add(routes, store);
    }

    public static StandInServer start(int port) throws IOException {
        Store store = Store.load(seed());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer server = new StandInServer(http, store);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Puts the store back to the seed, as a fresh start would. */
    public void reset() throws IOException {
        store.reload(seed());
    }

    private static Path seed() {
        return Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
    }

    public void stop() {
        http.stop(0);
    }

    /** The usual write answer: {"status":"success","info":info}. */
    public static Map<String, Object> ok(String info) {
        return Json.obj("status", "success", "info", info);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = String.valueOf(ex.getRequestURI().getPath());
            if (path.startsWith("/uploads/")) {
                byte[] data = store.upload(path);
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), data);
                return;
            }
            Request req = Request.read(ex);
            Handler handler = routes.get(req.route.matches("news/\\d+\\.html") ? "news" : req.route);
            Object answer;
            if (handler == null) {
                System.err.println("stand-in backend: no route " + req.route + " (" + ex.getRequestURI() + ")");
                answer = Json.obj("status", "error", "info", "unknown route: " + req.route);
            } else {
                try {
                    answer = handler.handle(req);
                } catch (Fail f) {
                    answer = Json.obj("status", "error", "info", f.getMessage());
                }
            }
            if (answer instanceof byte[]) {
                send(ex, 200, contentType(req.route), (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String body = Json.write(Json.obj("status", "error", "info", String.valueOf(e)));
            send(ex, 500, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend listening on 127.0.0.1:" + server.port()
                + " (point http.proxyHost/http.proxyPort at it)");
    }
}
