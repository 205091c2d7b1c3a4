/*
 * Keeps one process-wide set of OkHttpClient instances, keyed by an int priority in a SparseArray.
 * getClient lazily builds the priority-0 client, which has a 3145728-byte (3 MiB) disk cache in
 * the app cache directory and a 10-second connect timeout. Other priorities start from a copy of
 * that client through newBuilder, so they share its cache and settings. The singleton lives in a
 * holder class, so it is only created on the first getInstance call.
 */
package com.cmcm.cmgame.utils;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientManager {

    public interface ClientConfigurer {
        void configure(OkHttpClient.Builder builder);
    }

    /**
     * Maps a priority to its built client; 4 is only the initial capacity.
     */
    private SparseArray<OkHttpClient> clients;

    @NonNull
    public synchronized OkHttpClient getClient() {
        OkHttpClient defaultClient = clients.get(0);
        if (defaultClient == null) {
            createClient(0, null);
        }
        return clients.get(0);
    }

    private static class HttpClientHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
    }

    private HttpClientManager() {
        clients = new SparseArray<>(4);
    }

    public static HttpClientManager getInstance() {
        return HttpClientHolder.INSTANCE;
    }

    /**
     * Priority 0 is built from scratch. Priority 3 copies the default client and widens the
     * timeouts to 100 s connect and 5 min read/write. Any other priority copies the default
     * unchanged. The non-zero branches call getClient, so the default always exists first. A
     * second call with the same priority replaces the stored client.
     */
    private void createClient(int priority, ClientConfigurer configurer) {
        OkHttpClient.Builder builder;
        if (priority == 0) {
            builder = new OkHttpClient.Builder();
            builder.cache(new Cache(GlobalConfig.getContext().getCacheDir(), 3145728L));
            builder.connectTimeout(10, TimeUnit.SECONDS);
        } else if (priority == 3) {
            builder = getClient().newBuilder();
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.writeTimeout(5, TimeUnit.MINUTES);
            builder.readTimeout(5, TimeUnit.MINUTES);
        } else {
            builder = getClient().newBuilder();
        }

        OkHttpClient client = buildClient(builder, configurer);
        clients.put(priority, client);
    }

    /**
     * The configurer may be null; when present it edits the builder before build.
     */
    private OkHttpClient buildClient(OkHttpClient.Builder builder, ClientConfigurer configurer) {
        if (configurer != null) {
            configurer.configure(builder);
        }
        return builder.build();
    }

}
