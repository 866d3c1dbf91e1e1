/*
 * Dispatches the web fragment's observer and callback events on a fixed index, so one class serves
 * biometric login prompting, session state updates, a failure toast, credential login, logout
 * handling, a delayed task and session-info processing. Login and logout reach the page by
 * evaluating TurbolinksAdapter scripts in the Turbo session's web view. The session-info branch
 * shares state with ConsentDialogClickListener: it writes the consent URL and the per-user
 * personalisation key and reads the pending flag in devSettingsStorage. When the dialog is due, it
 * shows it with listeners that clear that flag. That listener in turn creates an index-2 instance
 * for the consent request.
 */
package com.obvono.libraries.common.turbo.fragments

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.obvono.libraries.biometrics.BiometricAuthenticationCallback
import com.obvono.libraries.biometrics.model.Credentials
import com.obvono.libraries.common.turbo.model.BiometricsResult
import com.obvono.libraries.common.turbo.model.SessionInfoResult
import com.obvono.libraries.common.turbo.model.SessionResult
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.navigation.model.PatternsUpdate
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.session.model.UserSession
import ie.webdoctor.prod.R
import org.json.JSONObject

// The web screen observes its live data through these callbacks.
fun WebFragmentObserver(fragment: WebFragment, index: Int) = Observer<Any?>(WebFragmentCallback(fragment, index))

