// Stand-in for the app's backend at AppUtils.API_URL, which can't be had here: a small HTTP server
// (the JDK's com.sun.net.httpserver) that does the work of each endpoint the app posts to, keeping
// users, tasks, earnings, recharges, notifications and messages in memory. Its own data (version,
// ad codes, task plan, rates, how-to-use text, payment methods, blocked mobiles) is
// server-data.json beside it. OTPs are written to its log, the stand-in for the SMS.
// Alone: ApiServer PORT serves http://127.0.0.1:PORT/v1/ (API_URL) and http://127.0.0.1:PORT/
// (SERVER_URL, where the payment logos are).
package com.peltetor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final Logger LOG = Logger.getLogger("ApiServer");
    static final List<String> TASK_TYPES = Arrays.asList(
            "success_views", "success_click", "success_install", "reject_click", "reject_install");
    static final List<String> EARNING_TYPES = Arrays.asList(
            "success_views", "success_click", "success_install", "reffaral");

    private final HttpServer http;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    // every list is kept newest first
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> tasks = new ArrayList<>();
    private final List<JSONObject> earnings = new ArrayList<>();
    private final List<JSONObject> recharges = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();

    private ApiServer(int port) throws IOException, JSONException {
        try (InputStream in = ApiServer.class.getResourceAsStream("server-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static ApiServer start(int port) throws IOException, JSONException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(Integer.parseInt(args[0]));
        System.out.println("API server at http://127.0.0.1:" + server.port() + "/v1/");
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        byte[] body;
        try {
            JSONObject answer = null;
            if (path.startsWith("/logos/")) {
                body = logo(path.substring("/logos/".length()).replace(".png", ""));
            } else {
                if (path.startsWith("/v1/") && "POST".equals(exchange.getRequestMethod())) {
                    Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8));
                    synchronized (this) {
                        answer = answer(path.substring("/v1/".length()), params);
                    }
                }
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                code = 404;
                body = ("{\"ResponseMsg\":\"Not found\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.getResponseHeaders().set("Content-Type", answer == null ? "image/png" : "application/json");
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request to " + path + " failed", e);
            code = 500;
            body = ("{\"ResponseMsg\":\"Server error\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    JSONObject answer(String path, Map<String, String> p) throws JSONException {
        JSONObject out = new JSONObject();
        String userId = String.valueOf(p.get("user_id"));
        JSONObject user = find(users, "user_id", userId);
        int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) : 0;
        switch (path) {
            case "user/registration": {
                if (find(users, "user_mobile", p.get("mobile")) != null) {
                    return status(out, "201", "This mobile number is already registered.");
                }
                JSONObject referrer = find(users, "user_invite", p.get("referral_code"));
                user = new JSONObject().put("user_id", String.valueOf(nextId++))
                        .put("user_firstname", p.get("firstname")).put("user_mobile", p.get("mobile"))
                        .put("password", p.get("password")).put("user_invite", newInviteCode())
                        .put("user_created", now()).put("user_isverified", "0")
                        .put("referred_by", referrer == null ? "" : referrer.getString("user_id"))
                        .put("device_id", p.get("device_id"));
                users.add(0, user);
                LOG.info("Registration of " + p.get("mobile") + " from device " + p.get("device_id"));
                if (referrer != null) {
                    earn(referrer.getString("user_id"), "reffaral");
                }
                sendOtp(user);
                return status(out, "200", "Registration successful.").put("ResultData", profile(user, false));
            }
            case "user/login": {
                user = find(users, "user_mobile", p.get("mobile"));
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return status(out, "201", "Invalid mobile number or password.");
                }
                user.put("device_id", p.get("device_id"));
                LOG.info("Login of " + p.get("mobile") + " from device " + p.get("device_id"));
                return status(out, "200", "Login successful.").put("ResultData", profile(user, true));
            }
            case "user/verified_otp": {
                user = find(users, "user_mobile", p.get("user_mobile"));
                boolean verified = user != null && user.getString("otp").equals(p.get("user_otp"));
                if (verified) {
                    user.put("user_isverified", "1");
                }
                return out.put("Result", String.valueOf(verified));
            }
            case "user/resend_otp": {
                user = find(users, "user_mobile", p.get("user_mobile"));
                if (user == null) {
                    return status(out, "201", "This mobile number is not registered.");
                }
                sendOtp(user);
                return status(out, "200", "OTP sent.");
            }
            case "ads_manager/ads_account": {
                boolean blocked = false;
                for (int i = 0; user != null && i < data.getJSONArray("blocked").length(); i++) {
                    blocked |= data.getJSONArray("blocked").getString(i).equals(user.getString("user_mobile"));
                }
                out.put("isActive", blocked ? "0" : "1")
                        .put("Restriction On Per Day Clicks", String.valueOf(planCount("Click") + planCount("Install")))
                        .put("version", data.getString("version"))
                        .put("ResultData", data.getJSONArray("ads"));
                if (user != null) {
                    out.put("total_click", String.valueOf(count(userId, today(), "success_click")
                            + count(userId, today(), "reject_click") + count(userId, today(), "success_install")
                            + count(userId, today(), "reject_install")));
                }
                return out;
            }
            case "ads_manager/ads_setting":
                return out.put("ResultData", data.getJSONArray("plan"));
            case "task_manager/getTaskList": {
                JSONArray plan = data.getJSONArray("plan");
                JSONObject today = new JSONObject()
                        .put("today_views", plan.getJSONObject(plan.length() - 1).getString("ads_counter"))
                        .put("today_click", String.valueOf(planCount("Click")))
                        .put("today_install", String.valueOf(planCount("Install")));
                for (String type : TASK_TYPES) {
                    today.put(type, String.valueOf(count(userId, p.get("current_date"), type)));
                }
                return out.put("ResultData", today);
            }
            case "task_manager/updateTaskStatus": {
                String type = p.get("task_type");
                if (user == null || !TASK_TYPES.contains(type)) {
                    return status(out, "201", "Unknown user or task.");
                }
                tasks.add(0, new JSONObject().put("user_id", userId).put("task_type", type).put("date", today()));
                if (type.startsWith("success_")) {
                    earn(userId, type);
                }
                return status(out, "200", "Task status updated.");
            }
            case "earning/getMyEarning": {
                JSONArray totals = new JSONArray();
                for (String type : EARNING_TYPES) {
                    totals.put(new JSONObject().put("earning_type", type)
                            .put("total_amount", String.valueOf(sum(earnings, userId, "earning_type", type))));
                }
                return out.put("Balance", String.valueOf(balance(userId))).put("ResultData", totals);
            }
            case "earning/recharge_request": {
                int amount;
                try {
                    amount = Integer.parseInt(p.get("recharge_amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (user == null || amount <= 0) {
                    return status(out, "201", "Please enter a valid amount.");
                }
                if (amount > balance(userId)) {
                    return status(out, "201", "Your balance is too low for this recharge.");
                }
                String mobile = p.get("recharge_mobile");
                recharges.add(0, new JSONObject().put("user_id", userId).put("recharge_mobile", mobile)
                        .put("recharge_amount", String.valueOf(amount))
                        .put("payment_method", p.containsKey("payment_method") ? p.get("payment_method") : "")
                        .put("recharge_request", now()).put("recharge_status", "pending"));
                notifications.add(0, new JSONObject().put("user_id", userId)
                        .put("notification_id", String.valueOf(notifications.size() + 1))
                        .put("message_title", "Recharge request")
                        .put("full_message", "Your recharge of Rs." + amount + " for " + mobile + " is pending.")
                        .put("message_types", "recharge").put("notification_created", now()));
                return status(out, "200", "Your recharge request is accepted.");
            }
            case "earning/history":
                return out.put("ResultData", page(recharges, "user_id", userId, start));
            case "messages/sendMessage":
                messages.add(0, new JSONObject().put("user_id", userId)
                        .put("message_id", String.valueOf(messages.size() + 1)).put("sender_id", userId)
                        .put("message_content", p.get("message")).put("message_created", now())
                        .put("type", "send"));
                return status(out, "200", "Message sent.");
            case "messages/getMessageList":
                return out.put("ResultData", page(messages, "user_id", userId, start));
            case "user/getNetwork": {
                JSONArray joined = page(users, "referred_by", userId, start);
                JSONArray members = new JSONArray();
                for (int i = 0; i < joined.length(); i++) {
                    JSONObject member = joined.getJSONObject(i);
                    members.put(new JSONObject().put("user_id", member.getString("user_id"))
                            .put("user_invite", member.getString("user_invite"))
                            .put("user_firstname", member.getString("user_firstname"))
                            .put("user_mobile", member.getString("user_mobile")));
                }
                return out.put("ResultData", members);
            }
            case "user/getNotificationList":
                return out.put("ResultData", page(notifications, "user_id", userId, start));
            case "user/getInformation":
                return out.put("ResultData", new JSONObject().put("info_description", data.getString("info")));
            case "user/getPaymentMethodList": {
                JSONArray methods = new JSONArray();
                JSONArray known = data.getJSONArray("payment_methods");
                for (int i = 0; i < known.length(); i++) {
                    String id = known.getJSONObject(i).getString("method_id");
                    methods.put(new JSONObject().put("method_id", id)
                            .put("method_name", known.getJSONObject(i).getString("method_name"))
                            .put("logo_url", "logos/" + id + ".png"));
                }
                return out.put("ResultData", methods);
            }
            default:
                return null;
        }
    }

    private static JSONObject status(JSONObject out, String code, String message) throws JSONException {
        return out.put("ResponseCode", code).put("ResponseMsg", message);
    }

    private static JSONObject profile(JSONObject user, boolean withVerified) throws JSONException {
        JSONObject profile = new JSONObject();
        for (String key : new String[] {"user_id", "user_firstname", "user_mobile", "user_invite", "user_created"}) {
            profile.put(key, user.getString(key));
        }
        return withVerified ? profile.put("user_isverified", user.getString("user_isverified")) : profile;
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static JSONArray page(List<JSONObject> rows, String key, String value, int start) {
        JSONArray page = new JSONArray();
        int seen = 0;
        for (JSONObject row : rows) {
            if (row.optString(key).equals(value) && seen++ >= start && page.length() < 10) {
                page.put(row);
            }
        }
        return page;
    }

    private int count(String userId, String date, String type) {
        int count = 0;
        for (JSONObject task : tasks) {
            if (task.optString("user_id").equals(userId) && task.optString("date").equals(date)
                    && task.optString("task_type").equals(type)) {
                count++;
            }
        }
        return count;
    }

    private int planCount(String task) throws JSONException {
        JSONArray plan = data.getJSONArray("plan");
        int count = 0;
        for (int i = 0; i < plan.length(); i++) {
            if (plan.getJSONObject(i).getString("ads_task").equals(task)) {
                count++;
            }
        }
        return count;
    }

    private void earn(String userId, String type) throws JSONException {
        earnings.add(0, new JSONObject().put("user_id", userId).put("earning_type", type)
                .put("amount", data.getJSONObject("rates").getInt(type)));
    }

    private static int sum(List<JSONObject> rows, String userId, String key, String value) {
        int sum = 0;
        for (JSONObject row : rows) {
            if (row.optString("user_id").equals(userId) && (key == null || row.optString(key).equals(value))) {
                sum += row.has("amount") ? row.optInt("amount") : row.optInt("recharge_amount");
            }
        }
        return sum;
    }

    private int balance(String userId) {
        return sum(earnings, userId, null, null) - sum(recharges, userId, null, null);
    }

    private void sendOtp(JSONObject user) throws JSONException {
        String otp = String.format("%04d", random.nextInt(10000));
        user.put("otp", otp);
        LOG.info("OTP for " + user.getString("user_mobile") + ": " + otp);
    }

    private String newInviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < 6 || find(users, "user_invite", code.toString()) != null) {
            if (code.length() == 6) {
                code.setLength(0);
            }
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private byte[] logo(String methodId) throws JSONException, IOException {
        JSONArray methods = data.getJSONArray("payment_methods");
        for (int i = 0; i < methods.length(); i++) {
            if (methods.getJSONObject(i).getString("method_id").equals(methodId)) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(methods.getJSONObject(i).getString("color")).getRGB();
                for (int x = 0; x < 48; x++) {
                    for (int y = 0; y < 48; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        return null;
    }

    private static String now() {
        return utc("yyyy-MM-dd HH:mm:ss");
    }

    private static String today() {
        return utc("yyyy-MM-dd");
    }

    private static String utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
