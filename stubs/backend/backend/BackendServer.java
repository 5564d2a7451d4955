// Stand-in for the app's REST backend, for tests and local runs: a small HTTP server on 127.0.0.1
// that answers the API the app's request factories call, from an in-memory copy of data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Routes each request by method and path (repeated slashes collapsed) to a handler of {@link Api};
 * query parameters, form bodies, JSON object bodies and multipart form fields all end up in
 * {@link Req#params}, uploaded files in {@link Req#parts}.
 */
public final class BackendServer {

    /** A route handler. It returns a JsonElement (sent as JSON), a String (sent as HTML) or a Res. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, String[] pattern, Handler handler) {
    }

    /** Ends a request with an HTTP error status and a JSON body {"error", "message"}. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An uploaded file of a multipart body. */
    record Part(String type, byte[] data) {
    }

    static final class Req {
        final String method, path, query;
        final Headers headers;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> parts = new HashMap<>();

        Req(String method, String path, String query, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
        }

        /** A path variable of the matched route. */
        String v(String name) {
            return vars.get(name);
        }

        /** A parameter, "" when absent. */
        String p(String name) {
            return Objects.toString(params.get(name), "");
        }

        /** A parameter that must be present and non-blank, else 400. */
        String need(String name) {
            String s = p(name).trim();
            if (s.isEmpty()) throw new HttpError(400, "missing parameter " + name);
            return s;
        }
    }

    record Res(int status, String type, byte[] body) {
        static Res html(String text) {
            return new Res(200, "text/html; charset=utf-8", text.getBytes(UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    final Store store;

    private BackendServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(dataFile, getBaseUrl());
        new Api(this, store).routes();
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data of dataFile. */
    public static BackendServer start(int port, String dataFile) throws IOException {
        return new BackendServer(port, dataFile == null ? "stubs/backend/data.json" : dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The requests received so far whose normalised path starts with pathPrefix, as "METHOD /path?query". */
    public List<String> received(String pathPrefix) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (String line : received) {
                if (line.substring(line.indexOf(' ') + 1).startsWith(pathPrefix)) out.add(line);
            }
            return out;
        }
    }

    /** The parameters of every push request received so far, in order. */
    public List<Map<String, String>> pushes() {
        synchronized (store) {
            return new ArrayList<>(store.pushes);
        }
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, segments(pattern), handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            synchronized (store) {
                received.add(r.method + " " + r.path + (r.query == null ? "" : "?" + r.query));
                res = dispatch(r);
            }
        } catch (HttpError e) {
            res = error(e.status, e.getMessage());
        } catch (Exception e) {
            res = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type());
        boolean empty = res.body().length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(res.status(), empty ? -1 : res.body().length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body());
            }
        }
        ex.close();
    }

    private Res dispatch(Req r) throws Exception {
        String[] segs = segments(r.path);
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = match(route.pattern(), segs);
            if (vars == null) continue;
            pathKnown = true;
            if (!route.method().equals(r.method)) continue;
            r.vars.putAll(vars);
            Object out = route.handler().handle(r);
            if (out instanceof Res res) return res;
            if (out instanceof String html) return Res.html(html);
            return json(200, (JsonElement) out);
        }
        throw new HttpError(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such resource: ")
                + r.method + " " + r.path);
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) vars.put(pattern[i].substring(1, pattern[i].length() - 1), segs[i]);
            else if (!pattern[i].equals(segs[i])) return null;
        }
        return vars;
    }

    private static String[] segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
        }
        return out.toArray(new String[0]);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Req r = new Req(ex.getRequestMethod().toUpperCase(), uri.getRawPath().replaceAll("/{2,}", "/"),
                uri.getRawQuery(), ex.getRequestHeaders());
        form(r.params, uri.getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        String text = new String(body, UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            multipart(r, body, type);
        } else if (text.startsWith("{")) {
            // Some PUTs send a JSON body under a form content type, so the body itself decides.
            JsonObject json;
            try {
                json = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "malformed JSON body");
            }
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(r.params, text);
        }
        return r;
    }

    private static void form(Map<String, String> into, String encoded) {
        if (encoded == null) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)");

    private static void multipart(Req r, byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) throw new HttpError(400, "multipart body without boundary");
        // ISO-8859-1 maps bytes to chars one to one, so file bytes survive the split unchanged.
        for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = chunk.substring(0, split);
            String data = chunk.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(ISO_8859_1);
            if (head.contains("filename=")) {
                Matcher t = PART_TYPE.matcher(head);
                r.parts.put(name.group(1), new Part(t.find() ? t.group(1) : "application/octet-stream", bytes));
            } else {
                r.params.put(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static Res error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", switch (status) {
            case 400 -> "bad_request";
            case 404 -> "not_found";
            case 405 -> "method_not_allowed";
            default -> "server_error";
        });
        o.addProperty("message", message);
        return json(status, o);
    }

    /** Usage: BackendServer [port [dataFile]]; runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in listening on " + server.getBaseUrl());
    }
}
