package me.garbevo.money.http;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.weltazo.mengplus.common.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import me.garbevo.money.QKApplication;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.AppInfo2;
import me.garbevo.money.util.DeviceInfo;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.s;
import okhttp3.x;
import okhttp3.z;

public class OkHttpApi implements HttpApi {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String logTag = getClass().getSimpleName();

    private static final int CONNECT_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 20;

    private z client;
    public OkHttpApi(){
        client = new z.a()
                .b(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .c(READ_TIMEOUT, TimeUnit.SECONDS)
                .d(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .c();
    }
    @Override
    public ad get(String url) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 172, new Class[]{String.class}, ad.class);
        if (result.isSupported) {
            return (ad) result.result;
        }
        ab request = buildGetRequest(url, null);
        return client.a(request).b();
    }


    @Override
    public ad getWithParams(String url, Map<String, String> params) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params}, this, changeQuickRedirect, false, 173, new Class[]{String.class, Map.class}, ad.class);
        if (result.isSupported) {
            return (ad) result.result;
        }
        ab request = buildGetRequest(url, null);
        return client.a(request).b();
    }

    @Override
    public ad getWithBaseUrl(String url, String baseUrl) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, baseUrl}, this, changeQuickRedirect, false, 174, new Class[]{String.class, String.class}, ad.class);
        if (result.isSupported) {
            return (ad) result.result;
        }
     ab request =  buildGetRequestWithBaseUrl(url, null, baseUrl);
        return client.a(request).b();
    }

    private ab buildGetRequest(String url, Map<String, String> params) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params}, this, changeQuickRedirect, false, 175, new Class[]{String.class, Map.class}, ab.class);
        if (result.isSupported) {
            return (ab) result.result;
        }
        return buildGetRequestWithBaseUrl(url ,params,null);
    }

    private ab buildGetRequestWithBaseUrl(String url, Map<String, String> params, String baseUrl) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params, baseUrl}, this, changeQuickRedirect, false, 176, new Class[]{String.class, Map.class, String.class}, ab.class);
        if (result.isSupported) {
            return (ab) result.result;
        }
        String baseUrl_ = TextUtils.isEmpty(baseUrl) ? AppConfig.getApiUrl() : baseUrl;
        url = String.format("%s%s", baseUrl_, url);
        LogUtils.e(logTag, "url：" + url);
        String param = "";
        if (params != null) {
            for (Map.Entry<String, String> entry: sortMapByKey(params).entrySet()) {
                param += String.format(param == "" ? "%s=%s" : "&%s=%s",
                        entry.getKey(), entry.getValue());
            }
        }
        String auth = String.format("%s|%s|%s|%s",
                DeviceInfo.getImei(),
                DeviceInfo.getMac(),
                DeviceInfo.getUUID(false),
                DeviceInfo.getAndroidId());
        String appv = AppInfo2.getAppVersion();
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        String requestPath = url.substring(url.lastIndexOf("/") + 1);
        String signParam = "%s%s%s%s%s%s";
        //路径+param+auth+appv+时间戳+密钥
        String signStr = String.format(signParam, requestPath, param, auth,  appv, time, "SIGN_KEY_PLACEHOLDER");

        String sign = md5Hex(signStr);
        Log.i(logTag,sign);
        if(TextUtils.isEmpty(AppConfig.getSzlmDeviceId())){

        }
        LogUtils.e(logTag,"oaid："+AppConfig.getOaid());

      return   new ab.a().a(url)
                .b(CUSTOM_HEADER_AUTH,auth)
                .b(CUSTOM_HEADER_APPV,appv)
                .b(CUSTOM_HEADER_TIME,time)
                .b(CUSTOM_HEADER_SIGN,sign)
                .b(CUSTOM_HEADER_ANDROIDV,DeviceInfo.getAndroidVersion())
                .b(CUSTOM_HEADER_UPID,DeviceInfo.getDeviceId(QKApplication.getContext()))
                .b(CUSTOM_HEADER_OAID,AppConfig.getOaid()).a().d();

    }

    @Override
    public ad postWithBaseUrl(String url, String postJson, x mediaType, String baseUrl) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType, baseUrl}, this, changeQuickRedirect, false, 177, new Class[]{String.class, String.class, x.class, String.class}, ad.class);
        if (result.isSupported) {
            return (ad) result.result;
        }
        ab request = buildPostRequestWithBaseUrl(url,postJson,mediaType,baseUrl);
        return client.a(request).b();
    }

    @Override
    public ad post(String url, String postJson, x mediaType) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType}, this, changeQuickRedirect, false, 178, new Class[]{String.class, String.class, x.class}, ad.class);
        if (result.isSupported) {
            return (ad) result.result;
        }
        ab request = buildPostRequest(url, postJson, mediaType);
        return client.a(request).b();
    }

    @Override
    public ad postWithParams(String url, Map<String, String> params, HashMap<String, String> headMap, x mediaType) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params, headMap, mediaType}, this, changeQuickRedirect, false, 179, new Class[]{String.class, Map.class, HashMap.class, x.class}, ad.class);
        if (result.isSupported) {
            return (ad) result.result;
        }
        ab request = buildPostFormRequest(url, params, headMap, mediaType);
        return client.a(request).b();

    }

    private ab buildPostRequest(String url, String postJson, x mediaType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType}, this, changeQuickRedirect, false, 180, new Class[]{String.class, String.class, x.class}, ab.class);
        if (result.isSupported) {
            return (ab) result.result;
        }

        return buildPostRequestWithBaseUrl(url,postJson,mediaType,null);
    }
    private ab buildPostRequestWithBaseUrl(String url, String postJson, x mediaType, String baseUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType, baseUrl}, this, changeQuickRedirect, false, 181, new Class[]{String.class, String.class, x.class, String.class}, ab.class);
        if (result.isSupported) {
            return (ab) result.result;
        }
        String baseUrl_ = TextUtils.isEmpty(baseUrl) ? AppConfig.getApiUrl() : baseUrl;
        url = String.format("%s%s", baseUrl_, url);
        LogUtils.e(logTag, "url：" + url);
        if (mediaType == null) {
            mediaType = JSON;
        }
        ac requestBody = null;
        if (mediaType == JSON) {
            requestBody = ac.create(JSON, postJson);
        }
        if (mediaType == STREAM) {
            byte[] content = postJson.getBytes(Charset.forName("UTF-8"));
            requestBody = ac.create(STREAM, content);
        }
        String auth = String.format("%s|%s|%s|%s",
                DeviceInfo.getImei(),
                DeviceInfo.getMac(),
                DeviceInfo.getUUID(),
                DeviceInfo.getAndroidId());
        String appv = AppInfo2.getAppVersion();
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        String requestPath = url.substring(url.lastIndexOf("/") + 1);
        String signParam = "%s%s%s%s%s%s";
        //路径+auth+appv+时间戳+密钥+body
        String signStr = String.format(signParam, requestPath, auth,  appv, time, "SIGN_KEY_PLACEHOLDER",postJson);

        String sign = md5Hex(signStr);
        Log.i(logTag,sign);

        if(TextUtils.isEmpty(AppConfig.getSzlmDeviceId())){

        }
        LogUtils.e(logTag,"oaid："+AppConfig.getOaid());

        return   new ab.a().a(url)
                .b(CUSTOM_HEADER_AUTH,auth)
                .b(CUSTOM_HEADER_APPV,appv)
                .b(CUSTOM_HEADER_TIME,time)
                .b(CUSTOM_HEADER_SIGN,sign)
                .b(CUSTOM_HEADER_ANDROIDV,DeviceInfo.getAndroidVersion())
                .b(CUSTOM_HEADER_UPID,DeviceInfo.getDeviceId(QKApplication.getContext()))
                .b(CUSTOM_HEADER_OAID,AppConfig.getOaid()).a(requestBody).d();
    }

    private ab buildPostFormRequest(String url, Map<String, String> params, HashMap<String, String> headMap, x mediaType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params, headMap, mediaType}, this, changeQuickRedirect, false, 182, new Class[]{String.class, Map.class, HashMap.class, x.class}, ab.class);
        if (result.isSupported) {
            return (ab) result.result;
        }
        String baseUrl = AppConfig.getApiUrl();
        url = String.format("%s%s", baseUrl, url);
        LogUtils.e(logTag, "url：" + url);

        String param = "";
        if (params != null&& params.size()>0) {
            for (Map.Entry<String, String> entry : sortMapByKey(params).entrySet()) {
                param += String.format(param == "" ? "%s=%s" : ":%s=%s",
                        entry.getKey(), entry.getValue());
            }
        }
        String auth = String.format("%s|%s|%s|%s",
                DeviceInfo.getImei(),
                DeviceInfo.getMac(),
                DeviceInfo.getUUID(),
                DeviceInfo.getAndroidId());
        String appv = AppInfo2.getAppVersion();
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        String requestPath = url.substring(url.lastIndexOf("/") + 1);
        String signParam = "%s%s%s%s%s%s";
        //路径+param+auth+appv+时间戳+密钥
        String signStr = String.format(signParam, requestPath, param, auth,  appv, time, "SIGN_KEY_PLACEHOLDER");

        String sign = md5Hex(signStr);
        Log.i(logTag,sign);
        if(TextUtils.isEmpty(AppConfig.getSzlmDeviceId())){

        }
        LogUtils.e(logTag,"oaid："+AppConfig.getOaid());

        return   new ab.a().a(url)
                .b(CUSTOM_HEADER_AUTH,auth)
                .b(CUSTOM_HEADER_APPV,appv)
                .b(CUSTOM_HEADER_TIME,time)
                .b(CUSTOM_HEADER_SIGN,sign)
                .b(CUSTOM_HEADER_ANDROIDV,DeviceInfo.getAndroidVersion())
                .b(CUSTOM_HEADER_UPID,DeviceInfo.getDeviceId(QKApplication.getContext()))
                .b(CUSTOM_HEADER_OAID,AppConfig.getOaid()).a(getRequestBody(headMap)).d();
    }

    public static ac getRequestBody(HashMap<String, String> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 183, new Class[]{HashMap.class}, ac.class);
        if (result.isSupported) {
            return (ac) result.result;
        }
        Set keySet = map.keySet();
        s.a formBodyBuilder = new s.a();
        Iterator keyItr = keySet.iterator();
        while(keyItr.hasNext()) {
            String key = (String)keyItr.next();
            String value = (String)map.get(key);
            formBodyBuilder.a(key, value);
        }

        return formBodyBuilder.a();
    }

    private String md5Hex(String src) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 184, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] b = digest.digest(src.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte tmp : b) {
                String str = Integer.toHexString(tmp & 0xff);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                builder.append(str);
            }
            String md5Hex = builder.toString();
            return md5Hex.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
    static class ParamKeyComparator implements Comparator<String> {

        public static ChangeQuickRedirect changeQuickRedirect;

        public ParamKeyComparator() {
        }

        @Override
        public int compare(String lhs, String rhs) {

            return this.compareKeys(lhs, rhs);
        }

        public int compareKeys(String a, String b) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{a, b}, this, changeQuickRedirect, false, 186, new Class[]{String.class, String.class}, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return TextUtils.isEmpty(a) ? 0 : a.compareTo(b);
        }
    }
    public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oriMap}, null, changeQuickRedirect, true, 185, new Class[]{Map.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> sortedMap = null;
        if (oriMap != null) {
            if (oriMap.isEmpty()) {
                return null;
            }

            sortedMap = new TreeMap(new ParamKeyComparator());
            ((TreeMap)sortedMap).putAll(oriMap);
        }

        return sortedMap;
    }
}
