// Stand-in for the account server: the endpoints of ApiService and the crash-log address, with
// users, flow, products, orders, nodes, messages and crash logs kept in memory. It checks each
// request's signature (SignUtils' shared secret) and answers a JsonRoot: err_code "0000" with
// data, or another code with err_msg. Its nodes are ShadowsocksNode stand-ins on loopback.
// Alone: mvn -B -q test-compile exec:java -Dexec.mainClass=stubs.server.AccountServer
//        -Dexec.classpathScope=test [-Dexec.args=PORT]
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalor.encryptsign.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AccountServer {
    public static final long GB = 1L << 30;
    private static AccountServer shared;

    public static class User {
        /** The login password, which login.php checks and password_update.php changes. */
        public String password;
        /** The connection secret that the server issues: every other request and the user's node use it. */
        public String passwd = UUID.randomUUID().toString();
        public long flow;
        public long flowAll;
    }

    public static class Order {
        public String id;
        public String user;
        public Map<String, Object> product;
        public String payDate;
    }

    public final String address;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> crashLogs = new CopyOnWriteArrayList<>();
    /** While set, crash logs are refused. */
    public volatile boolean refuseCrashLogs;

    private final List<Map<String, Object>> products = new ArrayList<>();
    public final List<Map<String, Object>> nations = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, ShadowsocksNode> nodes = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();
    private final Gson gson = new Gson();

    public AccountServer(int port) throws IOException {
        SignUtils.init(null);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

        addUser("demo", "123456", 10 * GB, 5 * GB / 2);
        addUser("friend", "123456", GB, 0);
        products.add(map("id", "1", "flow", String.valueOf(10 * GB), "money", 1000));
        products.add(map("id", "2", "flow", String.valueOf(50 * GB), "money", 3990));
        nations.add(map("nation", "日本", "img", address + "img/jp.png", "node", Arrays.asList(
                map("server", "127.0.0.2", "name", "东京 1", "method", "aes-256-cfb", "state", 0),
                map("server", "127.0.0.3", "name", "东京 2", "method", "aes-128-cfb", "state", 2))));
        nations.add(map("nation", "美国", "img", address + "img/us.png", "node", Arrays.asList(
                map("server", "127.0.0.4", "name", "洛杉矶", "method", "aes-192-cfb", "state", 1))));
        messages.add(map("id", "1", "title", "欢迎使用", "date", "2026-12-01", "content", "新用户注册即送1GB流量。"));
        messages.add(map("id", "2", "title", "节点维护通知", "date", "2026-12-10", "content", "东京 2 节点维护中。"));
    }

    /** The server that the tests share, started once per JVM; the app is pointed at it. */
    public static synchronized AccountServer shared() throws IOException {
        if (shared == null) {
            shared = new AccountServer(0);
            System.setProperty("vpn.server", shared.address);
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Account server stand-in at " + server.address + " (run the app with -Dvpn.server=" + server.address + ")");
    }

    public void addUser(String name, String password, long flowAll, long flow) {
        User user = new User();
        user.password = password;
        user.flowAll = flowAll;
        user.flow = flow;
        users.put(name, user);
    }

    /**
     * The payment provider's notice that an order is paid: its flow goes to the user.
     */
    public void paymentNotify(String orderId) {
        Order order = orders.get(orderId);
        if (order.payDate != null) return;
        order.payDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        users.get(order.user).flowAll += Long.parseLong((String) order.product.get("flow"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            // A plain flag: one solid colour for each nation.
            BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(path.hashCode() & 0xffffff));
            graphics.fillRect(0, 0, 32, 24);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
                fields.put(entry.getKey(), entry.getValue().getAsString());
            }
            Map<String, Object> answer;
            synchronized (this) {
                answer = signed(fields) ? answer(path, fields) : error("9001", "签名错误");
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The app signs the non-empty fields in their order, then timestamp and language.
     */
    private static boolean signed(Map<String, String> fields) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (Arrays.asList("sign", "timestamp", "language").contains(field.getKey()) || field.getValue().isEmpty()) continue;
            pairs.add(field.getKey());
            pairs.add(field.getValue());
        }
        pairs.addAll(Arrays.asList("timestamp", fields.get("timestamp"), "language", fields.get("language")));
        return fields.get("timestamp") != null
                && SignUtils.sign(pairs.toArray(new String[0])).toUpperCase().equals(fields.get("sign"));
    }

    private Map<String, Object> answer(String path, Map<String, String> f) throws IOException {
        String name = f.get("user_name");
        switch (path) {
            case "/login.php":
                if (!users.containsKey(name) || !users.get(name).password.equals(f.get("password"))) {
                    return error("1002", "用户名或密码错误");
                }
                return ok(loginInfo(name));
            case "/pro_register.php":
                if (name == null || name.isEmpty() || users.containsKey(name)) return error("1003", "用户名已存在");
                if (!f.get("password").equals(f.get("password_two"))) return error("1004", "两次输入的密码不一致");
                addUser(name, f.get("password"), GB, 0);
                return ok("");
            case "/pub/error":
                if (refuseCrashLogs) return error("1009", "服务器繁忙");
                crashLogs.add(f);
                return ok("");
        }
        User user = users.get(name == null ? "" : name);
        if (user == null || !user.passwd.equals(f.get("passwd"))) return error("1002", "用户名或密码错误");
        switch (path) {
            case "/user.php":
                return ok(loginInfo(name));
            case "/password_update.php":
                if (!f.get("password_new").equals(f.get("password_new_two"))) return error("1004", "两次输入的密码不一致");
                user.password = f.get("password_new");
                return ok("");
            case "/product.php":
                return ok(products);
            case "/order.php":
                for (Map<String, Object> product : products) {
                    if (product.get("id").equals(f.get("product_id"))) {
                        Order order = new Order();
                        order.id = "P" + orderCount.incrementAndGet();
                        order.user = name;
                        order.product = product;
                        orders.put(order.id, order);
                        return ok(map("partner_order_id", order.id, "sdk_params",
                                "out_trade_no=" + order.id + "&total_amount=" + (int) product.get("money") / 100.0));
                    }
                }
                return error("1005", "产品不存在");
            case "/check_order.php":
                Order order = orders.get(f.get("partner_order_id"));
                if (order == null || !order.user.equals(name)) return error("1005", "订单不存在");
                if (order.payDate == null) return error("1006", "订单未支付");
                return ok(map("partner_order_id", order.id));
            case "/buy_log.php":
                List<Object> records = new ArrayList<>();
                for (Order paid : orders.values()) {
                    if (paid.user.equals(name) && paid.payDate != null) {
                        records.add(map("flow", paid.product.get("flow"), "money",
                                String.valueOf((int) paid.product.get("money") / 100.0), "payDate", paid.payDate));
                    }
                }
                return ok(records);
            case "/node_nation.php":
                return ok(nations);
            case "/port.php":
                for (Map<String, Object> nation : nations) {
                    for (Object node : (List<?>) nation.get("node")) {
                        Map<?, ?> info = (Map<?, ?>) node;
                        if (!info.get("server").equals(f.get("server"))) continue;
                        String key = info.get("server") + " " + name + " " + user.passwd;
                        if (!nodes.containsKey(key)) {
                            try {
                                nodes.put(key, new ShadowsocksNode((String) info.get("server"), (String) info.get("method"), user.passwd));
                            } catch (java.security.GeneralSecurityException e) {
                                return error("1008", e.getMessage());
                            }
                        }
                        return ok(map("port", String.valueOf(nodes.get(key).getPort())));
                    }
                }
                return error("1007", "节点不存在");
            case "/giving.php":
                User recipient = users.get(f.get("giving_user_name"));
                if (recipient == null) return error("1010", "被赠送人不存在");
                long amount;
                try {
                    amount = (long) (Double.parseDouble(f.get("giving_flow")) * GB);
                } catch (NumberFormatException e) {
                    return error("1011", "流量数量错误");
                }
                if (amount <= 0 || amount > user.flowAll - user.flow) return error("1012", "剩余流量不足");
                user.flowAll -= amount;
                recipient.flowAll += amount;
                return ok("");
            case "/free.php":
                user.flowAll += GB;
                return ok(map("msg", "观看广告获得1GB流量"));
            case "/article.php":
                return ok(messages);
        }
        return error("1404", "未知接口");
    }

    private Map<String, Object> loginInfo(String name) {
        User user = users.get(name);
        return map("user_name", name, "passwd", user.passwd, "flow", String.valueOf(user.flow),
                "flow_all", String.valueOf(user.flowAll));
    }

    private static Map<String, Object> ok(Object data) {
        return map("err_code", "0000", "err_msg", "", "data", data);
    }

    private static Map<String, Object> error(String code, String message) {
        return map("err_code", code, "err_msg", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
