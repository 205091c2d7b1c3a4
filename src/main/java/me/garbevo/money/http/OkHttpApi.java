/*
 * Builds signed HTTP requests against the configured API base URL or a caller-supplied one, and
 * runs them synchronously. Each public call goes through a private builder, which puts the base
 * URL in front of the path. The builder then joins device identifiers, the app version, a seconds
 * timestamp and a fixed key with the request path, parameters or body, and MD5-hashes the result.
 * The identifiers, version, timestamp and hash are then attached as X-QK headers. GET and
 * JSON/stream POST calls each end in one builder that takes an optional base URL, while form posts
 * have their own builder. Most methods first let a Robust patch replace their body through
 * PatchProxy.
 */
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

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkHttpApi implements HttpApi {
    /**
     * Robust hot-patch hook. When a patch is installed here, PatchProxy.proxy sets isSupported,
     * and the patched result is returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Simple class name, used as the tag for every log line, including the full URL, the sign and
     * the OAID.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Timeouts are in seconds and are applied once, to the client built in the constructor.
     */
    private static final int CONNECT_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 20;

    /**
     * One client is reused by every call on this instance, so all requests share its connection
     * pool and timeouts.
     */
    private OkHttpClient client;
    public OkHttpApi(){
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }
    @Override
    public Response get(String url) throws IOException {
        // Each entry point passes its arguments and its own integer id to PatchProxy. The normal
        // build-and-execute path runs only when no patch handles the call. execute() blocks the
        // calling thread until a response arrives or a timeout fires.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 172, new Class[]{String.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request request = buildGetRequest(url, null);
        return client.newCall(request).execute();
    }


    @Override
    public Response getWithParams(String url, Map<String, String> params) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params}, this, changeQuickRedirect, false, 173, new Class[]{String.class, Map.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request request = buildGetRequest(url, params);
        return client.newCall(request).execute();
    }

    @Override
    public Response getWithBaseUrl(String url, String baseUrl) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, baseUrl}, this, changeQuickRedirect, false, 174, new Class[]{String.class, String.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
     // Null params mean no query string is added. The caller's baseUrl replaces the configured one
     // only when it is non-empty.
     Request request =  buildGetRequestWithBaseUrl(url, null, baseUrl);
        return client.newCall(request).execute();
    }

    private Request buildGetRequest(String url, Map<String, String> params) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params}, this, changeQuickRedirect, false, 175, new Class[]{String.class, Map.class}, Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // A null base URL makes the shared builder fall back to AppConfig.getApiUrl().
        return buildGetRequestWithBaseUrl(url ,params,null);
    }

    private Request buildGetRequestWithBaseUrl(String url, Map<String, String> params, String baseUrl) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params, baseUrl}, this, changeQuickRedirect, false, 176, new Class[]{String.class, Map.class, String.class}, Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // The base and the path are joined by plain concatenation, so the separator between them
        // must already be in one of the two strings.
        String baseUrl_ = TextUtils.isEmpty(baseUrl) ? AppConfig.getApiUrl() : baseUrl;
        url = String.format("%s%s", baseUrl_, url);
        LogUtils.e(logTag, "url：" + url);
        String param = "";
        if (params != null) {
            // Parameters are read in key order from sortMapByKey, so the query string and the
            // signature do not depend on the caller's map order. For example, {b=2, a=1} gives
            // a=1&b=2.
            for (Map.Entry<String, String> entry: sortMapByKey(params).entrySet()) {
                // The first pair gets no separator because param still refers to the empty literal
                // it started as. After the first concatenation it is a new string, so every later
                // pair starts with &.
                param += String.format(param == "" ? "%s=%s" : "&%s=%s",
                        entry.getKey(), entry.getValue());
            }
        }
        // IMEI, MAC, UUID and Android ID are joined with pipes. The result is sent as is in
        // X-QK-AUTH and is also part of the signed text.
        String auth = String.format("%s|%s|%s|%s",
                DeviceInfo.getImei(),
                DeviceInfo.getMac(),
                DeviceInfo.getUUID(false),
                DeviceInfo.getAndroidId());
        String appv = AppInfo2.getAppVersion();
        // Whole seconds since the epoch. The same value is signed and sent in X-QK-TIME, so the
        // two always match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        // Only the text after the last slash is signed. With 5.0/app.getInfo appended to the base
        // this is app.getInfo, so the base URL and the version prefix do not change the sign.
        String requestPath = url.substring(url.lastIndexOf("/") + 1);
        String signParam = "%s%s%s%s%s%s";
        //路径+param+auth+appv+时间戳+密钥
        String signStr = String.format(signParam, requestPath, param, auth,  appv, time, "SIGN_KEY_PLACEHOLDER");

        // The sign is the uppercase hex MD5 of the six pieces joined with no delimiters. It covers
        // the raw pairs exactly as formatted above.
        String sign = md5Hex(signStr);
        Log.i(logTag,sign);
        if(TextUtils.isEmpty(AppConfig.getSzlmDeviceId())){

        }
        LogUtils.e(logTag,"oaid："+AppConfig.getOaid());

      // A query string is added only when at least one pair was formatted, so an empty param gives
      // the bare URL.
      return   new Request.Builder().url(param.isEmpty() ? url : url + "?" + param)
                .addHeader(CUSTOM_HEADER_AUTH,auth)
                .addHeader(CUSTOM_HEADER_APPV,appv)
                .addHeader(CUSTOM_HEADER_TIME,time)
                .addHeader(CUSTOM_HEADER_SIGN,sign)
                .addHeader(CUSTOM_HEADER_ANDROIDV,DeviceInfo.getAndroidVersion())
                .addHeader(CUSTOM_HEADER_UPID,DeviceInfo.getDeviceId(QKApplication.getContext()))
                .addHeader(CUSTOM_HEADER_OAID,AppConfig.getOaid()).get().build();

    }

    @Override
    public Response postWithBaseUrl(String url, String postJson, MediaType mediaType, String baseUrl) throws IOException {
        // Same patch check as the GET entry points. An explicit non-empty baseUrl overrides the
        // configured API URL.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType, baseUrl}, this, changeQuickRedirect, false, 177, new Class[]{String.class, String.class, MediaType.class, String.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request request = buildPostRequestWithBaseUrl(url,postJson,mediaType,baseUrl);
        return client.newCall(request).execute();
    }

    @Override
    public Response post(String url, String postJson, MediaType mediaType) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType}, this, changeQuickRedirect, false, 178, new Class[]{String.class, String.class, MediaType.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        // The null base URL passed down means the configured API URL is used.
        Request request = buildPostRequest(url, postJson, mediaType);
        return client.newCall(request).execute();
    }

    @Override
    public Response postWithParams(String url, Map<String, String> params, HashMap<String, String> headMap, MediaType mediaType) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params, headMap, mediaType}, this, changeQuickRedirect, false, 179, new Class[]{String.class, Map.class, HashMap.class, MediaType.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request request = buildPostFormRequest(url, params, headMap, mediaType);
        return client.newCall(request).execute();

    }

    private Request buildPostRequest(String url, String postJson, MediaType mediaType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType}, this, changeQuickRedirect, false, 180, new Class[]{String.class, String.class, MediaType.class}, Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }

        return buildPostRequestWithBaseUrl(url,postJson,mediaType,null);
    }
    private Request buildPostRequestWithBaseUrl(String url, String postJson, MediaType mediaType, String baseUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, postJson, mediaType, baseUrl}, this, changeQuickRedirect, false, 181, new Class[]{String.class, String.class, MediaType.class, String.class}, Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        String baseUrl_ = TextUtils.isEmpty(baseUrl) ? AppConfig.getApiUrl() : baseUrl;
        url = String.format("%s%s", baseUrl_, url);
        LogUtils.e(logTag, "url：" + url);
        // A null mediaType defaults to JSON.
        if (mediaType == null) {
            mediaType = JSON;
        }
        RequestBody requestBody = null;
        // Media types are compared by reference, so only the JSON and STREAM constants from
        // HttpApi produce a body. Any other MediaType instance leaves requestBody null.
        if (mediaType == JSON) {
            requestBody = RequestBody.create(JSON, postJson);
        }
        if (mediaType == STREAM) {
            // The stream body carries the same text, encoded as UTF-8 bytes.
            byte[] content = postJson.getBytes(Charset.forName("UTF-8"));
            requestBody = RequestBody.create(STREAM, content);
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

        // Unlike the GET signature, no parameters are signed. The raw postJson comes last, after
        // the key, so any change to the body text changes the sign.
        String sign = md5Hex(signStr);
        Log.i(logTag,sign);

        if(TextUtils.isEmpty(AppConfig.getSzlmDeviceId())){

        }
        LogUtils.e(logTag,"oaid："+AppConfig.getOaid());

        // Same headers as the GET builder. The URL has no query string because all data travels in
        // the body.
        return   new Request.Builder().url(url)
                .addHeader(CUSTOM_HEADER_AUTH,auth)
                .addHeader(CUSTOM_HEADER_APPV,appv)
                .addHeader(CUSTOM_HEADER_TIME,time)
                .addHeader(CUSTOM_HEADER_SIGN,sign)
                .addHeader(CUSTOM_HEADER_ANDROIDV,DeviceInfo.getAndroidVersion())
                .addHeader(CUSTOM_HEADER_UPID,DeviceInfo.getDeviceId(QKApplication.getContext()))
                .addHeader(CUSTOM_HEADER_OAID,AppConfig.getOaid()).post(requestBody).build();
    }

    private Request buildPostFormRequest(String url, Map<String, String> params, HashMap<String, String> headMap, MediaType mediaType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params, headMap, mediaType}, this, changeQuickRedirect, false, 182, new Class[]{String.class, Map.class, HashMap.class, MediaType.class}, Request.class);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // Form posts always use the configured API URL, with no base URL override.
        String baseUrl = AppConfig.getApiUrl();
        url = String.format("%s%s", baseUrl, url);
        LogUtils.e(logTag, "url：" + url);

        String param = "";
        // An empty map is skipped before sortMapByKey is called, because that method returns null
        // for empty input.
        if (params != null&& params.size()>0) {
            for (Map.Entry<String, String> entry : sortMapByKey(params).entrySet()) {
                // In this signature string, pairs are joined with colons, not ampersands. For
                // example, {b=2, a=1} becomes a=1:b=2.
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

        // The form body is built from headMap. params feed only the signature above and are not
        // sent.
        return   new Request.Builder().url(url)
                .addHeader(CUSTOM_HEADER_AUTH,auth)
                .addHeader(CUSTOM_HEADER_APPV,appv)
                .addHeader(CUSTOM_HEADER_TIME,time)
                .addHeader(CUSTOM_HEADER_SIGN,sign)
                .addHeader(CUSTOM_HEADER_ANDROIDV,DeviceInfo.getAndroidVersion())
                .addHeader(CUSTOM_HEADER_UPID,DeviceInfo.getDeviceId(QKApplication.getContext()))
                .addHeader(CUSTOM_HEADER_OAID,AppConfig.getOaid()).post(getRequestBody(headMap)).build();
    }

    /**
     * Copies each map entry into an OkHttp form body, in the map's iteration order, which is
     * unspecified for a HashMap. The map must be non-null because keySet is called on it directly.
     * As a static method, it passes a null target and the static flag to PatchProxy.
     */
    public static RequestBody getRequestBody(HashMap<String, String> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 183, new Class[]{HashMap.class}, RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        Set keySet = map.keySet();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        Iterator keyItr = keySet.iterator();
        while(keyItr.hasNext()) {
            String key = (String)keyItr.next();
            String value = (String)map.get(key);
            formBodyBuilder.add(key, value);
        }

        return formBodyBuilder.build();
    }

    private String md5Hex(String src) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 184, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on that charset.
            byte[] b = digest.digest(src.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte tmp : b) {
                // Masking with 0xff turns a signed byte into 0 to 255, and one-digit results get a
                // leading zero. For example, byte -1 gives ff and byte 10 gives 0a, so the digest
                // is always 32 hex characters.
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
            // If MD5 is not available, the sign becomes an empty string and the request is still
            // built and sent.
            return "";
        }
    }
    /**
     * Orders parameter keys for the TreeMap that sortMapByKey builds.
     */
    static class ParamKeyComparator implements Comparator<String> {

        public static ChangeQuickRedirect changeQuickRedirect;

        public ParamKeyComparator() {
        }

        @Override
        public int compare(String lhs, String rhs) {

            // Delegates to compareKeys, which has its own PatchProxy id, so the comparison rule
            // can be patched.
            return this.compareKeys(lhs, rhs);
        }

        public int compareKeys(String a, String b) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{a, b}, this, changeQuickRedirect, false, 186, new Class[]{String.class, String.class}, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Uses plain lexicographic String order, except that an empty or null left key
            // compares as equal to any key. TreeMap treats keys that compare equal as one key.
            return TextUtils.isEmpty(a) ? 0 : a.compareTo(b);
        }
    }
    /**
     * Returns a new TreeMap holding the entries of oriMap in key order. It returns null for null
     * input and also for an empty map, so callers need a non-empty map before they iterate the
     * result.
     */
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
