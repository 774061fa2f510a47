/*
 * Builds the Retrofit client for the news API once, when Android creates the application, and
 * keeps it in a static field for other code to use. Gson decodes the JSON and calls come back as
 * RxJava observables.
 */
package com.rennorio.iryna.newsreader2;

import android.app.Application;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    /**
     * The system property api.url, when set, replaces the API's base URL.
     */
    public static final String API_URL = "https://hacker-news.firebaseio.com/v0/";

    /**
     * Null until onCreate has run.
     */
    public static TechNewsApi service;

    @Override
    public void onCreate() {
        super.onCreate();
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(TechNewsApi.class);
    }
}
