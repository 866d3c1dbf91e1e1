// Stand-in for the push-marketing SDK's logger (package ie.nordavex.extremepush.util), written from the app's
// callers (PinnedTrustManager, NuaFirebaseInstanceIdService, TokenWorkManager). It is not the vendor's code.
// Lines go to android.util.Log (under Robolectric: ShadowLog).
package ie.nordavex.extremepush.util

import android.util.Log

object PushLog {
    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message ?: "null")
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String?, error: Throwable? = null) {
        Log.e(tag, message ?: "null", error)
    }
}
