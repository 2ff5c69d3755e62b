/*
 * Stand-in for the app server (https://203.0.113.1 in the app), which can't be had here: a small
 * working server on 127.0.0.1 with
 *   POST /ytxwb/sign/signed.do   the version check: upgradeTag 1 when the app's versionCode is
 *                                below the newest version this server was started with
 *   GET  /ytxwb/download/app.apk the update file it was started with
 *   POST /ytxwb/upload.do        a multipart upload with token t: the file is stored, its url answered
 *   GET  /ytxwb/uploads/NAME     a stored upload
 * Start: java stubs/server/stubserver/AppServer.java PORT NEWEST_VERSION [UPDATE_FILE]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves several fixed paths on a loopback HttpServer. Each handler answers through send, either
 * as JSON or as file bytes, with 404 for a missing file. Uploads go into a temporary directory
 * made for each instance. Each stored upload is named by a nanoTime prefix and the sent file's
 * base name, and the uploads path serves it back by the last part of its URL. Call start after
 * construction and stop when done. url() reads the bound port, so port 0 works too. Multipart
 * bodies are split on the boundary, and any part without a blank line after its headers or a
 * closing CRLF is skipped.
 */
public class AppServer {
    private final HttpServer server;
    private final int newestVersion;
    private final Path updateFile;
    private final Path uploads;

    public AppServer(int port, int newestVersion, Path updateFile) throws IOException {
        this.newestVersion = newestVersion;
        this.updateFile = updateFile;
        this.uploads = Files.createTempDirectory("stub-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ytxwb/sign/signed.do", this::signed);
        server.createContext("/ytxwb/download/app.apk", e -> sendFile(e, updateFile));
        server.createContext("/ytxwb/upload.do", this::upload);
        server.createContext("/ytxwb/uploads/", e -> sendFile(e, uploads.resolve(Paths.get(e.getRequestURI().getPath()).getFileName())));
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                args.length > 2 ? Paths.get(args[2]) : null);
        server.start();
        System.out.println("app server stub listening on " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Path uploadsDir() {
        return uploads;
    }

    private void signed(HttpExchange e) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        int version;
        try {
            version = Integer.parseInt(form.get("versionCode"));
        } catch (NumberFormatException ex) {
            sendJson(e, "{\"result\":0,\"msg\":\"versionCode missing or not a number\"}");
            return;
        }
        if (version < newestVersion) {
            sendJson(e, "{\"result\":1,\"msg\":\"ok\",\"upgradeTag\":1,\"downloadPath\":\"" + url()
                    + "/ytxwb/download/app.apk\",\"upgradeMsg\":\"Version " + newestVersion + " is out.\"}");
        } else {
            sendJson(e, "{\"result\":1,\"msg\":\"ok\",\"upgradeTag\":0}");
        }
    }

    /** A multipart upload: its file is stored when the token t came with it. */
    private void upload(HttpExchange e) throws IOException {
        String type = String.valueOf(e.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            sendJson(e, "{\"result\":0,\"msg\":\"not a multipart request\"}");
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        String fileContent = null;
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.length() - 2);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (file != null) {
                fileName = file;
                fileContent = content;
            } else if (name != null) {
                fields.put(name, content);
            }
        }
        if (fields.get("t") == null || fields.get("t").isEmpty()) {
            sendJson(e, "{\"result\":0,\"msg\":\"token t missing\"}");
        } else if (fileContent == null) {
            sendJson(e, "{\"result\":0,\"msg\":\"no file sent\"}");
        } else {
            String stored = System.nanoTime() + "-" + Paths.get(fileName).getFileName();
            Files.write(uploads.resolve(stored), fileContent.getBytes(StandardCharsets.ISO_8859_1));
            sendJson(e, "{\"result\":1,\"msg\":\"ok\",\"url\":\"" + url() + "/ytxwb/uploads/" + stored + "\"}");
        }
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
    }

    private static void sendJson(HttpExchange e, String json) throws IOException {
        send(e, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange e, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            send(e, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(e, 200, "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange e, int status, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
