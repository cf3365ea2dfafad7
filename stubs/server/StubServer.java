/*
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 that parses the app's form-encoded and multipart POSTs and its GETs, routes on the
 * path without its trailing key segment (e.g. /api/user/login/KEY -> user/login), answers JSON
 * from Backend, and serves uploaded images back under /uploads/ (the img_path it hands out).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Binds to the loopback address only, and start must run before any request is served. With port 0
 * the system picks a free port, and that real port number goes into the base URL handed out as
 * img_path. Each StubServer builds its own Backend, so every instance starts again from the data
 * file. Query parameters are read before the body, so a body field with the same name replaces one
 * from the query. stop ends the server without waiting.
 */
public class StubServer {

    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final int port;
    private final Backend backend;
    private HttpServer http;

    public StubServer(int port, Path dataFile) {
        this.port = port;
        this.backend = new Backend(dataFile);
    }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null)
            http.stop(0);
    }

    // Test hook: the last OTP made for this mobile (the SMS the gateway would have sent).
    public String lastOtp(String mobile) {
        return backend.lastOtp(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/uploads/")) {
            out = backend.image(path.substring(9));
            type = URLConnection.guessContentTypeFromName(path);
            if (out == null) {
                out = new byte[0];
                code = 404;
            }
        } else {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/"))
                parseMultipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params, files);
            else
                parseForm(new String(body, ISO_8859_1), params);
            String[] segments = path.substring(0, path.lastIndexOf('/')).split("/");
            String route = segments.length < 2 ? "" : segments[segments.length - 2] + "/" + segments[segments.length - 1];
            out = backend.handle(route, params, files).toString().getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    // A file part goes to files under its field name, and its original file name to params.
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!name.find())
                continue;
            Matcher fileName = FILE_NAME.matcher(part.substring(0, headEnd));
            byte[] value = part.substring(headEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
            if (fileName.find()) {
                files.put(name.group(1), value);
                params.put(name.group(1), fileName.group(1));
            } else {
                params.put(name.group(1), new String(value, UTF_8));
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new StubServer(port, Path.of(args.length > 1 ? args[1] : "stubs/server/data.json")).start();
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/api/");
    }
}
