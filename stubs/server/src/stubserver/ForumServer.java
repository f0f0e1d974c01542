// The server replacement written for this forum app (stubs/server): a small working forum server on a
// loopback port that answers the app's REST calls (ApiService) with JSON in the shapes of its beans,
// serves its pages and images, and runs the chat WebSocket (TLS) beside it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server. {@code new ForumServer().start(0)} starts it on a free loopback port (the WebSocket gets
 * another); {@link #baseUrl()} and {@link #configUrl()} are what {@code ApiDefine.BaseUrl} and
 * {@code ApiDefine.ConfigUrl} take, and {@link #trustLocalCertificate()} lets this JVM trust the
 * socket's certificate (call it before the app's first TLS use).
 *
 * <p>Each area of the forum is a class that registers its routes ({@link Area}); a new area is one
 * more entry in {@link #AREAS}. A handler returns a JSON body made with {@link #ok}, {@link #okTop} or
 * {@link #fail} (or any map or list), or a {@link Raw} body (pages, images). {@link Request#me()}
 * answers code 1001 by itself when the request needs a login and has no valid x-access-token.
 */
public class ForumServer {

    /** Handles one route. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** One area of the forum: registers its routes on the server. */
    public interface Area {
        void register(ForumServer server);
    }

    /** Every area; each registers its own routes. */
    static final Area[] AREAS = {
            new FileRoutes(),
            new HomeRoutes(),
            new AuthRoutes(),
            new MessageRoutes(),
            new SharedRoutes(),
            new CommunityRoutes(),
            new ThreadRoutes(),
            new WritingRoutes(),
            new UserRoutes(),
            new SearchRoutes(),
    };

    /** Code of a request that needs a login and has no valid token (BasicPresenter opens the login screen). */
    public static final int LOGIN_NEEDED = 1001;

    /** A body that is not JSON: a page, a picture, a file. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final String pattern;
        final Pattern regex;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{([^}/]+)\\}").matcher(pattern);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(pattern.substring(last)));
            this.regex = Pattern.compile(re.toString());
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Codes codes = new Codes();
    private final List<Route> routes = new ArrayList<>();
    private final String socketId = "im" + Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
    private HttpServer http;
    private ExecutorService executor;
    private ChatSocket socket;
    private int port;
    private boolean log = Boolean.getBoolean("stubserver.log");

    /** A server on the data of stubs/server/seed.json (found from the working directory up, or at -Dstubserver.seed). */
    public ForumServer() throws IOException {
        this(findSeed());
    }

    /** A server on the data of the given seed file. */
    public ForumServer(File seed) throws IOException {
        store = new Store(seed);
        for (Area a : AREAS) a.register(this);
    }

    // ------------------------------------------------------------------ routes

    public void get(String pattern, Handler h) {
        route("GET", pattern, h);
    }

    public void post(String pattern, Handler h) {
        route("POST", pattern, h);
    }

    public void put(String pattern, Handler h) {
        route("PUT", pattern, h);
    }

    public void delete(String pattern, Handler h) {
        route("DELETE", pattern, h);
    }

    /**
     * Adds a route: {@code pattern} is the path without its leading slash as ApiService writes it,
     * with {name} for a path param ({@link Request#param}). Routes with fewer params are tried first.
     */
    public void route(String method, String pattern, Handler h) {
        Route r = new Route(method, pattern, h);
        int i = 0;
        while (i < routes.size() && routes.get(i).names.size() <= r.names.size()) i++;
        routes.add(i, r);
    }

    // ------------------------------------------------------------------ answers

    /** BaseBean.Status: accessTokenState, code, message, time. */
    public static Map<String, Object> status(int code, String message) {
        return obj("accessTokenState", "", "code", code, "message", message,
                "time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** {"status":{code 0}, "data": data}. */
    public static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    public static Map<String, Object> ok(Object data, String message) {
        Map<String, Object> m = obj("status", status(0, message));
        if (data != null) m.put("data", data);
        return m;
    }

    /** {"status":{code 0}} with the given top-level field instead of "data" (ContentTypesBean, CreateTopicBean). */
    public static Map<String, Object> okTop(String field, Object value) {
        return obj("status", status(0, "成功"), field, value);
    }

    /** {"status":{code, message}} without data. */
    public static Map<String, Object> fail(int code, String message) {
        return obj("status", status(code, message));
    }

    /** A JSON object from name/value pairs, in order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** A JSON array. */
    public static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static Raw html(String page) {
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ start and stop

    /** Starts on 127.0.0.1:{@code port} (0 = a free port); the WebSocket takes port+1 (or a free one for 0). */
    public synchronized ForumServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // started from a daemon thread so that its dispatcher thread is a daemon too: a test run or the
        // start ends without calling stop()
        Thread starter = new Thread(http::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        this.port = http.getAddress().getPort();
        store.base = "http://127.0.0.1:" + this.port + "/";
        socket = new ChatSocket(this, port == 0 ? 0 : port + 1);
        socket.begin();
        return this;
    }

    public synchronized void stop() {
        if (socket != null) socket.end();
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        socket = null;
        http = null;
    }

    private static ForumServer shared;

    /**
     * The one server of this JVM (class loader), started on first use on a free port after
     * {@link #trustLocalCertificate()}. The app keeps the first BaseUrl it builds Retrofit with (and one
     * WebSocket client), so the start and the tests share this server; {@code store().reset()} puts its
     * data back to the seed.
     */
    public static synchronized ForumServer shared() throws IOException {
        if (shared == null) {
            trustLocalCertificate();
            shared = new ForumServer().start(0);
        }
        return shared;
    }

    /** Has this JVM trust the WebSocket's certificate (javax.net.ssl.trustStore): call before the first TLS use. */
    public static void trustLocalCertificate() {
        Tls.trust();
    }

    // ------------------------------------------------------------------ what the app and tests need

    public int port() {
        return port;
    }

    /** For ApiDefine.BaseUrl: "http://127.0.0.1:port/" (Retrofit needs the trailing slash). */
    public String baseUrl() {
        return store.base;
    }

    /** For ApiDefine.ConfigUrl: "http://127.0.0.1:port/config/" (getUrlconfig is answered at config/urlconfig). */
    public String configUrl() {
        return store.base + "config/";
    }

    /** What urlconfig gives as sockioUrl: "127.0.0.1:wsport" (the app builds wss://{sockioUrl}/connect/{socket}). */
    public String sockioUrl() {
        return "127.0.0.1:" + socket.getPort();
    }

    /** The socket id system/config gives. */
    public String socketId() {
        return socketId;
    }

    public Store store() {
        return store;
    }

    public Codes codes() {
        return codes;
    }

    public ChatSocket socket() {
        return socket;
    }

    /** An absolute URL on this server. */
    public String url(String path) {
        return store.url(path);
    }

    /** Prints each request and its answer code to stdout. */
    public void setLog(boolean log) {
        this.log = log;
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        Object out;
        int status = 200;
        try {
            Route route = null;
            Matcher match = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.regex.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (r.method.equals(method) || ("HEAD".equals(method) && "GET".equals(r.method))) {
                    route = r;
                    match = m;
                    break;
                }
            }
            if (route == null) {
                status = pathKnown ? 405 : 404;
                out = fail(status, (pathKnown ? "method not allowed: " : "no such endpoint: ") + method + " /" + path);
                System.err.println("[stubserver] " + (pathKnown ? "405 " : "404 ") + method + " /" + path);
            } else {
                Request req = new Request(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(),
                        ex.getRequestBody(), store);
                for (int i = 0; i < route.names.size(); i++) req.pathParams.put(route.names.get(i), match.group(i + 1));
                try {
                    synchronized (store) {
                        out = route.handler.handle(req);
                    }
                } catch (Request.LoginNeeded e) {
                    out = fail(LOGIN_NEEDED, "请先登录");
                }
                if (log) System.out.println("[stubserver] " + req + " -> " + describe(out));
            }
        } catch (Throwable t) {
            System.err.println("[stubserver] error on " + method + " /" + path);
            t.printStackTrace();
            status = 500;
            out = fail(500, "server error: " + t);
        }
        byte[] bytes;
        String type;
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            status = raw.status;
            type = raw.type;
            bytes = raw.bytes;
        } else {
            type = "application/json; charset=utf-8";
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static String describe(Object out) {
        if (out instanceof Raw) return ((Raw) out).status + " " + ((Raw) out).type + " " + ((Raw) out).bytes.length + " bytes";
        if (out instanceof Map && ((Map<?, ?>) out).get("status") instanceof Map) {
            Map<?, ?> st = (Map<?, ?>) ((Map<?, ?>) out).get("status");
            return "code " + st.get("code") + " " + st.get("message");
        }
        return "json";
    }

    static File findSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return f;
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + System.getProperty("user.dir")
                + " (set -Dstubserver.seed=<file>)");
    }

    /** Runs the server by itself: {@code stubserver.ForumServer [port]} (default 18080; the WebSocket is port+1). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ForumServer server = new ForumServer();
        server.setLog(true);
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stubserver] forum server on " + server.baseUrl());
        System.out.println("[stubserver]   ApiDefine.BaseUrl   = " + server.baseUrl());
        System.out.println("[stubserver]   ApiDefine.ConfigUrl = " + server.configUrl());
        System.out.println("[stubserver]   WebSocket           = wss://" + server.sockioUrl() + "/connect/" + server.socketId()
                + "?token=… (certificate trusted via " + Tls.truststorePath() + ", password " + Tls.PASSWORD + ")");
        for (Store.User u : server.store().users) {
            System.out.println("[stubserver]   login " + u.userName + " / " + u.phone + " / " + u.email + "  password " + u.password);
        }
        Thread.currentThread().join();
    }
}
