/*
 * Handles MainActivity callbacks: activity results, dispatched by the mode number, and Task
 * completion. Mode 0 takes the SMS user-consent result, passes any six-digit code to the current
 * web page, and then listens for the next SMS again. Any other mode handles a finished video
 * consultation. On success it may close screens or end the process, and otherwise it relaunches
 * the consultation if a config is still held. onComplete ignores mode and copies the remote config
 * SSL pinning settings into session storage.
 */
package com.obvono.libraries.common.main

import android.app.Activity
import android.content.IntentFilter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.obvono.libraries.features.FeatureFlag
import java.util.regex.Pattern
import kotlin.system.exitProcess

/**
 * In onActivityResult, result must be an ActivityResult, since both branches cast it.
 */
class ActivityResultHandler<T>(private val activity: MainActivity, private val mode: Int) :
        ActivityResultCallback<T>, OnCompleteListener<T> {
    override fun onActivityResult(result: T) {
        with(activity) {
            when (mode) {
                0 -> {
                    val resultCode = (result as ActivityResult).resultCode
                    logger.info("SMS:: smsBroadcastReceiverLauncher:: resultCode=$resultCode")
                    if (resultCode == Activity.RESULT_OK) {
                        // Get SMS message contents.
                        val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)

                        // Takes the first run of six consecutive digits anywhere in the message,
                        // so "code 1234567" gives "123456"; no match or no message gives an empty
                        // string.
                        val otp = message?.let {
                            val pattern = Pattern.compile("(|^)\\d{6}")
                            val matcher = pattern.matcher(it)
                            if (matcher.find()) matcher.group(0)!! else "" // 6-digit otp code from SMS
                        } ?: ""
                        logger.info("SMS:: smsBroadcastReceiverLauncher:: otp=$otp")
                        // setOTP runs only when the page defines it, and nothing happens without a
                        // current destination, session or web view; an empty otp is still sent.
                        delegate.currentNavDestination?.session?.webView?.evaluateJavascript(
                                "if (typeof setOTP === 'function') setOTP(\"$otp\");", null
                        )
                    }
                    logger.info("SMS:: smsBroadcastReceiverLauncher:: Unregister")
                    // This runs for every result code, and swallowing the not-registered error
                    // lets it run whether or not the receiver is currently registered.
                    try {
                        unregisterReceiver(smsReceiver)
                    } catch (e: IllegalArgumentException) {
                        // Receiver was not registered.
                    }
                    // Consent restarts with a null sender number, and the receiver is registered
                    // again for SMS_RETRIEVED_ACTION, limited to broadcasters holding
                    // SmsRetriever.SEND_PERMISSION.
                    logger.info("SMS:: smsBroadcastReceiverLauncher:: Register")
                    // start SMS user consent
                    SmsRetriever.getClient(this).startSmsUserConsent(null)
                    // register receiver
                    ContextCompat.registerReceiver(baseContext, smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
                }
                else -> {
                    val activityResult = result as ActivityResult
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        // Cleared on success so that a later non-OK result does not relaunch this
                        // finished consultation unless a config is set again.
                        openTokConfig = null
                        val deepLinking = mainController.deepLinking
                        val videoCallUrl = deepLinking.localStorage.localStorage.getEntry("KEY_VC_URL")
                        // A missing KEY_VC_URL entry counts as "false", and the entry is reset
                        // right after reading, so the affinity finish applies to this result only.
                        val openVideoCallUrl = (videoCallUrl ?: "false") == "true"
                        deepLinking.localStorage.localStorage.values.put("KEY_VC_URL", "false")
                        if (openVideoCallUrl) {
                            ActivityCompat.finishAffinity(this)
                        }
                        if (FeatureFlag.SHOULD_FINISH_AFTER_VIDEO_CALL.isEnabled(this)) {
                            if (delegate.backQueue.size >= 3) {
                                delegate.navigateUp()
                            }
                            // String?.toBoolean is true only for "true" in any letter case, so a
                            // missing key never ends the process.
                            if ((mainController.deepLinking.localStorage.localStorage.values["KEY_REQUIRED_LOGIN"] as String?).toBoolean()) {
                                moveTaskToBack(true)
                                exitProcess(0)
                            }
                        }
                    } else {
                        openTokConfig?.let { launchVideoConsultation(it) }
                    }
                }
            }
        }
    }

    override fun onComplete(task: Task<T>) {
        with(activity) {
            if (task.isSuccessful) {
                mainController.sessionStorage.localStorage.values.put(
                        "KEY_ENABLED_SSL_PINNING",
                        mFirebaseRemoteConfig.getBoolean("enable_ssl_pinning").toString()
                )
                mainController.sessionStorage.localStorage.values.put(
                        "KEY_PUBLIC_HASH_CODES",
                        mFirebaseRemoteConfig.getString("public_key_hash")
                )
            } else {
                // On failure pinning is switched off, while KEY_PUBLIC_HASH_CODES keeps whatever
                // value it already held.
                mainController.sessionStorage.localStorage.values.put("KEY_ENABLED_SSL_PINNING", false.toString())
            }
        }
    }
}
