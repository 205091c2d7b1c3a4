/*
 * Builds an ad-monitoring URL for an ad click or exposure and reports it two ways. doMMAMonitoring
 * appends sixteen named device and app values to the given monitor URL: an OS code, MD5-hashed
 * hardware identifiers, IP, escaped user agent, timestamp, app version and a serial. It passes the
 * result to Countly as a click or expose event. It then posts the same URL to the app server on an
 * RxJava I/O thread and logs the reply on the main thread.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.com.mma.mobile.tracking.api.Countly;
import cn.com.mma.mobile.tracking.util.DeviceInfoUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import me.garbevo.money.QKApplication;
import me.garbevo.money.http.HttpApi;
import me.garbevo.money.service.openudid.OpenUdidManager;

public class DeviceIdUtils {
    public static final String _OS_ = "0";
    public static final String CONFIG_URL = "https://m.appserver.example/megatron/static/js/sdkconfig.xml";

    public static String getIMEI() {
        return md5(DeviceInfo.getImei());
    }

    public static String getMAC() {
        // The MAC is uppercased and stripped of colons before hashing, so "aa:bb:cc" and "AABBCC"
        // give the same digest.
        return md5(DeviceInfo.getMac().toUpperCase().replace(":", ""));
    }

    public static String getMAC1() {
        return md5(DeviceInfo.getMac().toUpperCase().replace(":", ""));
    }

    public static String getIDFA() {
        return "";
    }

    public static String getAAID(Context context) {
        return DeviceInfoUtil.getPlayAdId(context);
    }

    public static String getOpenUDID() {
        if (OpenUdidManager.isInitialized()) {
            return OpenUdidManager.getOpenUDID();
        }
        return "";
    }

    public static String getAndroidID() {
        return md5(DeviceInfo.getAndroidId());
    }

    public static String getDUID() {
        return "";
    }

    public static String getIP() {
        return DeviceInfo.getIP();
    }

    /**
     * A throwaway WebView is built only to read its default user agent, which is escaped because
     * it is appended into the monitoring URL.
     */
    public static String getUA(Context context) {
        return StringEscaper.escape(new WebView(context).getSettings().getUserAgentString());
    }

    public static String getTS() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Produces deviceId|adID|adType|millis|random, e.g. "d1|0|click|123|4821"; the random part is
     * 1 to 10000, since Math.random() is below 1 and the cast truncates.
     */
    public static String getSerialNumber(String adID, String adType) {
        StringBuffer sb = new StringBuffer();
        sb.append(DeviceInfo.getDeviceId(QKApplication.getContext()) + "|");
        sb.append(adID + "|");
        sb.append(adType + "|");
        sb.append(getTS() + "|");

        int ran = (int) (Math.random() * 10000 + 1);
        sb.append(ran);
        return sb.toString();
    }

    public static String doMMAMonitoring(final Context context, final HttpApi httpApi, final String adID, final String adType, final String monitorURL) {
        // splitName and splitValue pair up by index, so both arrays must keep the same length and
        // order; j9 and j10 are always sent empty, and j5 and j11 are empty because getIDFA and
        // getDUID return "".
        String splitName[] = {"j1", "j2", "j3", "j4", "j5", "j6", "j7", "j8", "j9", "j10", "j11", "j12", "j13", "j14", "version", "other1"};
        String splitValue[] = {_OS_, getIMEI(), getMAC(), getMAC1(), getIDFA(), getAAID(context), getOpenUDID(), getAndroidID(), "", "", getDUID(), getIP(), getUA(context), getTS(), getVerName(context), getSerialNumber(adID, adType)};

        final StringBuffer sb = new StringBuffer();
        sb.append(monitorURL);
        // Each pair gets a leading "&", giving monitorURL + "&j1=0&j2=<hash>…"; only the user
        // agent is escaped, the other values are appended as they are.
        for (int i = 0; i < splitValue.length; i++) {
            sb.append("&" + splitName[i] + "=" + splitValue[i]);
        }
        String actionID = "";
        // Only "click" and "expose" reach Countly; any other adType skips it and leaves action_id
        // empty in the server post.
        if (adType.equals("click")) { //点击
            Countly.sharedInstance().onClick(sb.toString());
            actionID = "171";
        } else if (adType.equals("expose")) { //曝光
            Countly.sharedInstance().onExpose(sb.toString());
            actionID = "170";
        }
        final String finalActionID = actionID;

        // The post runs on an I/O thread and its result or error is delivered on the main thread,
        // while this method returns the URL at once without waiting for the response.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String sendAdType = "1";
                // adID "0" sends ad_id "1" and "1" sends "2"; any other adID also falls back to
                // "1".
                if (adID.equals("0")) {
                    sendAdType = "1";
                } else if (adID.equals("1")) {
                    sendAdType = "2";
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("ad_id", sendAdType);
                params.put("url", sb.toString());
                params.put("action_id", finalActionID);//动作类型
                return httpApi.postWithParams("5.0/user.action", params, params, HttpApi.STREAM).body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.e("err", s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("err", String.valueOf(throwable.getMessage()));
                    }
                });
        return sb.toString();
    }

    /**
     * Hashes the bytes of s in the platform default charset; a null s throws NullPointerException,
     * and "" is returned only if no MD5 provider exists.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] result = digest.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // 将每个byte转化成16进制的整数
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1) {
                    // 补零
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            // Every result is 32 uppercase hex characters, because each of the 16 digest bytes
            // yields exactly two.
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
