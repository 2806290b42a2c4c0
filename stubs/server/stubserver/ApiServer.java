package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WealthNav's API server, which can't be had: answers the app's
 * POST /CFDH/data.ashx?function=NAME from an in-memory Store seeded from seed.json.
 * Request body: a JSON object of the call's arguments; headers LoginId and Password.
 * Reply: {"Status": 0 or an error code, "Message": text, "Data": payload}.
 * Functions are added by area (AccountApi, ...), each a name mapped to a Handler.
 * Listens on 127.0.0.1 only. Run alone: java stubserver.ApiServer [port].
 */
public class ApiServer {

    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int NOT_LOGGED_IN = 2;

    /** One server function. Returns the payload (a JSONObject, a JSONArray or null). */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** One display page (/cfdh/display/NAME): its HTML from the query parameters. */
    public interface Page {
        String html(Map<String, String> query) throws ApiException;
    }

    /** A refusal: its message reaches the app's getRespInfo().getMessage(). */
    public static class ApiException extends Exception {
        final int status;

        public ApiException(String message) {
            this(REFUSED, message);
        }

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One incoming call: its arguments and the caller, checked against the store. */
    public static class Call {
        public final String function;
        public final JSONObject args;
        public final String loginId;
        public final String password;
        /** The caller's account, for functions that need a login; else null. */
        public JSONObject user;
        /** The reply's message on success (some screens show or test it). */
        public String message = "";
        /** host:port the app called, for the addresses of pages and pictures handed back. */
        String host = "";

        /** The address of a path on this server, as the app reaches it. */
        public String url(String path) {
            return "http://" + host + path;
        }

        Call(String function, JSONObject args, String loginId, String password) {
            this.function = function;
            this.args = args;
            this.loginId = loginId;
            this.password = password;
        }

        /** The argument as text; "" when it is missing or sent as null. */
        public String arg(String key) {
            return args.isNull(key) ? "" : args.optString(key, "");
        }

        public int intArg(String key, int def) {
            try {
                return Integer.parseInt(arg(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static class Function {
        final boolean needsLogin;
        final Handler handler;

        Function(boolean needsLogin, Handler handler) {
            this.needsLogin = needsLogin;
            this.handler = handler;
        }
    }

    public final Store store;
    private final Map<String, Function> functions = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private HttpServer http;

    public ApiServer(Store store) {
        this.store = store;
        new AccountApi(store).install(this);
        new DiscoverApi(store).install(this);
        new CustomerApi(store).install(this);
        new ProductApi(store).install(this);
        new ShopApi(store).install(this);
        new MineApi(store).install(this);
        new OrderApi(store).install(this);
        new SecondApi(store).install(this);
    }

    /** Adds a function under the name the app sends; needsLogin: the caller's headers must match an account. */
    public void add(String name, boolean needsLogin, Handler handler) {
        functions.put(name, new Function(needsLogin, handler));
    }

    /** Adds a display page, matched by its file name in any letter case (e.g. "Shop.aspx"). */
    public void addPage(String name, Page page) {
        pages.put(name.toLowerCase(), page);
    }

    /** Starts a server seeded from seed.json on 127.0.0.1:port (0: a free port). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(Store.seeded());
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/CFDH/data.ashx", this::serveData);
        http.createContext("/", this::serveFile);
        http.start();
        log("listening on 127.0.0.1:" + getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serveData(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod()) || !"/CFDH/data.ashx".equals(ex.getRequestURI().getPath())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = query(ex.getRequestURI().getRawQuery(), "function");
            String loginId = ex.getRequestHeaders().getFirst("LoginId");
            String who = loginId == null ? "-" : loginId;
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JSONObject reply;
            try {
                JSONObject args = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                Call call = new Call(name, args, loginId, ex.getRequestHeaders().getFirst("Password"));
                call.host = ex.getRequestHeaders().getFirst("Host");
                Object data;
                synchronized (store) {
                    data = dispatch(call);
                }
                reply = envelope(OK, call.message, data);
                log(name + " " + who + " -> ok");
            } catch (ApiException e) {
                reply = envelope(e.status, e.getMessage(), null);
                log(name + " " + who + " -> " + e.getMessage());
            } catch (org.json.JSONException e) {
                reply = envelope(REFUSED, "请求格式错误", null);
                log(name + " " + who + " -> bad request: " + e.getMessage());
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** GET of a display page (/cfdh/display/NAME) or of an uploaded picture (/uploadfile/NAME). */
    private void serveFile(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] out = null;
            String type = "text/html; charset=utf-8";
            if (path.toLowerCase().startsWith("/cfdh/display/") && pages.containsKey(name.toLowerCase())) {
                Map<String, String> query = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), query(raw, pair.substring(0, eq)));
                    }
                }
                try {
                    synchronized (store) {
                        out = pages.get(name.toLowerCase()).html(query).getBytes(StandardCharsets.UTF_8);
                    }
                } catch (ApiException e) {
                    out = ("<html><body><p>" + e.getMessage() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/uploadfile/")) {
                out = store.upload(name);
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            }
            log("GET " + path + (out == null ? " -> not found" : ""));
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    static JSONObject envelope(int status, String message, Object data) {
        JSONObject reply = new JSONObject();
        Store.put(reply, "Status", status);
        Store.put(reply, "Message", message);
        return Store.put(reply, "Data", data == null ? JSONObject.NULL : data);
    }

    private Object dispatch(Call call) throws ApiException {
        Function f = functions.get(call.function);
        if (f == null) {
            throw new ApiException("不支持的功能: " + call.function);
        }
        if (f.needsLogin) {
            call.user = store.account(call.loginId);
            if (call.user == null || !call.user.optString("Password").equals(call.password)) {
                throw new ApiException(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
        }
        return f.handler.handle(call);
    }

    static String query(String rawQuery, String key) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }
}
