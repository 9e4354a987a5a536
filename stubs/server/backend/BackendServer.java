/*
 * Stand-in for the app's backend server (DDXConsts.urlsungu and the second address the app names):
 * an HTTP server on 127.0.0.1 that the app reaches through the JVM proxy setting. It reads the path
 * from the request URI whatever the host, takes form, multipart and query parameters, answers the
 * calls through Backend and serves the files it hands out. Tests start it; main runs it alone.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private final HttpServer server;
    private final Backend backend = new Backend();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, String> raw = new HashMap<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    // From now on that path is answered with this body as it stands, such as an empty or non-JSON one.
    public synchronized void answerRaw(String path, String body) {
        raw.put(path, body);
    }

    // The parameters of every request on that path, in order; repeated keys are joined with ",".
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("BackendServer listening on 127.0.0.1:" + start().port());
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = x.getRequestBody().readAllBytes(), file = null, out;
        Map<String, String> p = new LinkedHashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        if (type.contains("boundary=")) file = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
        else form(new String(body, UTF_8), p);
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        JsonObject r;
        try {
            r = backend.call(path, p, file);
        } catch (RuntimeException e) {
            r = new JsonObject();
            r.addProperty("rc", 1006);
        }
        String ct = "application/json; charset=UTF-8";
        out = raw.containsKey(path) ? raw.get(path).getBytes(UTF_8) : r == null ? backend.file(path) : r.toString().getBytes(UTF_8);
        if (r == null && out != null)
            ct = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/octet-stream" : "text/html; charset=UTF-8";
        x.getResponseHeaders().set("Content-Type", ct);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    private static void put(Map<String, String> p, String k, String v) {
        p.merge(k, v, (a, b) -> a + "," + b);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            put(p, decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    // Text parts go into p; a file part puts its file name into p and its bytes are returned.
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        byte[] file = null;
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (f.find()) {
                put(p, n.group(1), new String(f.group(1).getBytes(ISO_8859_1), UTF_8));
                file = data;
            } else put(p, n.group(1), new String(data, UTF_8));
        }
        return file;
    }
}
