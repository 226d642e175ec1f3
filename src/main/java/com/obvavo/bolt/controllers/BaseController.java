package com.obvavo.bolt.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvavo.bolt.R;
import com.obvavo.bolt.clients.SiphonClient;
import com.obvavo.bolt.models.User;

import java.util.List;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the context and the Retrofit client that every controller talks to the server through.
 */
public abstract class BaseController {
    /**
     * Size of the thread pools that fetch linked items in parallel.
     */
    public static final int NUM_CORES = Runtime.getRuntime().availableProcessors();

    public Context context;
    public SiphonClient client;
    /**
     * The server's address from the base_url setting, without a trailing slash.
     */
    public String baseUrl;

    public BaseController(Context context) {
        this.context = context;
        this.baseUrl = context.getString(R.string.base_url);

        // Calls such as getUser() carry no credentials of their own, so the signed-in user's token
        // and device uid go on every request.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            User user = UserController.Companion.getInstance().getItem();
            if (user == null || user.getAccessToken() == null) {
                return chain.proceed(chain.request());
            }
            HttpUrl url = chain.request().url().newBuilder()
                    .setQueryParameter("locately_access_token", user.getAccessToken())
                    .setQueryParameter("uid", user.getDeviceUid())
                    .build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();

        // Scalars come first so String bodies are taken as they are, not parsed as JSON.
        client = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SiphonClient.class);
    }

    public SiphonClient getClient() {
        return client;
    }

    /**
     * Waits for the tasks on a thread of its own, then runs onDone on the main thread, so a
     * Retrofit callback there never blocks on them and the collections still change only there.
     */
    static void whenDone(final List<? extends Future<?>> tasks, final Runnable onDone) {
        new Thread(() -> {
            for (Future<?> task : tasks) {
                try {
                    task.get();
                } catch (Exception e) {
                    // onDone takes the result again and handles the failure.
                }
            }
            new Handler(Looper.getMainLooper()).post(onDone);
        }).start();
    }
}
