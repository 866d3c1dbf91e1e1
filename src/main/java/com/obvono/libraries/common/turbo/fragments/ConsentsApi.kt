/*
 * Declares a Retrofit endpoint that posts ConsentsInfo as JSON to /api/v1/consents, with
 * caller-supplied User-Agent and Cookie headers, returning a Call to execute or enqueue.
 */
package com.obvono.libraries.common.turbo.fragments

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ConsentsApi {
    @POST("/api/v1/consents")
    @Headers("Content-Type: application/json", "Authorization: [Authentication]")
    fun postConsents(@Header("User-Agent") userAgent: String, @Header("Cookie") cookie: String, @Body consentsInfo: ConsentsInfo): Call<ConsentsResponse>
}
