/*
 * Implements ApiService over one OkHttpClient with 10 s connect and 20 s read and write timeouts,
 * and executes each call synchronously. Each public method delegates to a private builder. Each
 * builder forms the URL from the ApiUrls base or a given base URL, and joins four device
 * identifiers with "|" into an auth value. It then takes the app version and a timestamp in
 * seconds. From these, a constant string and the request data, it makes an uppercase hex MD5
 * signature, and it sends all of them as X-QK headers. GET and form-POST sign key-sorted
 * parameters; body POST signs the raw body text last.
 */
package me.garbevo.money.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import me.garbevo.money.QKApplication;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.DeviceUtil;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpApiService implements ApiService{

    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 20;
    private static final int WRITE_TIMEOUT = 20;

    private OkHttpClient client;
    private final String tag = OkHttpApiService.class.getSimpleName();

    public OkHttpApiService() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A null baseUrl makes the shared builder fall back to ApiUrls.getApiUrl().
     */
    private Request buildGetRequest(String uri, Map<String, String> params) throws IOException {
        return buildGetRequestWithBaseUrl(uri, params, null);
    }
    /**
     * Here params feed only the signature string; the form body comes from formFields alone.
     */
    private Request buildPostWithParamsRequest(String uri, Map<String, String> params,
                                            HashMap<String, String> formFields,
                                            MediaType mediaType) {
        String requestUrl = String.format("%s%s", ApiUrls.getApiUrl(), uri);

        Log.e(tag, "url："+requestUrl);
        String paramsStr = "";
        //排序加密
        if (params != null && params.size() > 0) {
            Map<String, String> sortParams = sortMapByKey(params);
            for (Map.Entry<String, String> entry : sortParams.entrySet()) {
                String temp = "";
                // On the first entry paramsStr still holds its initial literal, so no separator is
                // put in front of it.
                if (paramsStr == ""){
                    temp = "%s=%s";
                }else {
                    temp = ":%s=%s";
                }
                paramsStr += String.format(temp, entry.getKey(), entry.getValue());
            }
        }
        String auth = String.format("%s|%s|%s|%s", DeviceUtil.getImei(), DeviceUtil.getMac(),
                DeviceUtil.getUUID(), DeviceUtil.getAndroidId());

        String appV = AppConfigLoader.getAppVersion();

        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed path is only the last URL segment; for example ".../5.0/app.report"
        // contributes "app.report".
        String sign = String.format("%s%s%s%s%s%s", requestUrl.substring(requestUrl.lastIndexOf("/") + 1),
                paramsStr, auth, appV, ts, "SIGN_SECRET_PLACEHOLDER");
        // Replaced by 32 uppercase hex characters, which go into the sign header.
        sign = md5(sign);
        Log.i(tag, sign);
        TextUtils.isEmpty(ApiUrls.getSzlmDeviceId());
        Log.e(tag, "oaid："+ ApiUrls.getOaid());
        Request.Builder builder = new Request.Builder().url(requestUrl)
                .addHeader(CUSTOM_HEADER_AUTH, auth)
                .addHeader(CUSTOM_HEADER_APPV, appV)
                .addHeader(CUSTOM_HEADER_TIME, ts)
                .addHeader(CUSTOM_HEADER_SIGN, sign)
                .addHeader(CUSTOM_HEADER_ANDROIDV, DeviceUtil.getAndroidVersion())
                .addHeader(CUSTOM_HEADER_UPID, DeviceUtil.getDeviceId(QKApplication.getContext()))
                .addHeader(CUSTOM_HEADER_OAID, ApiUrls.getOaid())
                .post(getRequestBody(formFields));
        return builder.build();
    }

    /**
     * Adds every map entry as a form field, in HashMap iteration order. The map must not be null,
     * since its keySet is read directly.
     */
    public static RequestBody getRequestBody(HashMap<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        return builder.build();
    }


    private Request buildGetRequestWithBaseUrl(String uri, Map<String, String> params,
                                                   String baseUrl) throws IOException {
        // A null or empty baseUrl falls back to ApiUrls.getApiUrl().
        String requestUrl = String.format("%s%s", TextUtils.isEmpty(baseUrl) ? ApiUrls.getApiUrl() : baseUrl, uri);

        Log.e(tag, "url："+requestUrl);
        String paramsStr = "";
        //排序加密
        if (params != null) {
            Map<String, String> sortParams = sortMapByKey(params);
            for (Map.Entry<String, String> entry : sortParams.entrySet()) {

                // Entries are joined with "&" in key order, for example "a=1&b=2". The same string
                // is both signed and appended as the query string.
                paramsStr += String.format(paramsStr == "" ? "%s=%s":"&%s=%s", entry.getKey(), entry.getValue());
            }
        }
        String auth = String.format("%s|%s|%s|%s", DeviceUtil.getImei(), DeviceUtil.getMac(),
                DeviceUtil.getUUID(false), DeviceUtil.getAndroidId());

        String appV = AppConfigLoader.getAppVersion();

        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = String.format("%s%s%s%s%s%s", requestUrl.substring(requestUrl.lastIndexOf("/") + 1),
                paramsStr, auth, appV, ts, "SIGN_SECRET_PLACEHOLDER");
        sign = md5(sign);
        Log.i(tag, sign);
        TextUtils.isEmpty(ApiUrls.getSzlmDeviceId());
        Log.e(tag, "oaid："+ ApiUrls.getOaid());
        // A "?" query is added only when parameters produced a non-empty string.
        Request.Builder builder = new Request.Builder().url(paramsStr.isEmpty() ? requestUrl : requestUrl + "?" + paramsStr)
                .addHeader(CUSTOM_HEADER_AUTH, auth)
                .addHeader(CUSTOM_HEADER_APPV, appV)
                .addHeader(CUSTOM_HEADER_TIME, ts)
                .addHeader(CUSTOM_HEADER_SIGN, sign)
                .addHeader(CUSTOM_HEADER_ANDROIDV, DeviceUtil.getAndroidVersion())
                .addHeader(CUSTOM_HEADER_UPID, DeviceUtil.getDeviceId(QKApplication.getContext()))
                .addHeader(CUSTOM_HEADER_OAID, ApiUrls.getOaid())
                .get();
        return builder.build();
    }

    private Request buildPostBodyRequest(String uri, String paramsStr,
                                      MediaType mediaType) {
        return buildPostBodyRequestWithBaseUrl( uri, paramsStr, mediaType, null);
    }

    private Request buildPostBodyRequestWithBaseUrl(String uri, String paramsStr,
                                                        MediaType mediaType, String baseUrl) {
        String requestUrl = String.format("%s%s", TextUtils.isEmpty(baseUrl) ? ApiUrls.getApiUrl() : baseUrl, uri);

        Log.e(tag, "url："+requestUrl);
        RequestBody body = null;
        //获取需要发送的数据
        if (mediaType == null)
            mediaType = JSON;
        // The match is by identity, so a MediaType instance other than JSON or STREAM matches
        // neither branch and leaves body null.
        if (mediaType == JSON) {
            body = RequestBody.create(JSON, paramsStr);
        }
        if (mediaType == STREAM) {
            // STREAM sends the UTF-8 bytes of the same text that JSON would send as a string.
            byte[] data = paramsStr.getBytes(Charset.forName("UTF-8"));
            body = RequestBody.create(STREAM, data);
        }
        String auth = String.format("%s|%s|%s|%s", DeviceUtil.getImei(), DeviceUtil.getMac(),
                DeviceUtil.getUUID(), DeviceUtil.getAndroidId());

        String appV = AppConfigLoader.getAppVersion();

        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // In this path the body text is signed last, after the constant string, whereas the other
        // builders sign parameters right after the path segment.
        String sign = String.format("%s%s%s%s%s%s", requestUrl.substring(requestUrl.lastIndexOf("/") + 1),
                auth, appV, ts, "SIGN_SECRET_PLACEHOLDER", paramsStr);
        sign = md5(sign);
        Log.i(tag, sign);
        TextUtils.isEmpty(ApiUrls.getSzlmDeviceId());
        Log.e(tag, "oaid："+ ApiUrls.getOaid());
        Request.Builder builder = new Request.Builder().url(requestUrl)
                .addHeader(CUSTOM_HEADER_AUTH, auth)
                .addHeader(CUSTOM_HEADER_APPV, appV)
                .addHeader(CUSTOM_HEADER_TIME, ts)
                .addHeader(CUSTOM_HEADER_SIGN, sign)
                .addHeader(CUSTOM_HEADER_ANDROIDV, DeviceUtil.getAndroidVersion())
                .addHeader(CUSTOM_HEADER_UPID, DeviceUtil.getDeviceId(QKApplication.getContext()))
                .addHeader(CUSTOM_HEADER_OAID, ApiUrls.getOaid())
                .post(body);


        return builder.build();
    }
    /**
     * Masks each byte with 0xFF so toHexString does not sign-extend, then pads to two digits; for
     * example, byte -1 gives "ff" and 10 gives "0a". The result is uppercased. If MD5 is
     * unavailable, the initial digest value is returned.
     */
    private String md5(String s) {
        String digest = "";
        try {
            //Create MD5 Hash
            MessageDigest md = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] messageDigest = md.digest(s.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            digest = hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }
    /**
     * Returns null for a null or empty map; otherwise returns a TreeMap copy ordered by
     * KeyComparator.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>(
                new KeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }
    /**
     * A null or empty left key compares equal to any key, so in the TreeMap such a key can merge
     * with whichever key it meets. All other keys use natural String order, for example "appId"
     * before "ts".
     */
    static class KeyComparator implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            if (TextUtils.isEmpty(lhs)) {
                return 0;
            } else {
                return lhs.compareTo(rhs);
            }
        }
    }
    @Override
    public Response postWithParams(String uri, Map<String, String> params, HashMap<String, String> formFields, MediaType mediaType) throws IOException {
        Request request = buildPostWithParamsRequest(uri, params, formFields, mediaType);
        // execute() blocks the calling thread until the response headers arrive, and the caller
        // then owns the returned Response.
        return client.newCall(request).execute();
    }

    @Override
    public Response get(String uri) throws IOException {
        // Sends a signed GET with no parameters, so the signature covers an empty parameter part.
        Request request = buildGetRequest(uri, null);
        return client.newCall(request).execute();
    }

    @Override
    public Response postBodyWithBaseUrl(String uri, String paramsStr, MediaType mediaType, String baseUrl) throws IOException {
        Request request = buildPostBodyRequestWithBaseUrl(uri, paramsStr, mediaType, baseUrl);
        return client.newCall(request).execute();
    }

    @Override
    public Response getWithBaseUrl(String uri, String baseUrl) throws IOException {
        // Same as get, but against the given base URL when it is not empty.
        Request request = buildGetRequestWithBaseUrl(uri, null, baseUrl);
        return client.newCall(request).execute();
    }

    @Override
    public Response postBody(String uri, String paramsStr, MediaType mediaType) throws IOException {
        Request request = buildPostBodyRequest(uri, paramsStr, mediaType);
        return client.newCall(request).execute();
    }

    @Override
    public Response getWithParams(String uri, Map<String, String> params) throws IOException {
        Request request = buildGetRequest(uri, params);
        return client.newCall(request).execute();
    }
}
