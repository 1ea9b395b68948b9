/*
 * Stand-in for the SDK's server (the sign-in and billing service behind Constant.REQUEST_URL), on 127.0.0.1 only.
 * Replies come from the data files in the folder named by the system property sdkserver.dir, read at each
 * request: ok.txt (host probe), init.json, get_user_certification.json, update_user_game_time.json, page.html.
 * init echoes the posted appid/gameid and the server's time; "{gameid}" and "{host}" in init.json are filled
 * from the request. The user's online time posted to update_user_game_time is kept
 * and answered by get_user_certification.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {

    private static final String API = "/index.php/msdk/";
    private static final List<String> PAGES = Arrays.asList("login", "pay", "buoy", "close", "trial", "usercenter", "certification_page");
    private static final Map<String, Integer> onlineTimes = new HashMap<>();
    private static HttpServer server;

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        answer(ex);
                    } catch (Exception e) {
                        send(ex, 500, "text/plain", String.valueOf(e));
                    }
                }
            });
            server.start();
            System.out.println("SdkServer: 127.0.0.1:" + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        System.out.println("SdkServer: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p.keySet());
        String name = path.startsWith(API) ? path.substring(API.length()) : "";
        if (path.equals("/ok.txt")) {
            send(ex, 200, "text/plain", file("ok.txt"));
        } else if (name.equals("init")) {
            send(ex, 200, "application/json", init(p, ex.getRequestHeaders().getFirst("Host")));
        } else if (name.equals("get_user_certification") && has(p, "username", "token", "gameid")) {
            JSONObject reply = new JSONObject(file("get_user_certification.json"));
            if (onlineTimes.containsKey(p.get("username"))) {
                reply.getJSONObject("data").getJSONObject("info").put("online_duration", onlineTimes.get(p.get("username")));
            }
            send(ex, 200, "application/json", reply.toString());
        } else if (name.equals("update_user_game_time") && has(p, "username", "token", "gameid", "online_duration")) {
            onlineTimes.put(p.get("username"), Integer.parseInt(p.get("online_duration")));
            send(ex, 200, "application/json", file("update_user_game_time.json"));
        } else if (name.equals("get_user_certification") || name.equals("update_user_game_time")) {
            send(ex, 200, "application/json", error("参数错误"));
        } else if (PAGES.contains(name)) {
            send(ex, 200, "text/html; charset=utf-8", file("page.html").replace("{page}", name));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static String init(Map<String, String> p, String host) throws IOException, JSONException {
        if (!has(p, "appid", "gameid")) return error("appid或gameid错误");
        String text = file("init.json").replace("{gameid}", URLEncoder.encode(p.get("gameid"), "UTF-8")).replace("{host}", host);
        JSONObject reply = new JSONObject(text);
        reply.getJSONObject("data").put("gameid", p.get("gameid")).put("appid", p.get("appid"))
                .put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return reply.toString();
    }

    private static String error(String msg) throws JSONException {
        return new JSONObject().put("state", "error").put("msg", msg).put("data", "").toString();
    }

    private static boolean has(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) == null || p.get(k).trim().isEmpty()) return false;
        return true;
    }

    /** The query and an x-www-form-urlencoded body, as one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(System.getProperty("sdkserver.dir"), name).toPath()), "UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
