/*
 * Builds one shared Retrofit, with a default OkHttp client and a Gson converter, when the class
 * first loads; the base URL is read only at that moment.
 */
package com.obvono.libraries.common.turbo.fragments;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ConsentsApiClient {

    public static final Retrofit retrofit;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path lacks a trailing slash, and that exception fails
        // the class initialization.
        retrofitBuilder.baseUrl(DevSettingsHolder.localStorage.getBaseUrl());
        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();
    }
}
