// Stand-in for the servers this project talks to, none of which can be had here: the SDK's account and
// pay API with its user-centre and pay pages and the ad image, the box upload and the report endpoint.
// In-memory, on loopback, at the port that src/main/assets/channel_config.xml names. Orders stay unpaid
// unless a test calls markPaid.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    public static final int PORT = 18765;
    private static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static StubServer running;

    /** The ad notice type the init answer carries; a test may change it. */
    public int noticeType = 1;
    private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> mainIds = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Map<String, String>> children = new LinkedHashMap<String, Map<String, String>>();
    private final Set<String> paid = new HashSet<String>();
    private HttpServer server;

    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
            running.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            running.server.createContext("/", running);
            running.server.start();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + BASE);
    }

    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    /** What was sent to {@code path}, oldest first (a report's JSON is under "body"). */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("report")) {
            p.put("body", body);
        } else {
            p.putAll(form(body));
        }
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<Map<String, String>>());
        }
        received.get(path).add(p);
        String owner = tokens.get(p.get("token"));
        Map<String, Object> reply;
        switch (path) {
            case "init":
                reply = reply(1, "ok", "sdk_notice_type", noticeType, "sdk_notice_image_url", BASE + "ad.png", "sdk_notice_link_url", BASE + "user/center",
                        "child_account_description", "一个账号可建多个小号", "appid", "wx_stub_app");
                break;
            case "user/login":
                reply = login(p.getOrDefault("account", ""), p.getOrDefault("password", ""));
                break;
            case "user/child_list":
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> child : children.values()) {
                    if (child.get("pid").equals(p.get("pid"))) {
                        list.add(child);
                    }
                }
                reply = reply(1, "ok", "data", list);
                break;
            case "user/child_register":
                if (p.getOrDefault("nickname", "").isEmpty() || !mainIds.containsValue(p.get("pid"))) {
                    reply = reply(0, "小号名称为空或账号不存在");
                    break;
                }
                Map<String, String> child = new HashMap<String, String>();
                child.put("user_id", "c" + (children.size() + 1));
                child.put("nickname", p.get("nickname"));
                child.put("pid", p.get("pid"));
                children.put(child.get("user_id"), child);
                reply = reply(1, "注册成功");
                break;
            case "user/child_login":
                Map<String, String> login = children.get(p.get("user_id"));
                reply = owner == null || login == null || !owner.equals(login.get("pid")) ? reply(0, "登录已失效或小号不存在")
                        : reply(1, "登录成功", "user_id", login.get("user_id"), "account", login.get("nickname"));
                break;
            case "user/verify":
                reply = owner == null || p.getOrDefault("real_name", "").isEmpty() || p.getOrDefault("id_card", "").length() != 18
                        ? reply(0, "请输入正确的姓名和18位身份证号") : reply(1, "认证成功");
                break;
            case "pay":
                reply = owner == null ? reply(0, "登录已失效") : reply(1, "ok", "pay_url", BASE + "pay/page?order_id=" + p.get("order_id"));
                break;
            case "pay/query":
                reply = paid.contains(p.get("order_id")) ? reply(1, "支付成功") : reply(0, "订单未支付");
                break;
            case "user/role":
            case "box":
            case "report":
                reply = reply(1, "ok");
                break;
            case "user/center":
                send(exchange, "text/html; charset=utf-8", page("startSwitchUser({})", "switchChildAccount({})", "closeDialog({})", "closeWindow({})",
                        "changeWindowSize({percent:50})", "shareWeixi({type:2,shareType:1,content:'来玩',title:'分享',url:'" + BASE + "'})")
                        + "<input type='file' accept='image/*'>");
                return;
            case "pay/page":
                send(exchange, "text/html; charset=utf-8", page("closeDialog({})") + "<a href='weixin://wap/pay?order=" + p.get("order_id") + "'>微信支付</a>");
                return;
            case "ad.png":
                BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.ORANGE);
                graphics.fillRect(0, 0, 320, 160);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, "image/png", png.toByteArray());
                return;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "application/json; charset=utf-8", new JSONObject(reply).toString());
    }

    private Map<String, Object> login(String account, String password) {
        if (account.isEmpty() || password.isEmpty()) {
            return reply(0, "请输入账号和密码");
        }
        if (!passwords.containsKey(account)) {
            passwords.put(account, password);
            mainIds.put(account, "u" + (mainIds.size() + 1));
        } else if (!passwords.get(account).equals(password)) {
            return reply(0, "密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, mainIds.get(account));
        return reply(1, "登录成功", "token", token, "user_id", mainIds.get(account));
    }

    private static Map<String, Object> reply(int status, String msg, Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("status", status);
        map.put("return_msg", msg);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A page whose buttons call the JS interface "android" with the given JSON argument. */
    private static String page(String... calls) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (String call : calls) {
            String name = call.substring(0, call.indexOf('('));
            html.append("<button onclick=\"android.").append(name).append("(JSON.stringify(").append(call.substring(name.length() + 1, call.length() - 1))
                    .append("))\">").append(name).append("</button>");
        }
        return html.toString();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, Object content) throws IOException {
        byte[] bytes = content instanceof byte[] ? (byte[]) content : content.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
