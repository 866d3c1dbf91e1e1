package com.obvono.libraries.common.turbo.fragments;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.U;
import retrofit2.V;

public abstract class RetrofitProvider {

    public static final V client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = new OkHttpClient(builder);
        U u = new U();
        u.a(DevSettingsHolder.localStorage.getBaseUrl());
        Gson gson = new Gson();
        retrofit2.converter.gson.a converterFactory = new retrofit2.converter.gson.a(gson);
        u.c.add(converterFactory);
        u.a = okHttpClient;
        client = u.b();
    }
}
