/*
 * Lets Retrofit read response bodies as a String and send String parameters as text/plain request
 * bodies; for any other type both methods return null, so Retrofit tries the next converter
 * factory.
 */
package com.weltazo.mengplus.manager.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 在 String 与请求体/响应体之间转换的 Converter 工厂。
 */
public class WeltaZoStringConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

    @SuppressWarnings("WeakerAccess")
    public static WeltaZoStringConverterFactory create() {
        return new WeltaZoStringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it.
                    return value.string();
                }
            };
        }
        // Null tells Retrofit this factory declines the type.
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // The media type has no charset, so OkHttp encodes the string as UTF-8 and
                    // adds that charset to the content type.
                    return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}
