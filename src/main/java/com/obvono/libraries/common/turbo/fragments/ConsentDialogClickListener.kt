/*
 * Handles the two buttons of the personalisation consent dialog that WebFragmentCallback builds,
 * and both paths clear the pending flag and dismiss the dialog. The allow path posts the consent
 * with the session cookie through Retrofit, handing an index-2 WebFragmentCallback to the enqueued
 * callback. The review path opens the stored consent URL as a Turbo visit.
 */
package com.obvono.libraries.common.turbo.fragments

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obvono.libraries.common.utils.UserAgent
import com.obvono.libraries.navigation.model.Visit

// Index 0 handles the allow button, any other index the review button.
class ConsentDialogClickListener(
    val fragment: WebFragment,
    val dialog: AlertDialog,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if(index == 0) {
            fragment.fragmentViewModel.devSettingsStorage.sendPushMessage("Allow tracking consent dialog clicked")
            // With the flag cleared, the session-info branch of WebFragmentCallback no longer
            // offers the dialog.
            fragment.fragmentViewModel.devSettingsStorage.personalisationDialogPending = false
            // Without a context no request is sent, but the dialog is still dismissed below.
            fragment.context?.let {
                // Only the personalisation consent is sent, as the string "true".
                val consents = ConsentsInfo(consents = Consents(personalisation = "true"))
                val userAgent = UserAgent.buildUserAgent(
                    context = it,
                    userId = null
                )
                val cookieId = fragment.fragmentViewModel.session.getSession().cookieId
                val cookieValue = fragment.fragmentViewModel.session.getSession().cookieValue
                // Null parts become empty, so id "sid" with value "abc" gives "sid=abc", and two
                // nulls give "=".
                val cookie = (cookieId ?: "") + "=" + (cookieValue ?: "")
                val failureCallback = WebFragmentCallback(fragment, 2)
                ConsentsApiClient.retrofit.create(ConsentsApi::class.java)
                    .postConsents(userAgent, cookie, consents)
                    .enqueue(
                        com.fasterxml.jackson.databind.introspect.I(failureCallback, 3)
                    )
            }
            dialog.dismiss()
        } else {
            fragment.fragmentViewModel.devSettingsStorage.sendPushMessage("Review tracking consent dialog clicked")
            fragment.fragmentViewModel.devSettingsStorage.personalisationDialogPending = false
            // The session-info branch of WebFragmentCallback writes this entry. When it is absent,
            // the dialog just closes with no visit.
            val consentURL =
                fragment.fragmentViewModel.devSettingsStorage.localStorage.entries["KEY_CONSENT_URL"] as String?
            if (consentURL != null) {
                fragment.fragmentViewModel.navigation.startVisit(
                    Visit(
                        location = consentURL
                    )
                )
            }
            dialog.dismiss()
        }
    }
}
