/*
 * Builds an ad-monitoring URL for a click or expose event by appending sixteen key=value pairs of
 * device data to the given url, passes it to the Countly tracker, and reports it to the backend
 * through ApiService. IMEI, MAC and Android ID go out as uppercase MD5 hex, while IDFA and DUID
 * are always empty. The backend report is deferred with RxJava to the io scheduler, with its
 * result observed on the main thread, so doMMAMonitoring returns the built URL without waiting for
 * it. getUA creates a WebView, so doMMAMonitoring must be called on the main thread.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.com.mma.mobile.tracking.api.Countly;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import me.garbevo.money.QKApplication;
import me.garbevo.money.network.ApiService;
import me.garbevo.money.service.openudid.OpenUdidManager;

public class MmaTracker
{
    public static final String CONFIG_URL = "https://m.app-vendor.example/megatron/static/js/sdkconfig.xml";

    /**
     * Operating-system code sent as j1.
     */
    public static final String _OS_ = "0";

    public static String doMMAMonitoring(Context context, final ApiService apiService, final String adType, final String operationType,
                                         final String url)
    {
        // Keys pair with params_value by index; both arrays hold 16 entries, and j9 and j10 are
        // always sent empty.
        String[] params_key = { "j1", "j2", "j3", "j4", "j5", "j6", "j7", "j8", "j9", "j10", "j11", "j12", "j13", "j14", "version", "other1" };

        //点击：171 曝光：170

        String[] params_value = new String[params_key.length];

        params_value[0] = _OS_; //操作系统
        params_value[1] = getIMEI(); //IMEI号码
        params_value[2] = getMAC(); //MAC地址
        params_value[3] = getMAC1(); //MAC地址
        params_value[4] = getIDFA(); //苹果广告标识
        params_value[5] = getAAID(context); //谷歌广告标识
        params_value[6] = getOpenUDID(); //OpenUDID
        params_value[7] = getAndroidID(); //AndroidID
        params_value[8] = "";
        params_value[9] = "";

        params_value[10] = getDUID(); //Windows 电脑ID
        params_value[11] = getIP(); //终端的IP地址
        params_value[12] = getUA(context); //终端的UA地址
        params_value[13] = getTS();
        params_value[14] = getVerName(context);

        params_value[15] = getSerialNumber(adType, operationType);

        StringBuffer sb = new StringBuffer();
        // Each pair is prefixed with '&', so url should already carry a query: "u?a=1" becomes
        // "u?a=1&j1=0&j2=…". Values go in as they are, and only the UA is escaped, in getUA.
        sb.append(url);
        for (int i = 0; i < params_value.length; i++)
        {
            sb.append("&" + params_key[i] + "=" + params_value[i]);
        }

        String finalActionId = "";

        // An operationType other than "click" or "expose" skips the tracker and sends an empty
        // action_id; a null operationType throws here.
        if (operationType.equals("click"))
        {
            Countly.sharedInstance().onClick(sb.toString());
            finalActionId = "171";
        }
        else if (operationType.equals("expose"))
        {
            Countly.sharedInstance().onExpose(sb.toString());
            finalActionId = "170";
        }

        final String action_id = finalActionId;

        // fromCallable defers the work until subscribe, so the request runs on an io thread and
        // never blocks the caller.
        Observable.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                String ad_id;
                // Maps adType "1" to ad_id "2"; "0" and every other value map to "1".
                if (adType.equals("0"))
                {
                    ad_id = "1";
                }
                else
                {
                    if (adType.equals("1"))
                    {
                        ad_id = "2";
                    }
                    else
                    {
                        ad_id = "1";
                    }
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ad_id", ad_id);
                params.put("url", sb.toString());
                params.put("action_id", action_id);

                // Posts ad_id, url and action_id to the "5.0/user.action" endpoint, passing the
                // same map in both parameter positions, and turns the response body into the
                // string delivered to the subscriber.
                return apiService.postWithParams("5.0/user.action", params, params, ApiService.STREAM).body().toString();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String>()
        {
            @Override
            public void accept(String s) throws Exception
            {
                ((common.core.base.app.log.Logger) null).e("err", s);
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable e) throws Exception
            {
                ((common.core.base.app.log.Logger) null).e("err", e.getMessage());
            }
        });
        return sb.toString();
    }

    /**
     * Format is deviceId|adType|operationType|timestampMillis|n, with n between 1 and 10000,
     * because Math.random()*10000+1 lies in [1, 10001) before truncation.
     */
    public static String getSerialNumber(String adType, String operationType)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(DeviceUtil.getDeviceId(QKApplication.getContext()) + "|");
        sb.append(adType + "|");
        sb.append(operationType + "|");
        sb.append(getTS() + "|");
        sb.append((int) (Math.random() * 10000 + 1));
        return sb.toString();
    }

    public static String getTS()
    {
        // Current time in epoch milliseconds, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getVerName(Context context)
    {
        String verName = "";
        try
        {
            // If the package cannot be found, the exception is printed and an empty string is
            // returned.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getUA(Context context)
    {
        // A WebView is built only to read the default user agent; WebView must be created on the
        // main thread.
        WebView webView = new WebView(context);
        String ua = webView.getSettings().getUserAgentString();
        return TextEscaper.escape(ua);
    }

    public static String getIP()
    {
        return DeviceUtil.getIP();
    }

    public static String getDUID()
    {
        return "";
    }

    public static String getAndroidID()
    {
        return md5(DeviceUtil.getAndroidId());
    }

    public static String getOpenUDID()
    {
        String openUDID = "";
        boolean openUDIDInited = OpenUdidManager.isInitialized();
        if (openUDIDInited)
        {
            openUDID = OpenUdidManager.getOpenUDID();
        }
        return openUDID;
    }

    public static String getAAID(Context context)
    {
        return lib.ads.sdk.core.device.util.AdIdUtil.getPlayAdId(context);
    }

    public static String getIDFA()
    {
        return "";
    }

    public static String getIMEI()
    {
        return md5(DeviceUtil.getImei());
    }

    public static String getMAC()
    {
        // MAC is uppercased and its colons removed before hashing, so "aa:bb:cc:dd:ee:ff" is
        // hashed as "AABBCCDDEEFF".
        return md5(DeviceUtil.getMac().toUpperCase().replace(":", ""));
    }

    public static String getMAC1()
    {
        return md5(DeviceUtil.getMac().toUpperCase().replace(":", ""));
    }

    /**
     * 将字符串md5加密
     */
    public static String md5(String string)
    {
        try
        {
            // Hashes the platform-default encoding of the string; a null string throws a
            // NullPointerException that is not caught.
            byte[] bytes = MessageDigest.getInstance("md5").digest(string.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
            {
                // b & 0xFF treats the byte as unsigned, and single digits are zero-padded (0x0A
                // gives "0a"), so the result is always 32 hex characters, uppercased at the end.
                String chars = Integer.toHexString(b & 0xFF);
                if (chars.length() == 1)
                {
                    chars = "0" + chars;
                }
                sb.append(chars);
            }
            return sb.toString().toUpperCase();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
    }

}
