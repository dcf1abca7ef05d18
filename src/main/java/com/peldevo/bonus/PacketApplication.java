package com.peldevo.bonus;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the application context for the utils that read it (PreferenceUtil, ToastUtil,
 * VersionUtil) and gives OkHttpUtils its client.
 */
public class PacketApplication extends Application {

    /**
     * System property naming the server (scheme, host and port) to use instead of the host written
     * in the request URLs. Empty or unset leaves every request unchanged.
     */
    public static final String SERVER_PROPERTY = "bonus.server";

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .build();
        OkHttpUtils.initClient(client);
    }

    /**
     * Reads the property at each request, so it can be set or cleared while the app runs. The
     * request keeps its path and query; only the scheme, host and port change.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            // An unparsable value is ignored like an empty one.
            HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
            if (target == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
