// Part of the stand-in backend (see BackendServer): the game module's server (guest and auth login, token
// refresh, game token, game list and tabs, ad config, quit recommendations, play-time and game-data reports)
// and the simple pages of its web screens. Accounts are made and looked up from what the requests carry;
// the game data comes from the files beside this class, with "{base}" replaced by the address the request
// was sent to, so the game pages they name come from this server.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class GameRoutes {
    private static final AtomicLong NEXT_UID = new AtomicLong(1000);
    private static final AtomicLong NEXT_TOKEN = new AtomicLong();
    private static final Map<String, Long> UID_BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Long> UID_BY_PAYLOAD = new ConcurrentHashMap<>();

    private GameRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/xyx_sdk/user/tourist_login", call -> login(NEXT_UID.incrementAndGet()));
        server.route("/xyx_sdk/user/auth_login", call -> {
            Long uid = UID_BY_PAYLOAD.get(common(call).optString("restore_payload"));
            return uid == null ? accountReply(1, "unknown restore payload", "") : login(uid);
        });
        server.route("/xyx_sdk/user/refresh_token", call -> {
            JSONObject common = common(call);
            Long uid = UID_BY_TOKEN.get(common.optString("token"));
            if (uid == null) {
                return accountReply(1, "unknown token", "");
            }
            String token = newToken(uid);
            return accountReply(0, "", ",\"refresh_token\":\"" + token + "\",\"restore_payload\":\"" + payload(uid) + "\"");
        });
        server.route("/xyx_sdk/config/get_game_info", call -> configReply(call, "game-info.json"));
        server.route("/xyx_sdk/config/get_style3_tabs", call -> configReply(call, "game-tabs.json"));
        server.route("/gamesdk/default/cmgamesdk_ad_config.json", call -> BackendServer.Reply.json(text(call, "game-ad-config.json")));
        server.route("/gamesdk/default/cmgamesdk_quit_recommend_info.json", call -> BackendServer.Reply.json(text(call, "game-quit-recommend.json")));
        server.route("/v1/thirdgame/getToken", call -> {
            JSONObject body = json(call.bodyText());
            String token = body.optString("token");
            if (!UID_BY_TOKEN.containsKey(token)) {
                return BackendServer.Reply.json("{\"ret\":1,\"data\":null}");
            }
            String gameToken = "g-" + token;
            long expire = System.currentTimeMillis() / 1000 + 3600;
            return BackendServer.Reply.json("{\"ret\":0,\"data\":{\"cmcp\":{\"game_token\":\"" + gameToken
                    + "\",\"expire_time\":" + expire + "}}}");
        });
        server.route("/xyxjili/gametime_report", call -> report(json(call.bodyText()), "gameid"));
        server.route("/xyxjili/gamedata/report", call -> report(json(call.bodyText()), "game_id"));
        server.route("/luckydraw", call -> page("luckydraw.html"));
        server.route("/credits", call -> page("credits.html"));
        server.route("/game-challenge/home", call -> page("challenge.html"));
        server.route("/sdk/feedback/index.html", call -> page("feedback.html"));
    }

    private static BackendServer.Reply login(long uid) {
        String token = newToken(uid);
        UID_BY_PAYLOAD.put(payload(uid), uid);
        return accountReply(0, "", ",\"user_info\":{\"uid\":" + uid + ",\"token\":\"" + token
                + "\",\"restore_payload\":\"" + payload(uid) + "\"}");
    }

    private static String newToken(long uid) {
        String token = "t-" + uid + "-" + NEXT_TOKEN.incrementAndGet();
        UID_BY_TOKEN.put(token, uid);
        return token;
    }

    private static String payload(long uid) {
        return "p-" + uid;
    }

    private static BackendServer.Reply accountReply(int ret, String msg, String rest) {
        return BackendServer.Reply.json("{\"resp_common\":{\"ret\":" + ret + ",\"msg\":\"" + msg + "\"}" + rest + "}");
    }

    /** The game list and tabs are given to an app that names itself. */
    private static BackendServer.Reply configReply(BackendServer.Call call, String file) throws IOException {
        if (call.query.get("app_id") == null || call.query.get("app_id").isEmpty()) {
            return BackendServer.Reply.json("{\"status\":{\"ret\":1}}");
        }
        return BackendServer.Reply.json("{\"status\":{\"ret\":0},\"data\":" + text(call, file) + "}");
    }

    /** A report is taken when it names its game and carries a known account token. */
    private static BackendServer.Reply report(JSONObject body, String gameField) {
        JSONObject common = body.optJSONObject("common");
        boolean known = common != null && UID_BY_TOKEN.containsKey(common.optString("token"));
        return BackendServer.Reply.json("{\"ret\":" + (known && !body.optString(gameField).isEmpty() ? 0 : 1) + "}");
    }

    private static BackendServer.Reply page(String name) throws IOException {
        return new BackendServer.Reply(200, "text/html; charset=utf-8", BackendServer.data("game-pages/" + name));
    }

    private static String text(BackendServer.Call call, String file) throws IOException {
        return new String(BackendServer.data(file), StandardCharsets.UTF_8)
                .replace("{base}", "http://" + call.header("Host") + "/");
    }

    private static JSONObject common(BackendServer.Call call) throws IOException {
        JSONObject common = json(call.bodyText()).optJSONObject("common");
        return common == null ? new JSONObject() : common;
    }

    private static JSONObject json(String text) throws IOException {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("not JSON: " + text, e);
        }
    }
}
