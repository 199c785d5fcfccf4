/*
 * Builds the Retrofit clients the app uses and hands them to SSO and NLA. A public static GSON is
 * created once in the static block with a custom Date deserializer and is exposed for parsing
 * elsewhere. Each init method instead builds a fresh plain Gson, OkHttpClient and Retrofit with an
 * RxJava2 call adapter. Every call to an init method rebuilds its client and overwrites the shared
 * static fields.
 */
package ph.com.calmebex.mypldtsmart.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import ph.com.calmebex.mypldtsmart.util.ConfigProvider;
import ph.com.calmebex.mypldtsmart.util.DateDeserializer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {

    // Class Constants
    public static final Gson GSON;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        GSON = gsonBuilder.create();
    }

    // Class Properties
    private static Gson gson;
    private static Retrofit retrofit;

    private static Retrofit retrofitConsentURL;
    /**
     * Written by both initInject and initAccountDevice, so it holds whichever ran last; each one
     * passes its own new instance to SSO at the time of the call.
     */
    private static Retrofit retrofitInject;

    // Class Methods
    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor pass traffic through without logging anything.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    private static OkHttpClient getOkHttpClient() {
        // Connect, write and read each time out after 60 seconds; every init call builds a new
        // client with its own connection pool.
        return new OkHttpClient.Builder()
                .addInterceptor(getHttpLoggingInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static void init() {
        // Replaces the shared gson field on each call; the converter uses this plain instance, not
        // GSON.
        gson = new GsonBuilder().create();
        retrofit = new Retrofit.Builder()
                .baseUrl(ConfigProvider.getBaseUrl())
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // SSO and NLA receive the same Retrofit instance, so they share one base URL and one HTTP
        // client.
        SSO.init(retrofit);
        NLA.init(retrofit);
    }

    public static void initInject() {
        gson = new GsonBuilder().create();
        retrofitInject = new Retrofit.Builder()
                .baseUrl(ConfigProvider.getBaseUrl())
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        SSO.initInject(retrofitInject);
    }

    public static void initAccountDevice() {
        gson = new GsonBuilder().create();
        retrofitInject = new Retrofit.Builder()
                .baseUrl(ConfigProvider.getBaseUrl())
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        SSO.initDevice(retrofitInject);
    }

    public static void initConsentURL() {
        gson = new GsonBuilder().create();
        // Unlike the other clients, this one uses the consent base URL, and SSO also receives a
        // separate consent URL string.
        retrofitConsentURL = new Retrofit.Builder()
                .baseUrl(ConfigProvider.getConsentBaseUrl())
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        SSO.initConsentUrl(retrofitConsentURL, ConfigProvider.getConsentUrl());
    }
}
