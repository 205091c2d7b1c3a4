// Part of the stand-in backend (see BackendServer): the app's API under "/a/" (config, read-inject script,
// ad reports, user actions, opened app tasks, reading state). The config comes from app-info.json beside this
// class, with "{base}" replaced by the address the request was sent to, so the files it names come from this server.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApiRoutes {
    public static final String API = "/a/5.0/";
    /** The key the app's EncryptionFactory uses for ad reports. */
    static final byte[] AD_REPORT_KEY = "qk-ad-report-key".getBytes(StandardCharsets.US_ASCII);

    /** Decrypted ad reports in the order they came, one JSON text each. */
    private static final List<String> AD_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private ApiRoutes() {
    }

    static void register(BackendServer server) {
        server.route(API + "app.getInfo", config(UnaryOperator.identity()));
        server.route(API + "reading.injectJs", call -> {
            byte[] js = BackendServer.data("read-inject.js");
            return ok("{\"js\":" + quote(js == null ? "" : new String(js, StandardCharsets.UTF_8)) + "}");
        });
        server.route(API + "report/ad.report", call -> {
            AD_EVENTS.add(decrypt(call.bodyText()));
            return ok("{\"init_reward_video\":[],\"init_banner\":[],\"init_reward_video_v2\":null}");
        });
        server.route(API + "user.action", call -> ok("{\"received\":" + quote(call.form().get("action_id")) + "}"));
        // an opened app task counts (status 1) when it names a task and the app was there to open
        server.route(API + "subtask.open", call -> {
            java.util.Map<String, String> form = call.form();
            boolean counted = "1".equals(form.get("installed")) && form.get("task_id") != null && !form.get("task_id").isEmpty();
            return ok("{\"status\":" + (counted ? 1 : 0) + "}");
        });
        server.route(API + "reading.updateState", call -> ok("{\"length\":" + call.body.length + "}"));
    }

    /** The ad reports this server decrypted, oldest first. */
    /** The config route: app-info.json with "{base}" set to the request's address, then the given edit. */
    public static BackendServer.Route config(UnaryOperator<String> edit) {
        return call -> ok(edit.apply(new String(BackendServer.data("app-info.json"), StandardCharsets.UTF_8)
                .replace("{base}", "http://" + call.header("Host") + "/")));
    }

    public static List<String> adEvents() {
        synchronized (AD_EVENTS) {
            return new ArrayList<>(AD_EVENTS);
        }
    }

    static BackendServer.Reply ok(String payload) {
        return BackendServer.Reply.json("{\"err_code\":0,\"err_msg\":\"\",\"payload\":" + payload + "}");
    }

    /** Base64 of a 16-byte IV followed by AES/CBC/PKCS5 cipher text, as EncryptionFactory writes it. */
    static String decrypt(String text) throws IOException {
        try {
            byte[] all = java.util.Base64.getDecoder().decode(text.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AD_REPORT_KEY, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException("undecryptable ad report", e);
        }
    }

    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }
}
