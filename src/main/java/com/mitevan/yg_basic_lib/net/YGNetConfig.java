/*
 * Holds one process-wide network setup. init copies the context and headers from a config made by
 * Builder, creates an OkHttpClient with 15-second connect and read timeouts and a
 * server-redirecting interceptor, and wraps a main-looper Handler as an Executor. The getters
 * return null until init has run, so init must come first. The interceptor reads the system
 * property on every request, so changing it later takes effect without rebuilding the client.
 */
package com.mitevan.yg_basic_lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络配置：OkHttpClient、公共请求头，以及把回调切回主线程的执行器
 */
public class YGNetConfig {

    /**
     * 系统属性 uke.server（如 http://127.0.0.1:8686）设置后，所有请求都发往该服务器，路径和参数不变
     */
    public static final String SERVER_PROPERTY = "uke.server";

    private static final YGNetConfig instance = new YGNetConfig();

    private Context context;
    private OkHttpClient okHttpClient;
    private LinkedHashMap<String, String> headers;
    private Executor mainThreadExecutor;

    public static YGNetConfig getInstance() {
        return instance;
    }

    public void init(Context context, YGNetConfig config) {
        // Prefers the context already set by Builder, which is an application context. Otherwise
        // it takes the argument's application context, so neither path keeps a passed-in Activity.
        this.context = config.context != null ? config.context : context.getApplicationContext();
        this.headers = config.headers;
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
        // Posting to the main looper means each command runs later on the UI thread, even when
        // execute is called from that thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        this.mainThreadExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request. When the property is unset or not a parseable URL, parse
            // returns null and the request goes out unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
            if (server != null) {
                // Only the scheme, host and port are swapped; the path, query and headers of the
                // original request are kept.
                HttpUrl url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    public static class Builder {
        /**
         * A fresh object used only to carry values into init; it is never the shared instance.
         */
        private final YGNetConfig config = new YGNetConfig();

        public Builder context(Context context) {
            config.context = context.getApplicationContext();
            return this;
        }

        public YGNetConfig build() {
            return config;
        }
    }
}
