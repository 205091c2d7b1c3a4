/*
 * Signs a string for the web page. handle appends a fixed suffix to the str field, hashes the
 * result with md5 and replies with the upper-case hex digest under signature. Without str, or when
 * hashing yields an empty string, the reply carries no signature.
 */
package me.garbevo.money.webview.handlers;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class SignatureHandler extends BaseMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String logTag = this.getClass().getSimpleName();

    public SignatureHandler() {
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 971, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }

        JSONObject arg = this.getData(data);
        String callbackId = this.getStringValueByField(data, "callbackId");
        String str = null;
        if (arg.has("str")) {
            str = this.getStringValueByField(arg, "str");
            // Concatenation happens before hashing, so the digest covers str followed by the
            // constant.
            str += "SIGNATURE_SALT_PLACEHOLDER";
        }

        String signature = str == null ? null : md5(str);
        // String.valueOf logs the text null when str was absent.
        Log.i(this.logTag, String.valueOf(signature));
        String rspObj;
        // A null callback also selects the plain response, but that response is then never sent.
        if (callback == null || signature == null || signature.equals("")) {
            rspObj = this.makeResponse(callbackId);
        } else {
            rspObj = this.makeResponseWithResults(callbackId, new Object[]{"signature", signature});
        }
        if (callback != null) {
            callback.onCallback(rspObj);
        }
    }

    // upper-case hex MD5 of the string
    private String md5(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 972, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so for non-ASCII input the digest
            // depends on it.
            byte[] bs = digest.digest(str.getBytes());
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < bs.length; ++i) {
                // Masking with 255 turns a negative byte into the range 0 to 255; for example, -1
                // becomes 255 and prints ff. A single digit such as a is padded to 0a, so the 16
                // digest bytes always give 32 hex characters.
                String s = Integer.toHexString(bs[i] & 255);
                if (s.length() == 1) {
                    s = "0" + s;
                }

                stringBuilder.append(s);
            }

            return stringBuilder.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty result makes handle reply without a signature.
            return "";
        }
    }
}
