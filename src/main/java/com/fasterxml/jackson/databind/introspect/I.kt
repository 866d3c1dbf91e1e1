package com.fasterxml.jackson.databind.introspect

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import androidx.health.connect.client.records.J
import androidx.work.Worker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.obvono.libraries.common.turbo.fragments.ConsentsResponse
import ie.imobile.extremepush.network.j
import org.matomo.sdk.Tracker
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Small jobs of the app's own code under one name (the app's code is not Jackson's). With two objects it is a pair:
 * the WebView screen's binding, [a] its root and [b] its WebView. With one object, the kind names the job, and each
 * job is a member of its own:
 * - 3: the consents post's outcome ([Callback]); [a] is the failure callback (the failure toast), run on the main
 *   thread for an unsuccessful answer or a failure. A successful one needs nothing.
 * - 4: the Matomo event tracker over the tracker [a] ([trackEvent]).
 * - 12: the FCM token request of the push SDK's TokenWorkManager [a] ([OnCompleteListener]): a token is stored and
 *   registered with the push SDK's connection; a failure is only logged.
 */
class I(@JvmField val a: Any?, @JvmField val b: Any?) : Callback<ConsentsResponse>, OnCompleteListener<String> {

    constructor(target: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) : this(target, null)

    /** The binding's WebView ([b]). */
    val webView: WebView get() = b as WebView

    /** Every caller passes 0 as [value], an event without a value. */
    fun trackEvent(value: Int, category: String, action: String) = (a as Tracker).trackEvent(value, category, action)

    @Suppress("UNCHECKED_CAST")
    private fun fail(reason: Any?) {
        Handler(Looper.getMainLooper()).post { (a as (Any?) -> Unit)(reason) }
    }

    override fun onResponse(call: Call<ConsentsResponse>, response: Response<ConsentsResponse>) {
        if (!response.isSuccessful) fail(response)
    }

    override fun onFailure(call: Call<ConsentsResponse>, t: Throwable) = fail(t)

    override fun onComplete(task: Task<String>) {
        val context = (a as Worker).applicationContext
        if (task.isSuccessful && task.result != null) {
            J.B(context, task.result)
            j.a().e(context)
        } else {
            Log.e("TokenWorkManager", "token request failed", task.exception)
        }
    }
}
