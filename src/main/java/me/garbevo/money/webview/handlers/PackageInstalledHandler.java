/*
 * Answers whether an app with a given package name is installed by asking the PackageManager for
 * its PackageInfo, and replies with installed set to 1 or 0.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

// 判断第三方应用是否安装
public class PackageInstalledHandler extends BaseMessageHandler implements MessageHandler {

    private static String TAG = "c";
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    public PackageInstalledHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 848, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject arg = this.getData(data);
        String callbackId = this.getStringValueByField(data, "callbackId");
        // A message without pkg, or one with no callback, produces no reply.
        if (arg.has("pkg")) {
            String pkg = this.getStringValueByField(arg, "pkg");
            if (callback != null) {
                callback.onCallback(this.makeResponseWithResults(callbackId, new Object[]{"installed", Integer.valueOf(this.isPackageInstalled(pkg) ? 1 : 0)}));
            }
        }
    }

    /**
     * Returns true only when getPackageInfo yields a record. Any exception, including the
     * NameNotFoundException thrown for an unknown package, is logged under TAG and turns into
     * false.
     */
    public boolean isPackageInstalled(String packagename) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{packagename}, this, changeQuickRedirect, false, 849, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Flags 0 ask for the basic record only. Its contents are never read; only whether a
            // record came back matters.
            PackageInfo info = this.context.getPackageManager().getPackageInfo(packagename, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return false;
    }
}
