/*
 * Builds one OkHttp client and a Retrofit instance over it, binds service interfaces to Retrofit
 * instances, and hands out cached service proxies. Each request passes the logging and header
 * application interceptors, then the network interceptors that rebuild the body through
 * interceptFormBody and overwrite the response caching headers, while a 401 goes to the
 * authenticator. addService fills the binding map and getService reads it, creating a proxy on
 * first use and keeping it in a concurrent cache afterwards. interceptFormBody is static and
 * merges extra parameters into form, multipart or other bodies.
 */
package com.weltazo.mengplus.manager.net;

import com.weltazo.mengplus.common.utils.NetworkUtils;
import com.weltazo.mengplus.manager.net.converter.TMResponseConverterFactory;
import com.weltazo.mengplus.manager.net.service.WeltaZoApiService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * <pre>
 *     desc   : WeltaZo
 * </pre>
 */

public class WeltaZoApiManager {
    /**Api绑定的retrofit，Api为接口地址*/
    private HashMap<Class, Retrofit> SERVICE_RETROFIT_BIND = new HashMap<>();
    /**缓存retrofit实例对象*/
    private ConcurrentHashMap<Class, Object> cachedApis = new ConcurrentHashMap<>();

    private Retrofit retrofit_webapi;
    private WeltaZoResponseHeaderInterceptor headInterceptor;
    private String userAgent;


    /**
     * Instance field initializers run before this body, so the interceptors and authenticator
     * declared further down are already set when the builder uses them.
     */
    public WeltaZoApiManager() {
        this.headInterceptor = new WeltaZoResponseHeaderInterceptor();
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the logging interceptor in the chain but makes it print nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Application interceptors run once per call in the order added, while network
        // interceptors run on every request actually sent, including retries and authenticator
        // follow-ups.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)//添加日志Log拦截器
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(55, TimeUnit.SECONDS)
                .addInterceptor(headInterceptor)
                .addNetworkInterceptor(mCommonInfoInterceptor)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .authenticator(mAuthenticator)
                .build();

        // Retrofit asks converter factories in the order added: the string factory only answers
        // for String and returns null otherwise, so every other type falls through to
        // TMResponseConverterFactory.
        retrofit_webapi = new Retrofit.Builder()
                .baseUrl(WeltaZoEnv.BASE_URL_TEST)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//添加rxjava后，可以直接使用Observable.去拼接对象
                .addConverterFactory(WeltaZoStringConverterFactory.create())
                .addConverterFactory(TMResponseConverterFactory.create())
                .build();

        // Only WeltaZoApiService is bound by default; any other interface must be registered with
        // addService before getService can build it.
        SERVICE_RETROFIT_BIND.put(WeltaZoApiService.class, retrofit_webapi);
    }

    /**
     * 添加一个网络请求接口服务
     * @param serviceClass
     * @param retrofit
     * @param <T>
     */
    public <T> void addService(Class<T> serviceClass, Retrofit retrofit) {
        // A later put for the same class replaces the binding, but a proxy already cached by
        // getService keeps being returned.
        SERVICE_RETROFIT_BIND.put(serviceClass, retrofit);
    }

    /**
     * 添加一个网络请求接口服务
     * @param serviceClass
     * @param <T>
     */
    public <T> void addService(Class<T> serviceClass) {
        // Binds the interface to the default Retrofit built in the constructor.
        SERVICE_RETROFIT_BIND.put(serviceClass, retrofit_webapi);
    }


    /**
     * 获取一个service
     * @param serviceClass
     * @param <T>
     * @return
     */
    public <T> T getService(Class<T> serviceClass) {
        // 先从缓存中获取
        Object api = cachedApis.get(serviceClass);
        // The cache is checked before the binding map, so after the first successful call the same
        // proxy comes back without consulting the binding.
        if (api != null) {
            return (T) api;
        }
        Retrofit retrofit = SERVICE_RETROFIT_BIND.get(serviceClass);
        if (retrofit != null) {
            api = retrofit.create(serviceClass);
            cachedApis.put(serviceClass, api);
            return (T) api;
        }
        // An unregistered class yields null rather than an exception, so callers must check the
        // result.
        return null;
    }

