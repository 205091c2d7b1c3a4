// Part of the stand-in backend (see BackendServer): the old API that the older screens call under
// "/zq_api/" (accounts and profiles, phone binding, help, exchanges, levels, income log, promotion,
// offer-wall list). Each device (header X-QK-DEVICE) has an account, made on its first call from
// "new_user" in old-api.json; the lists, notices and texts come from that file, with "{base}" replaced by
// this server's address. Accounts, codes, exchanges and feedback live as long as the server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class OldApiRoutes {
    public static final String API = "/zq_api/";
    private static final List<String> PROFILE_FIELDS = Arrays.asList("nickname", "user_gender", "user_birthday", "user_profession");

    private final BackendServer server;
    private final Map<String, JsonObject> accountOfDevice = new ConcurrentHashMap<>();
    private final List<JsonObject> accounts = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private static OldApiRoutes last;

    private OldApiRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        OldApiRoutes api = new OldApiRoutes(server);
        last = api;
        server.route(API + "user.info", call -> ok(api.account(call)));
        server.route(API + "user.saveProfile", api::saveProfile);
        server.route(API + "user.uploadAvatar", api::uploadAvatar);
        server.route(API + "user.verifyCode", api::verifyCode);
        server.route(API + "user.bindMobile", api::bindMobile);
        server.route(API + "user.levels", call -> ok(data(call).getAsJsonObject("levels")));
        server.route(API + "user.log", call -> list(api.account(call).getAsJsonObject("log")
                .getAsJsonArray(call.form().getOrDefault("type", "0"))));
        server.route(API + "help.faq", call -> list(data(call).getAsJsonArray("faq")));
        server.route(API + "help.contact", call -> list(data(call).getAsJsonArray("contact")));
        server.route(API + "help.feedback", api::feedback);
        server.route(API + "app.version", call -> ok(data(call).getAsJsonObject("version")));
        server.route(API + "app.messages", call -> ok(data(call).getAsJsonObject("messages")));
        server.route(API + "exchange.items", call -> list(data(call).getAsJsonArray("exchange_items")));
        server.route(API + "exchange.couponUrl", call -> ok(object("url", data(call).get("coupon_url").getAsString())));
        server.route(API + "exchange.conditions", call -> list(conditions(call)));
        server.route(API + "exchange.submit", api::exchange);
        server.route(API + "promote.disciples", api::disciples);
        server.route(API + "promote.shareMsg", call -> ok(data(call).getAsJsonObject("share_msg")));
        server.route(API + "promote.shared", call -> {
            JsonObject account = api.account(call);
            account.addProperty("share_times", account.has("share_times") ? account.get("share_times").getAsInt() + 1 : 1);
            return ok(new JsonObject());
        });
        server.route(API + "task.union", call -> list(data(call).getAsJsonArray("union_tasks")));
    }

    /** The verification code last sent to the phone by the latest server, or null: the call the user would get. */
    public static String codeFor(String mobile) {
        return last.codes.get(mobile);
    }

    /** The feedback received by the latest server, oldest first. */
    public static List<String> feedback() {
        return new ArrayList<>(last.feedback);
    }

    private synchronized JsonObject account(BackendServer.Call call) throws IOException {
        String device = call.header("X-QK-DEVICE");
        JsonObject template = data(call).getAsJsonObject("new_user");
        return accountOfDevice.computeIfAbsent(device == null ? "" : device, d -> {
            JsonObject account = template.deepCopy();
            account.addProperty("id", String.valueOf(10001 + accounts.size()));
            if (account.get("nickname").getAsString().isEmpty()) {
                account.addProperty("nickname", "用户" + account.get("id").getAsString());
            }
            JsonObject log = new JsonObject();
            for (int type = 0; type < 4; type++) {
                log.add(String.valueOf(type), new JsonArray());
            }
            account.add("log", log);
            accounts.add(account);
            return account;
        });
    }

    private BackendServer.Reply saveProfile(BackendServer.Call call) throws IOException {
        Map<String, String> form = call.form();
        String name = form.get("name");
        String value = form.getOrDefault("value", "").trim();
        if (!PROFILE_FIELDS.contains(name)) {
            return error("", "未知的资料项");
        }
        if (value.isEmpty() || value.length() > 16) {
            return error("", "资料内容需为1到16个字");
        }
        account(call).addProperty(name, value);
        return ok(new JsonObject());
    }

    private BackendServer.Reply uploadAvatar(BackendServer.Call call) throws IOException {
        byte[] picture = filePart(call, "avatar");
        if (picture == null || picture.length == 0) {
            return error("", "没有收到头像图片");
        }
        JsonObject account = account(call);
        String path = API + "avatar/" + account.get("id").getAsString() + "-" + Math.abs(random.nextInt()) + ".png";
        server.route(path, c -> new BackendServer.Reply(200, "image/png", picture));
        String url = "http://" + call.header("Host") + path;
        account.addProperty("absolute", url);
        return ok(object("absolute", url));
    }

    private BackendServer.Reply verifyCode(BackendServer.Call call) {
        String mobile = call.form().getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return error("", "手机号码不正确");
        }
        codes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return ok(new JsonObject());
    }

    private synchronized BackendServer.Reply bindMobile(BackendServer.Call call) throws IOException {
        Map<String, String> form = call.form();
        String mobile = form.getOrDefault("mobile", "");
        String code = form.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            return error("验证失败", "验证码不正确");
        }
        JsonObject owner = null;
        synchronized (accounts) {
            for (JsonObject account : accounts) {
                if (mobile.equals(account.get("mobile_number").getAsString())) {
                    owner = account;
                }
            }
        }
        JsonObject account = account(call);
        if ("2".equals(form.get("type"))) {
            if (owner == null) {
                return error("切换失败", "该手机号还没有绑定账号");
            }
            accountOfDevice.put(call.header("X-QK-DEVICE"), owner);
        } else if (owner != null && owner != account) {
            return error("绑定失败", "该手机号已绑定其他账号");
        } else {
            account.addProperty("mobile_number", mobile);
        }
        codes.remove(mobile);
        return ok(new JsonObject());
    }

    private BackendServer.Reply feedback(BackendServer.Call call) {
        String content = call.form().getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return error("", "意见内容不能为空");
        }
        feedback.add(content);
        return ok(new JsonObject());
    }

    private static JsonArray conditions(BackendServer.Call call) throws IOException {
        JsonArray conditions = data(call).getAsJsonObject("conditions").getAsJsonArray(call.form().getOrDefault("type", ""));
        return conditions == null ? new JsonArray() : conditions;
    }

    private synchronized BackendServer.Reply exchange(BackendServer.Call call) throws IOException {
        Map<String, String> form = call.form();
        String type = form.getOrDefault("type", "");
        String account = form.getOrDefault("account", "");
        JsonObject condition = null;
        for (JsonElement element : conditions(call)) {
            if (element.getAsJsonObject().get("price").getAsString().equals(form.get("price"))) {
                condition = element.getAsJsonObject();
            }
        }
        if (condition == null) {
            return error("", "兑换金额不存在");
        }
        if (account.isEmpty() || ("huafei".equals(type) && !account.matches("1\\d{10}"))
                || ("zhifubao".equals(type) && form.getOrDefault("real_name", "").isEmpty())) {
            return error("", "兑换帐号信息不完整");
        }
        JsonObject user = account(call);
        long coins = Long.parseLong(user.get("currency").getAsString());
        long cost = Long.parseLong(condition.get("integral").getAsString());
        if (coins < cost) {
            return error("", "金币不足，还差" + (cost - coins) + "金币");
        }
        user.addProperty("currency", String.valueOf(coins - cost));
        JsonObject entry = object("title", ("huafei".equals(type) ? "话费充值 " : "支付宝提现 ") + condition.get("price").getAsString() + "元");
        entry.addProperty("content", "-" + cost + "金币");
        user.getAsJsonObject("log").getAsJsonArray("2").add(entry);
        JsonObject reply = user.deepCopy();
        reply.addProperty("wait_string", data(call).get("wait_string").getAsString());
        return ok(reply);
    }

    private synchronized BackendServer.Reply disciples(BackendServer.Call call) throws IOException {
        JsonObject user = account(call);
        String id = user.get("id").getAsString();
        int apprentices = 0;
        int grandsons = 0;
        synchronized (accounts) {
            for (JsonObject account : accounts) {
                String master = account.get("masterid").getAsString();
                if (id.equals(master)) {
                    apprentices++;
                }
                for (JsonObject other : accounts) {
                    if (id.equals(other.get("masterid").getAsString()) && other.get("id").getAsString().equals(master)) {
                        grandsons++;
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", Integer.parseInt(id));
        reply.addProperty("apprentice_num", apprentices);
        reply.addProperty("grandson_num", grandsons);
        for (String field : new String[]{"apprentice_reward", "grandson_reward", "apprentice_integral", "seniority_site"}) {
            reply.add(field, user.get(field));
        }
        return ok(reply);
    }

    /** The bytes of the multipart form's file part of that name, or null. */
    private static byte[] filePart(BackendServer.Call call, String name) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = call.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length());
        int part = text.indexOf("name=\"" + name + "\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static JsonObject data(BackendServer.Call call) throws IOException {
        String text = new String(BackendServer.data("old-api.json"), StandardCharsets.UTF_8)
                .replace("{base}", "http://" + call.header("Host") + "/");
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static BackendServer.Reply ok(JsonObject entity) {
        JsonObject reply = entity.deepCopy();
        reply.remove("log");
        reply.addProperty("info", 1);
        return BackendServer.Reply.json(reply.toString());
    }

    private static BackendServer.Reply list(JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.addProperty("info", 1);
        reply.add("data", items == null ? new JsonArray() : items);
        return BackendServer.Reply.json(reply.toString());
    }

    private static BackendServer.Reply error(String title, String message) {
        JsonObject reply = object("title", title);
        reply.addProperty("info", -1);
        reply.addProperty("error", message);
        return BackendServer.Reply.json(reply.toString());
    }
}
