package com.obvono.libraries.common.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Registered while the user is logged out: when the SMS Retriever finds a one-time-code message,
 * its consent prompt is shown through MainActivity's smsConsentLauncher, whose result
 * (ActivityResultHandler mode 0) passes the code to the page.
 */
class SmsConsentReceiver(private val activity: MainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        val status = extras.parcelable<Status>(SmsRetriever.EXTRA_STATUS)
        activity.logger.info("SMS:: onReceive:: status=${status?.statusCode}")
        if (status?.statusCode != CommonStatusCodes.SUCCESS) return
        extras.parcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)?.let { consentIntent ->
            activity.smsConsentLauncher.launch(consentIntent)
        }
    }

    @Suppress("DEPRECATION")
    private inline fun <reified T : android.os.Parcelable> android.os.Bundle.parcelable(key: String): T? =
        if (Build.VERSION.SDK_INT >= 33) getParcelable(key, T::class.java) else getParcelable(key)
}
