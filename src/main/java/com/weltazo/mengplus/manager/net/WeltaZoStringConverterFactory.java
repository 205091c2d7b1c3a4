package com.weltazo.mengplus.manager.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.x;

import retrofit2.e;
import retrofit2.m;

/**
 * 在 String 与请求体/响应体之间转换的 Converter 工厂。
 */
public class WeltaZoStringConverterFactory extends e.a {

    private static final x MEDIA_TYPE = x.parse("text/plain");

    @SuppressWarnings("WeakerAccess")
    public static WeltaZoStringConverterFactory create() {
        return new WeltaZoStringConverterFactory();
    }

    @Override
    public e<ae, ?> responseBodyConverter(Type type, Annotation[] annotations, m retrofit) {
        if (String.class.equals(type)) {
            return new e<ae, String>() {
                @Override
                public String convert(ae value) throws IOException {
                    return value.g();
                }
            };
        }
        return null;
    }

    @Override
    public e<?, ac> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
        if (String.class.equals(type)) {
            return new e<String, ac>() {
                @Override
                public ac convert(String value) throws IOException {
                    return ac.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}
