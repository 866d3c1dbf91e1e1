package com.obvono.libraries.common.turbo.fragments

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The consents API's Retrofit (RetrofitProvider.retrofit) under the name the consent dialog uses.
 */
typealias ConsentsApiClient = RetrofitProvider

/**
 * The consents post's outcome: an unsuccessful answer or a failure runs [onFailure] (the failure
 * toast) on the main thread; a successful one needs nothing.
 */
class ConsentsCallback(private val onFailure: (Any?) -> Unit) : Callback<BaseWebFragment> {

    override fun onResponse(call: Call<BaseWebFragment>, response: Response<BaseWebFragment>) {
        if (!response.isSuccessful) Handler(Looper.getMainLooper()).post { onFailure(response) }
    }

    override fun onFailure(call: Call<BaseWebFragment>, t: Throwable) {
        Handler(Looper.getMainLooper()).post { onFailure(t) }
    }
}
