package com.weltazo.mengplus.manager.net;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

/**
 * <pre>
 *     desc   : 网络请求头拦截器，当前原样放行请求
 * </pre>
 */

public class WeltaZoResponseHeaderInterceptor implements w {

    @Override
    public ad intercept(w.a chain) throws IOException {
        ab request = chain.a();
        return chain.a(request);
    }
}
