// A stand-in for Notesfin's update server (the real one can't be had here), on the JDK's own
// HTTP server. It answers POST /access.php with the form field version_code by the JSON array
// that _onlinedb parses: [{"version_code","massage","updates","showads","showads_banner"}], taken
// from a data file read on each request (UTF-8 properties: message, latest_version_code,
// update_notice, showads, showads_banner). The update notice comes only when the posted code is
// older than latest_version_code. Run: java stubs/updateserver/UpdateServer.java PORT DATAFILE
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class UpdateServer {
    private final HttpServer server;
    private final Path dataFile;

    /** Starts serving on 127.0.0.1:port (0 picks a free port). */
    public UpdateServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/access.php", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                body = "POST only";
            } else {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = reply(Integer.parseInt(field(form, "version_code").trim()));
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String reply(int postedCode) throws IOException {
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        int latest = Integer.parseInt(data.getProperty("latest_version_code").trim());
        String updates = postedCode < latest ? data.getProperty("update_notice", "") : "";
        return "[{\"version_code\":" + latest
                + ",\"massage\":" + quote(data.getProperty("message", ""))
                + ",\"updates\":" + quote(updates)
                + ",\"showads\":" + Integer.parseInt(data.getProperty("showads", "-1").trim())
                + ",\"showads_banner\":" + Integer.parseInt(data.getProperty("showads_banner", "-1").trim())
                + "}]";
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("no form field " + name);
    }

    /** A JSON string; non-ASCII goes out as \\uXXXX, so the app's ISO-8859-1 reading keeps it. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/updateserver/UpdateServer.java PORT DATAFILE");
            System.exit(2);
        }
        UpdateServer s = new UpdateServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Update server stand-in on http://127.0.0.1:" + s.port() + "/access.php");
    }
}