// The index selects which of the fragment's callbacks this instance runs.
class WebFragmentCallback(
    val fragment: WebFragment,
    val index: Int
) : (Any?) -> Unit {

    // Each index casts its argument unchecked to a different type: 0 to BiometricsResult, 1 to
    // SessionResult, 3 to 5 to Event, and every index above 5 to SessionInfoResult. Index 2
    // ignores the argument, and a mismatched pairing throws ClassCastException.
    override fun invoke(obj: Any?) {
        when (index) {
            0 -> {
                val biometricsResult = obj as BiometricsResult
                // The prompt is built only when the result has biometrics enabled, the preferences
                // report them available, and both an email and a password are stored.
                if (biometricsResult.data.enabled) {
                    val biometricPromptWrapper = fragment.biometricPromptWrapper
                    val context = biometricPromptWrapper.context
                    if (biometricPromptWrapper.preferences.isBiometricsAvailable()) {
                        val storage = biometricPromptWrapper.storage.preferences
                        val email = storage.getStoredValue("KEY_EMAIL")
                        if (!email.isNullOrBlank()) {
                            val password = storage.getStoredValue("KEY_PASSWORD")
                            // Only prompt when stored credentials exist to log in with.
                            if (!password.isNullOrBlank()) {
                                // Prompt callbacks run on the main executor, and
                                // BiometricAuthenticationCallback receives the wrapper.
                                val biometricPrompt = BiometricPrompt(
                                    biometricPromptWrapper.activity,
                                    ContextCompat.getMainExecutor(context),
                                    BiometricAuthenticationCallback(biometricPromptWrapper)
                                )
                                // BiometricPrompt needs a negative button text here, because
                                // build() fails without it when device credentials are not
                                // allowed.
                                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                                    .setTitle(context.getString(R.string.biometrics_prompt_wrapper_title))
                                    .setNegativeButtonText(context.getString(R.string.biometrics_prompt_wrapper_cancel))
                                    .build()
                                biometricPrompt.authenticate(promptInfo)
                            }
                        }
                    }
                }
            }
            1 -> {
                val sessionResult = obj as SessionResult
                val loggedIn = sessionResult.data.loggedIn
                // The boolean maps onto the two session states: true gives LOGGED_IN and false
                // gives LOGGED_OUT.
                if(loggedIn) {
                    fragment.fragmentViewModel.session.setLoggedIn(
                        SessionState.LOGGED_IN
                    )
                } else {
                    fragment.fragmentViewModel.session.setLoggedIn(
                        SessionState.LOGGED_OUT
                    )
                }
                fragment.logger.info("WebFragment::sessionCallback:: loggedIn=$loggedIn")
            }
            2 -> {
                val toast = Toast(fragment.customFailedToastLayout.context)
                // The fragment's custom failure layout becomes the toast's whole content,
                // stretched across the top of the screen for the long duration.
                toast.view = fragment.customFailedToastLayout
                toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
                toast.duration = Toast.LENGTH_LONG
                toast.show()
            }
            3 -> {
                // A null content skips the login script.
                val credentials = (obj as Event<*>).getContentIfNotHandled() as Credentials?
                if (credentials != null) {
                    // JSONObject.quote wraps each value in double quotes and escapes it, so an
                    // email a"b becomes "a\"b" and stays a single JavaScript string argument.
                    fragment.session.webView.evaluateJavascript(
                        "TurbolinksAdapter.login(${JSONObject.quote(credentials.email)}, ${JSONObject.quote(credentials.password)});",
                        null
                    )
                }
            }
            4 -> {
                val sessionEvent = obj as Event<*>?
                if (sessionEvent != null) {
                    // Only LOGGED_OUT is acted on, and every other state is ignored.
                    val event = sessionEvent.getContentIfNotHandled() as SessionState?
                    if(event != null) {
                        when (event) {
                            SessionState.LOGGED_OUT -> {
                                // The result of the logout script goes to WebFragmentValueCallback
                                // with index 3.
                                fragment.session.webView.evaluateJavascript(
                                    "TurbolinksAdapter.logout();",
                                    WebFragmentValueCallback(fragment, 3)
                                )
                                // After the logout script, web view data is cleared only when the
                                // package name contains the literal, ignoring case.
                                val activity = fragment.requireActivity()
                                val packageName = activity.packageManager
                                    .getPackageInfo(activity.packageName, 0).packageName
                                if (packageName.contains("sampleclinic", ignoreCase = true)) {
                                    fragment.clearWebViewData(fragment.session.webView, fragment.requireContext())
                                }
                            }
                            else -> Unit
                        }
                    }
                }
            }
            5 -> {
                // When the event yields content, the task is posted to the main looper to run
                // after 2000 ms.
                if ((obj as Event<*>).getContentIfNotHandled() != null) {
                    Handler(Looper.getMainLooper()).postDelayed(androidx.activity.DelayedAppTask(fragment, 15), 2000L)
                }
            }
            else -> {
                // Session info is stored as cookies, consent URL, personalisation and domains, and
                // then the consent dialog is shown or skipped.
                val result = (obj as SessionInfoResult).data

                val cookieId = result.cookieId
                val userId = result.userId
                val marketingDomain = result.marketingDomain
                val appDomain = result.appDomain
                val userPersonalisation = result.userPersonalisation
                val consentUrl = result.consentUrl
                val cookieValue = result.cookieValue

                val userSession: UserSession
                // Both cookie parts must be non-empty to be kept. An id with an empty or null
                // value stores null for both keys.
                if (cookieId != null && !cookieId.isEmpty() && cookieValue != null && !cookieValue.isEmpty()) {
                    userSession = UserSession(cookieId = cookieId, cookieValue = cookieValue)
                } else {
                    userSession = UserSession(null, null)
                }
                val secureStorage = fragment.fragmentViewModel.session.localStorage.storage
                secureStorage.putString("KEY_COOKIE_ID", userSession.cookieId)
                secureStorage.putString("KEY_COOKIE_VALUE", userSession.cookieValue)

                // Flushing writes the WebView cookie store to persistent storage now rather than
                // at some later point.
                CookieManager.getInstance().flush()

                val secureEntries = fragment.fragmentViewModel.devSettingsStorage.localStorage.entries
                // ConsentDialogClickListener reads this entry for its review button, and a null
                // consentUrl is stored as null.
                secureEntries.put("KEY_CONSENT_URL", consentUrl)

                // The personalisation consent is stored per current user.
                if (userPersonalisation != null) {
                    // The key ends in the current user id, so user 42 writes to the key ending
                    // "_42". Without a current user nothing is written.
                    val preferenceValue = userPersonalisation.toString()
                    val devSettingsStorage = fragment.fragmentViewModel.devSettingsStorage
                    val currentUserId = devSettingsStorage.localStorage.getEntry("KEY_CURRENT_USER_ID")
                    if (currentUserId != null) {
                        devSettingsStorage.preferences.putString(
                            "KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_$currentUserId",
                            preferenceValue
                        )
                    }
                } else {
                    // A missing personalisation value writes null under the current user's key,
                    // which makes the dialog check below treat that user as having no stored
                    // consent.
                    val devSettingsStorage = fragment.fragmentViewModel.devSettingsStorage
                    val currentUserId = devSettingsStorage.localStorage.getEntry("KEY_CURRENT_USER_ID")
                    if (currentUserId != null) {
                        devSettingsStorage.preferences.putString(
                            "KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_$currentUserId",
                            null
                        )
                    }
                }

                fragment.logger.info("turbolinksAdapter=getSessionInfo consentURL=$consentUrl userPersonalisation=$userPersonalisation")

                // All three values are written even when null.
                val devSettingsPrefs = fragment.fragmentViewModel.devSettingsPrefs.preferences.values
                devSettingsPrefs["KEY_APP_DOMAIN"] = appDomain
                devSettingsPrefs["KEY_MARKETING_DOMAIN"] = marketingDomain
                devSettingsPrefs["KEY_USER_ID"] = userId

                fragment.logger.info("turbolinksAdapter=getSessionInfo appDomain=$appDomain marketingDomain=$marketingDomain userId=$userId")

                // Only a non-null marketing domain updates the navigation patterns, as a
                // one-element list under its key.
                marketingDomain?.let {
                    fragment.fragmentViewModel.navigation
                        .patternsLiveData
                        .postValue(
                            PatternsUpdate(
                                key = "MARKETING_DOMAIN_PATTERNS",
                                patterns = listOf(
                                    it
                                )
                            )
                        )
                }

                // The dialog is shown while pending and the current user has no stored consent yet.
                val devSettingsStorage = fragment.fragmentViewModel.devSettingsStorage
                val showPersonalisationDialog: Boolean
                if (!devSettingsStorage.personalisationDialogPending) {
                    showPersonalisationDialog = false
                } else {
                    val currentUserId = devSettingsStorage.localStorage.getEntry("KEY_CURRENT_USER_ID")
                    // Example: with the flag pending, user 42 and no entry under the key ending
                    // "_42", the dialog shows. A stored entry or no current user clears the flag,
                    // so later calls skip straight to false.
                    showPersonalisationDialog = currentUserId != null &&
                        devSettingsStorage.preferences.getStoredValue(
                            "KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_$currentUserId"
                        ) == null
                    if (!showPersonalisationDialog) {
                        devSettingsStorage.personalisationDialogPending = false
                    }
                }

                if (showPersonalisationDialog) {
                    val activity = fragment.context
                    // A non-Activity context or a finishing activity shows nothing and leaves the
                    // pending flag set.
                    if (activity != null && activity is Activity) {
                        if (!activity.isFinishing) {
                            val inflater: LayoutInflater =
                                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val view: View =
                                inflater.inflate(R.layout.personalisation_layout, null)
                            val builder = AlertDialog.Builder(activity)
                            val dialog = builder.create()
                            dialog.setView(view)
                            // The dialog is not cancelable, so only its two buttons close it, and
                            // each of them clears the pending flag.
                            dialog.setCancelable(false)
                            dialog.setCustomTitle(
                                inflater.inflate(R.layout.personalisation_title_layout, null)
                            )
                            // isFinishing is checked again right before show, since showing a
                            // dialog for a finishing activity fails with a bad window token.
                            if (!activity.isFinishing) {
                                dialog.show()
                                // The lookups come after show() because the dialog's content views
                                // are installed then. Index 0 is wired to allow and index 1 to
                                // review.
                                val allowPersonalisationButton: Button? = dialog.findViewById(R.id.allowPersonalisation)
                                allowPersonalisationButton?.setOnClickListener(ConsentDialogClickListener(fragment, dialog, 0))
                                val reviewPersonalisationButton: Button? = dialog.findViewById(R.id.reviewPersonalisation)
                                reviewPersonalisationButton?.setOnClickListener(ConsentDialogClickListener(fragment, dialog, 1))
                            }
                        }
                    }
                } else {
                    fragment.logger.info("Skip personalisation dialog")
                }
            }
        }
    }
}
