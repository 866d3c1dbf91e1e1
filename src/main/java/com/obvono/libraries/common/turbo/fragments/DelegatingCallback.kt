/*
 * One class stands in for many callback interfaces; each overridden method casts delegate to the
 * type it expects and forwards to it. Permission results for tags 0 and 4 are split into denied
 * and granted outcomes, and any other activity result finishes the deep link activity's task.
 * Volley string responses become auth code results, and Volley logout errors are logged by kind.
 * The only state is delegate and tag, fixed at construction, so a caller must pair a delegate of
 * the right type with the interface it registers, or the cast throws ClassCastException.
 */
package com.obvono.libraries.common.turbo.fragments

import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import androidx.lifecycle.k0
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fasterxml.jackson.databind.introspect.I
import com.google.android.gms.tasks.OnSuccessListener
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.permissions.PermissionChecker
import com.obvono.libraries.session.apis.AuthCodeApi
import com.obvono.libraries.session.apis.SessionApi
import com.obvono.libraries.video.screens.VideoConsultationRoomActivity
import com.obvono.libraries.video.services.DelayedTask
import com.obvono.libraries.video.services.VideoConsultationService
import com.obvono.webdoctor.main.AppointmentDeepLinkActivity
import okhttp3.Call
import okhttp3.EventListener
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.FailableCallable
import org.apache.commons.lang3.function.FailableSupplier
import org.json.JSONException
import org.json.JSONObject

/*
 * Callback shared by several call sites; [tag] selects which behaviour runs
 * and what [delegate] is.
 */
class DelegatingCallback(val delegate: Any, val tag: Int) : ActivityResultCallback<Any?>,
    OnSuccessListener<Any?>, Response.Listener<String>,
    Response.ErrorListener, EventListener.Factory,
    Functions.FailableSupplier<Any?, Throwable>, FailableSupplier<Any?, Throwable> {

    /**
     * Only callback is kept, as the delegate that onResponse casts back; tag is 2.
     */
    constructor(api: AuthCodeApi, callback: androidx.health.platform.client.impl.b) : this(callback, 2)

    /**
     * The api becomes the delegate that onErrorResponse reads network and logger from; tag is 3.
     */
    constructor(api: SessionApi, binding: I) : this(api, 3)

    // Permission and activity results
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        // Tags 0 and 4 are permission results; every other tag, including 2 and 3 from the
        // secondary constructors, takes the else branch and casts to AppointmentDeepLinkActivity.
        when (tag) {
            0 -> {
                val fragment = this.delegate as FileViewerFragment
                val results = result as Map<String, Boolean>
                val viewModel = fragment.viewModel
                val deniedPermissions = PermissionChecker.getDeniedPermissions(results)
                // A non-empty denied list is posted as a one-shot Event for the UI; otherwise
                // grantedState gets an Event(Unit) signal.
                if (deniedPermissions.isNotEmpty()) {
                    viewModel.logger.info("FILE VIEWER VM:: Denied Permissions: [${deniedPermissions.joinToString()}]")
                    viewModel.resultState.postValue(Event(deniedPermissions))
                } else {
                    viewModel.grantedState.postValue(Event(Unit))
                }
            }
            4 -> {
                val activity = this.delegate as VideoConsultationRoomActivity
                val permissions = result as Map<String, Boolean>
                val service = activity.viewModel.service as VideoConsultationService
                val deniedPermissions = PermissionChecker.getDeniedPermissions(permissions)
                if (deniedPermissions.isNotEmpty()) {
                    service.permissionsDenied.value = Event(deniedPermissions)
                } else {
                    service.logger.info("VIDEO:: SERVICE:: Session:: event:initialise;")
                    // The service is not initialised at once: DelayedTask with tag 1 runs on the
                    // main looper after 1000 ms.
                    Handler(Looper.getMainLooper()).postDelayed(DelayedTask(service, 1), 1000L)
                }
            }
            else -> {
                val activity = this.delegate as AppointmentDeepLinkActivity
                activity.logger.info("APPOINTMENT DEEPLINK ACTIVITY:: completed main activity")
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity.
                ActivityCompat.finishAffinity(activity)
            }
        }
    }

    /**
     * Example: {"success":true,"code":"abc"} gives onAuthCode("abc", true); {"success":false}
     * gives (null, false). A missing "success" or "code" key or malformed text throws
     * JSONException, which also ends as (null, false).
     */
    override fun onResponse(response: String) {
        val callback = this.delegate as androidx.health.platform.client.impl.b
        try {
            val obj = JSONObject(response)
            if (obj.getBoolean("success")) {
                callback.onAuthCode(obj.getString("code"), true)
                return
            }
            callback.onAuthCode(null, false)
        } catch (e: JSONException) {
            callback.onAuthCode(null, false)
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        val logoutApi = this.delegate as SessionApi
        val network = logoutApi.network
        val logger = logoutApi.logger
        // Connectivity failures (network, no connection, timeout) are logged as warnings; any
        // other Volley error, such as a server response error, is logged at error level.
        if (error !is NetworkError && error !is NoConnectionError && error !is TimeoutError) {
            logger.error("SERVER SIDE LOGOUT:: networkError $network: error=${error.message}")
            return
        }
        logger.warning("SERVER SIDE LOGOUT:: networkError $network: error=${error.message}")
    }

    /**
     * Every call gets the same delegate listener instance; call is not read.
     */
    override fun create(call: Call): EventListener {
        return this.delegate as EventListener
    }

    /**
     * Tag 10 calls the older Functions.FailableCallable type; any other tag calls the function
     * package's FailableCallable, and exceptions from call() propagate to the caller.
     */
    override fun get(): Any? {
        return when (tag) {
            10 -> (this.delegate as Functions.FailableCallable<*, *>).call()
            else -> (this.delegate as FailableCallable<*, *>).call()
        }
    }

    override fun onSuccess(result: Any?) {
        (this.delegate as k0).invoke(result)
    }
}
