/*
 * Lazily builds one shared Retrofit setup and exposes the two service interfaces made from it as
 * public fields. The OkHttp client gets a header-adding interceptor followed by a logging one, and
 * Retrofit uses Gson conversion over the configured base URL.
 */
package com.selritra.app.net;

import com.selritra.app.AccountManager;
import com.selritra.app.BuildConfig;
import com.selritra.app.MApplication;
import com.selritra.app.net.service.AppService;
import com.selritra.app.net.service.CompetitionService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetHelper {
    private static volatile NetHelper instance;
    /**
     * Read once when the class loads, from a system property with a fixed default; a value that
     * has a path must end in a slash, or Retrofit's builder rejects it.
     */
    private final static String baseUrl = System.getProperty("selritra.api.url", "http://api.service.example:8099");
    private final static int TIMEOUT = 20;
    private static Interceptor defaultInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();

            builder.addHeader("channel", MApplication.getChannelName());
            // addHeader appends rather than replaces, so service methods that already pass a token
            // header send both values; the token is read on every request, so a new login takes
            // effect without rebuilding the client.
            builder.addHeader("token", AccountManager.getInstance().getToken());
            builder.addHeader("x-version", String.valueOf(BuildConfig.VERSION_CODE));
            return chain.proceed(builder.build());
        }
    };


    public AppService appService;
    public CompetitionService competitionService;

    public static NetHelper getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the inner check stops a second build.
        if (instance == null) {
            synchronized (NetHelper.class) {
                if (instance == null) {
                    instance = new NetHelper();
                }
            }
        }

        return instance;
    }

    private NetHelper() {
        OkHttpClient client = getClient(defaultInterceptor, createLoggingInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        appService = retrofit.create(AppService.class);
        competitionService = retrofit.create(CompetitionService.class);
    }

    private OkHttpClient getClient(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * 获取请求日志拦截器
     *
     * @return
     */
    private static Interceptor createLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At Level.NONE the interceptor writes nothing.
        interceptor.level(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }
}
