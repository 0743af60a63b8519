/*
 * Returns a Retrofit SnsService kept in static fields and tied to the last server URL. Each call
 * compares the URL first and drops both services when it has moved, so either kind is rebuilt on
 * the new base.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit SnsService on CloudConfig.getServerUrl() (again whenever that changes):
 * one with an HTTP cache in the app's cache dir (getService(true)) and one without.
 */
public final class SnsApiClient {
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes of on-disk response cache.
     */
    private static final long CACHE_SIZE = 4L * 1024 * 1024;

    private static String baseUrl;
    private static SnsService cached;
    private static SnsService plain;

    private SnsApiClient() {
    }

    public static synchronized SnsService getService(boolean hasCache) {
        String url = CloudConfig.getServerUrl();
        // baseUrl starts null, so the first call always takes this branch.
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            cached = null;
            plain = null;
        }
        if (hasCache) {
            if (cached == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // With no app context there is no cache dir, so the "cached" service is built
                // without a cache and stays that way until the URL changes.
                if (AppContext.getContext() != null) {
                    builder.cache(new Cache(new File(AppContext.getContext().getCacheDir(), "sns_http"), CACHE_SIZE));
                }
                cached = create(url, builder.build());
            }
            return cached;
        }
        if (plain == null) {
            plain = create(url, new OkHttpClient());
        }
        return plain;
    }

    private static SnsService create(String url, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SnsService.class);
    }
}
