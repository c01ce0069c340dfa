// Stand-in for the two servers the start screen talks to, which can't be had here: the app-list
// server (wallpaper-apps.example) and the stats server (stats.example). One small HTTP server on
// 127.0.0.1 does the work of both:
//   GET /apps/applist         {"list": [...]} read from apps.json beside this file; the banner and
//                             icon paths there become URLs on this server (the request's Host)
//   GET /images/<name>.png    the placeholder images in images/
//   GET /apps/installapp.php  records the ping (code, appid, loc, aid, did) on stdout and answers
//                             {"title": ...} built from what it received
// Run: java stubs/server/AppServer.java PORT   (port 0 picks a free one; the first line printed
// is the address).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppServer {
    static final Path HOME = Path.of(System.getProperty("appserver.home", "stubs/server"));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/applist", AppServer::appList);
        server.createContext("/apps/installapp.php", AppServer::installPing);
        server.createContext("/images/", AppServer::image);
        server.start();
        System.out.println("AppServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void appList(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String list = Files.readString(HOME.resolve("apps.json")).replace("\"/images/", "\"" + base + "/images/");
        System.out.println("applist " + exchange.getRequestURI().getQuery());
        send(exchange, 200, "application/json", list.getBytes(StandardCharsets.UTF_8));
    }

    static void installPing(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (query.get("appid") == null || query.get("code") == null) {
            send(exchange, 400, "application/json", "{\"error\": \"code and appid are required\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder record = new StringBuilder("ping");
        for (String key : new String[] {"code", "appid", "loc", "aid", "did"}) {
            record.append(' ').append(key).append('=').append(query.get(key));
        }
        System.out.println(record);
        String title = "Install of " + query.get("appid") + " recorded for " + query.get("did");
        send(exchange, 200, "application/json", ("{\"title\": \"" + title.replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    static void image(HttpExchange exchange) throws IOException {
        Path file = HOME.resolve("images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
