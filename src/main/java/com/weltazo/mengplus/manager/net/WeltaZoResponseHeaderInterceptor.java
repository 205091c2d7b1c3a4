/*
 * Application interceptor added to the API manager's client; it passes each request on unchanged
 * and returns the response as received.
 */
package com.weltazo.mengplus.manager.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 *     desc   : 网络请求头拦截器，当前原样放行请求
 * </pre>
 */

public class WeltaZoResponseHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
