/*
 * Stand-in for the app's remote backend (the *.example hosts: /cdroom/... on 8013, /allinpay/... on 8002).
 * A loopback HTTP server with in-memory state seeded from seed.json; the client rewrites scheme/host/port
 * to this server, so requests are routed on the path alone. Endpoint groups live in one class per area
 * (UserApi, ExpressApi, ...), each adding its paths to the route table.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** One endpoint: returns the answer's data (null for none) or throws {@link Fail}. */
    public interface Route { Object serve(Req r) throws Exception; }

    /** A refused request: answered with a non-zero code and its message. */
    public static final class Fail extends RuntimeException {
        final String code;
        public Fail(String message) { this("-1", message); }
        public Fail(String code, String message) { super(message); this.code = code; }
    }

    /** An answer sent as it is (a file), without the JSON envelope. */
    public static final class Raw {
        final String type;
        final byte[] body;
        public Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer() {
        store = Store.load();
        new UserApi(store).routes(this);
        new ExpressApi(store).routes(this);
        new ShelfApi(store).routes(this);
        MessageApi messages = new MessageApi(store).routes(this);
        new FeedbackApi(store, messages).routes(this);
        new FeeApi(store).routes(this);
        new MoneyApi(store).routes(this);
        new TemplateApi(store).routes(this);
        new ServiceOrderApi(store).routes(this);
        new OrderApi(store).routes(this);
        new SendApi(store).routes(this);
        new OutApi(store).routes(this);
        new ConfirmApi(store).routes(this);
        new StatsApi(store).routes(this);
    }

    /** Adds a plain endpoint. */
    public void route(String path, Route r) { routes.put(path, r); }

    /** Adds an endpoint whose form carries key + params encrypted by the app's EnCode; they are opened into the params first. */
    public void secure(String path, Route r) { routes.put(path, req -> { req.open(); return r.serve(req); }); }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        Map<String, Object> ans = new LinkedHashMap<>();
        int status = 200;
        Req req = null;
        Raw raw = null;
        try {
            req = new Req(ex, store);
            Route r = routes.get(path);
            if (r == null) {
                status = 404;
                throw new Fail("404", "接口不存在: " + path);
            }
            Object data;
            synchronized (store) { data = r.serve(req); }
            if (data instanceof Raw) raw = (Raw) data;
            ans.put("code", "0");
            ans.put("message", "成功");
            if (data != null) ans.put("data", data);
        } catch (Fail f) {
            ans.put("code", f.code);
            ans.put("message", f.getMessage());
            ans.put("errorMsg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            ans.put("code", "-1");
            ans.put("message", "服务器内部错误");
            ans.put("errorMsg", "服务器内部错误");
        }
        byte[] body = raw != null ? raw.body : GSON.toJson(ans).getBytes(StandardCharsets.UTF_8);
        String params = req == null ? "" : req.logParams();
        System.out.println("[backend] " + LocalDateTime.now().format(LOG_TIME) + " " + ex.getRequestMethod() + " " + path
                + (params.isEmpty() ? "" : " " + params) + " -> " + ans.get("code")
                + ("0".equals(ans.get("code")) ? "" : " " + ans.get("message")));
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** An answer object from alternating keys and values, in that order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Setting from a system property, else an environment variable, else the default. */
    static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) v = System.getenv(env);
        return v == null || v.isEmpty() ? def : v;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : setting("cdroom.backendPort", "CDROOM_BACKEND_PORT", "8013"));
        BackendServer s = start(port);
        System.out.println("Backend listening on http://127.0.0.1:" + s.port() + "/");
    }
}
