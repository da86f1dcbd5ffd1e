/*
 * Builds the app's single APIService lazily. The first getInstance call constructs it with a
 * 15-second connect and read timeout, Gson for bodies and RxJava 3 call adapters. API methods
 * therefore return Observables, which callers compose with RxScheduler.
 */
package com.valrotia.changevoices.net;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.application.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Its base URL is the setting api_base_url (res/values/config.xml);
 * the system property changevoices.api overrides it.
 */
public class RetrofitClient {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built client to
     * other threads.
     */
    private static volatile RetrofitClient instance;
    private final APIService api;

    private RetrofitClient() {
        String baseUrl = System.getProperty("changevoices.api", App.getApplication().getString(R.string.api_base_url));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(APIService.class);
    }

    /**
     * The unlocked check skips the lock once the client exists. The second check inside the lock
     * stops two threads that both saw null from building two clients.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public APIService getApi() {
        return api;
    }
}
