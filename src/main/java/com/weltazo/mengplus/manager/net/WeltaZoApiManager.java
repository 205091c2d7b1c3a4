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

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.af;
import okhttp3.b;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.s;
import okhttp3.w;
import okhttp3.x;
import okhttp3.y;
import okhttp3.z;

import okio.d;
import okio.o;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

/**
 * <pre>
 *     desc   : WeltaZo
 * </pre>
 */

public class WeltaZoApiManager {
    /**Api绑定的retrofit，Api为接口地址*/
    private HashMap<Class, m> SERVICE_RETROFIT_BIND = new HashMap<>();
    /**缓存retrofit实例对象*/
    private ConcurrentHashMap<Class, Object> cachedApis = new ConcurrentHashMap<>();

    private m retrofit_webapi;
    private WeltaZoResponseHeaderInterceptor headInterceptor;
    private String userAgent;


    public WeltaZoApiManager() {
        this.headInterceptor = new WeltaZoResponseHeaderInterceptor();
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.a(HttpLoggingInterceptor.Level.NONE);
        z okHttpClient = new z.a()
                .a(interceptor)//添加日志Log拦截器
                .c(true)
                .b(15, TimeUnit.SECONDS)
                .c(45, TimeUnit.SECONDS)
                .d(55, TimeUnit.SECONDS)
                .a(headInterceptor)
                .b(mCommonInfoInterceptor)
                .b(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .a(mAuthenticator)
                .c();

        retrofit_webapi = new m.a()
                .a(WeltaZoEnv.BASE_URL_TEST)
                .a(okHttpClient)
                .a(retrofit2.adapter.rxjava2.g.create())//添加rxjava后，可以直接使用Observable.去拼接对象
                .a(WeltaZoStringConverterFactory.create())
                .a(TMResponseConverterFactory.create())
                .a();

        SERVICE_RETROFIT_BIND.put(WeltaZoApiService.class, retrofit_webapi);
    }

    /**
     * 添加一个网络请求接口服务
     * @param serviceClass
     * @param retrofit
     * @param <T>
     */
    public <T> void addService(Class<T> serviceClass, m retrofit) {
        SERVICE_RETROFIT_BIND.put(serviceClass, retrofit);
    }

    /**
     * 添加一个网络请求接口服务
     * @param serviceClass
     * @param <T>
     */
    public <T> void addService(Class<T> serviceClass) {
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
        if (api != null) {
            return (T) api;
        }
        m retrofit = SERVICE_RETROFIT_BIND.get(serviceClass);
        if (retrofit != null) {
            api = retrofit.a(serviceClass);
            cachedApis.put(serviceClass, api);
            return (T) api;
        }
        return null;
    }

    private w mCommonInfoInterceptor = new w() {
        @Override
        public ad intercept(w.a chain) throws IOException {
            ab request = chain.a();
            ad response;
            Map<String, String> mParamMaps = new HashMap<>();
            response = chain.a(WeltaZoApiManager.interceptFormBody(request, mParamMaps));
            return response;
        }
    };


    /**
     * 缓存控制拦截器
     */
    private w REWRITE_CACHE_CONTROL_INTERCEPTOR = new w() {
        @Override
        public ad intercept(w.a chain) throws IOException {
            ab request = chain.a();
            ad originalResponse = chain.a(request);
            return originalResponse.i()
                    .b("Pragma")
                    .b("Cache-Control")
                    .a("Cache-Control", cacheControl())
                    .a();
        }

    };

    private String cacheControl() {
        return NetworkUtils.isConnected() ? "public, max-age=" + 33 : "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28;
    }


    /**
     * 需要登录时的拦截器
     */
    private b mAuthenticator = new b() {
        @Override
        public ab authenticate(af route, ad response) throws IOException {
            return response.a().f().b("Authorization", "newAccessToken").d();
        }
    };

    /**
     * 把参数追加到请求体中，按表单、multipart 或其他请求体分别处理
     * @param request
     * @param params
     * @return
     * @throws IOException
     */
    public static ab interceptFormBody(ab request, Map<String, String> params) throws IOException {
        ac requestBody = request.d();
        if (requestBody instanceof s) {
            s formBody = (s) requestBody;
            //保存之前的数据
            s.a newFormBody = new s.a();

            //添加旧值
            if (formBody.a() > 0) {
                for (int i = 0; i < formBody.a(); i++) {
                    newFormBody.b(formBody.a(i), formBody.c(i));
                }
            }

            //添加新值
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    newFormBody.a(entry.getKey(), entry.getValue());
                }
            }
            //重建一个request
            return request.f().a(newFormBody.a()).d();
        } else if (requestBody instanceof y) {

            y multiBody = (y) requestBody;
            y.a newFormBody = new y.a();

            //添加旧值
            if (multiBody.e() > 0) {
                for (int i = 0; i < multiBody.e(); i++) {
                    newFormBody.a(multiBody.a(i));
                }
            }

            //添加新值
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    newFormBody.a(entry.getKey(),
                            null,
                            ac.create(
                                    x.parse("text/plain; charset=UTF-8"),
                                    entry.getValue()));
                }
            }

            y newRequestBody = newFormBody.a();

            //重建一个request
            return request
                    .f()
                    .a(newRequestBody)
                    .a("Content-Type", "multipart/form-data; boundary=" + newRequestBody.d())
                    .d();
        } else if (requestBody != null) {
            if (request.b().equals("POST") && params != null && params.size() > 0) {
                s.a newFormBody = new s.a();
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, String>> entrys = params.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        newFormBody.a(entry.getKey(), entry.getValue());
                    }
                }
                requestBody = newFormBody.a();
                request = request
                        .f()
                        .a(requestBody)
                        .a("Content-Type", "application/x-www-form-urlencoded")
                        .d();
            } else {
                StringBuilder paramsStr = new StringBuilder("");
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, String>> entrys = params.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        paramsStr.append("&");
                        paramsStr.append(entry.getKey());
                        paramsStr.append("=");
                        paramsStr.append(URLEncoder.encode(entry.getValue()));
                    }
                    d buffer = o.buffer(o.sink(new
                            ByteArrayOutputStream()));
                    request.d().a(buffer);
                    buffer.b(paramsStr.toString(), Charset.defaultCharset());
                    ac requestBody2 = ac.create(request.d().b(), buffer.c().t());
                    request = request.f().a(requestBody2).d();
                }
            }
        }
        return request;
    }
}