    /**
     * Passes an empty parameter map, so interceptFormBody only rebuilds form and multipart bodies
     * with their existing fields, and other bodies go through unchanged.
     */
    private Interceptor mCommonInfoInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response;
            Map<String, String> mParamMaps = new HashMap<>();
            response = chain.proceed(WeltaZoApiManager.interceptFormBody(request, mParamMaps));
            return response;
        }
    };


    /**
     * 缓存控制拦截器
     */
    private Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", cacheControl())
                    .build();
        }

    };

    /**
     * Online the response may be cached for 33 seconds; offline it is only-if-cached with
     * max-stale of 60*60*24*28 = 2,419,200 seconds, which is 28 days.
     */
    private String cacheControl() {
        return NetworkUtils.isConnected() ? "public, max-age=" + 33 : "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28;
    }


    /**
     * 需要登录时的拦截器
     */
    private Authenticator mAuthenticator = new Authenticator() {
        // OkHttp calls this after a 401 response, and returning a non-null request makes it resend
        // the original request with the added Authorization header.
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            return response.request().newBuilder().addHeader("Authorization", "newAccessToken").build();
        }
    };

    /**
     * 把参数追加到请求体中，按表单、multipart 或其他请求体分别处理
     * @param request
     * @param params
     * @return
     * @throws IOException
     */
    public static Request interceptFormBody(Request request, Map<String, String> params) throws IOException {
        RequestBody requestBody = request.body();
        // Dispatch is on the concrete body type; a null body, as on a GET, skips every branch and
        // the request is returned unchanged.
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            //保存之前的数据
            FormBody.Builder newFormBody = new FormBody.Builder();

            //添加旧值
            if (formBody.size() > 0) {
                for (int i = 0; i < formBody.size(); i++) {
                    // Existing fields are copied already encoded with addEncoded so they are not
                    // encoded twice, while the new params below go through add and are encoded
                    // once.
                    newFormBody.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
            }

            //添加新值
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    // Keys are not merged: a param whose name already exists is appended as a
                    // second field of that name.
                    newFormBody.add(entry.getKey(), entry.getValue());
                }
            }
            //重建一个request
            return request.newBuilder().post(newFormBody.build()).build();
        } else if (requestBody instanceof MultipartBody) {

            MultipartBody multiBody = (MultipartBody) requestBody;
            // A fresh builder gets its own boundary, which is why the Content-Type header is reset
            // below to the new body's boundary.
            MultipartBody.Builder newFormBody = new MultipartBody.Builder();

            //添加旧值
            if (multiBody.size() > 0) {
                for (int i = 0; i < multiBody.size(); i++) {
                    // Existing parts, file parts included, are reused as they are.
                    newFormBody.addPart(multiBody.part(i));
                }
            }

            //添加新值
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    // Each param becomes a form-data part with no filename and a UTF-8 text/plain
                    // body.
                    newFormBody.addFormDataPart(entry.getKey(),
                            null,
                            RequestBody.create(
                                    MediaType.parse("text/plain; charset=UTF-8"),
                                    entry.getValue()));
                }
            }

            MultipartBody newRequestBody = newFormBody.build();

            //重建一个request
            return request
                    .newBuilder()
                    .post(newRequestBody)
                    .header("Content-Type", "multipart/form-data; boundary=" + newRequestBody.boundary())
                    .build();
        } else if (requestBody != null) {
            // For any other body type, a POST with params has its old body replaced by a form of
            // the params alone, e.g. a JSON body plus {a=1} becomes a=1 sent as a URL-encoded
            // form.
            if (request.method().equals("POST") && params != null && params.size() > 0) {
                FormBody.Builder newFormBody = new FormBody.Builder();
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, String>> entrys = params.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        newFormBody.add(entry.getKey(), entry.getValue());
                    }
                }
                requestBody = newFormBody.build();
                request = request
                        .newBuilder()
                        .post(requestBody)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .build();
            } else {
                // Reached by non-POST methods with params, or by a POST without params; with no
                // params nothing changes, otherwise each param is appended as &key=value with the
                // value URL-encoded, e.g. body a=1 plus {b: "x y"} gives a=1&b=x+y.
                StringBuilder paramsStr = new StringBuilder("");
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, String>> entrys = params.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        paramsStr.append("&");
                        paramsStr.append(entry.getKey());
                        paramsStr.append("=");
                        paramsStr.append(URLEncoder.encode(entry.getValue()));
                    }
                    // The original body is written into an in-memory buffer, the suffix is
                    // appended after it, and the whole text is read back to make a new body with
                    // the original content type.
                    BufferedSink buffer = Okio.buffer(Okio.sink(new
                            ByteArrayOutputStream()));
                    request.body().writeTo(buffer);
                    buffer.writeString(paramsStr.toString(), Charset.defaultCharset());
                    RequestBody requestBody2 = RequestBody.create(request.body().contentType(), buffer.buffer().readUtf8());
                    // post() makes the rebuilt request a POST whatever its method was before.
                    request = request.newBuilder().post(requestBody2).build();
                }
            }
        }
        // Either the request rebuilt in the last branch or the untouched original.
        return request;
    }
}
