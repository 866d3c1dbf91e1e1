/*
 * Routes each value handed to it into state held on the JsMessageHandler host, with one
 * MainCallback instance per message kind chosen by type. invoke casts data to the model that kind
 * expects, so a value of another type throws ClassCastException. The kinds update the login state,
 * send personalisation tags or the logged-in user id to ExtremePush, post a script that registers
 * the FCM token, publish menu, side-menu and video consultation state, store biometric
 * credentials, or start a navigation visit. Kinds 1 and 5 share the KEY_CURRENT_USER_ID entry:
 * kind 5 writes it and kind 1 needs it before it sends anything.
 */
package com.obvono.libraries.common.main

import android.content.Context
import android.os.AsyncTask
import android.provider.Settings
import androidx.fragment.app.G0
import androidx.health.connect.client.records.H
import androidx.health.connect.client.records.J
import com.obvono.libraries.biometrics.model.CredentialsData
import com.obvono.libraries.common.main.model.HitTag
import com.obvono.libraries.common.main.model.IsLoggedIn
import com.obvono.libraries.common.main.model.LoggedIn
import com.obvono.libraries.common.menu.model.HideSideMenu
import com.obvono.libraries.common.menu.model.Menu
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.livedata.LiveDataStatus
import com.obvono.libraries.components.livedata.Resource
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.model.OpenTokConfigData
import com.obvono.libraries.navigation.model.PatternsUpdate
import com.obvono.libraries.navigation.model.VisitRequest
import com.obvono.libraries.session.SessionState
import java.net.URL
import java.util.TreeSet
import org.json.JSONException
import org.json.JSONObject

// The type selects which message this callback handles
class MainCallback(private val host: JsMessageHandler, private val type: Int) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        // Type values 0 through 7 have their own branches, and any other value is handled as a
        // hide-side-menu message.
        when (type) {
            0 -> {
                val isLoggedIn = data as IsLoggedIn
                // parseBoolean is true only for "true" in any letter case, so null or any other
                // text sets the user as logged out.
                if (java.lang.Boolean.parseBoolean(isLoggedIn.data.result)) {
                    host.session.setLoggedIn(SessionState.LOGGED_IN)
                } else {
                    host.session.setLoggedIn(SessionState.LOGGED_OUT)
                }
            }
            1 -> {
                val hitTag = data as HitTag
                val devSettings = host.devSettings
                val tag = hitTag.data.title
                if (FeatureFlag.EXTREME_PUSH.isEnabled(devSettings.context)) {
                    // With no stored user id, which is written only by the type 5 branch while the
                    // flag is on, no tag is sent.
                    val userId = devSettings.localStorage.getEntry("KEY_CURRENT_USER_ID")
                    // Tags are only sent when the user agreed to personalisation
                    if (userId != null && java.lang.Boolean.parseBoolean(
                            devSettings.preferences.getStoredValue(
                                "KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_$userId"
                            )
                        )
                    ) {
                        val connection = ie.imobile.extremepush.network.j.a()
                        connection.d.offer(ie.imobile.extremepush.network.h(connection.e, tag))
                        connection.d()
                    }
                }
            }
            2 -> {
                // ANDROID_ID can be null, and a null id is written into the script as the text
                // null.
                val deviceUniqueIdentifier: String? =
                    Settings.Secure.getString(host.context.contentResolver, Settings.Secure.ANDROID_ID)
                host.logger.info("Device ID: $deviceUniqueIdentifier")
                host.logger.info("Calling turbolinks adapter registerFcmTokenForUser")
                // The page's script runs in the screen's WebView (MainActivityCallback kind 4).
                host.navigation.mainScriptLiveData.postValue(
                    Event("TurbolinksAdapter.registerFcmTokenForUser(\"$data\", \"$deviceUniqueIdentifier\")")
                )
            }
            3 -> {
                val menu = data as Menu
                host.menu.items.postValue(Event(menu))

                menu.unpinnedSections.filter { it.authentication_code_provider?.isNotEmpty() == true }
                    .filter { it.url != "/" }
                    .distinctBy { it.handle_id }
                    .map { URL(it.url).authority }
                    .toList()
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        // The stored value joins the domains with ", ", while the patterns update
                        // receives them as a list.
                        host.devSettingsStorage.preferences.entries["KEY_DYNAMIC_DOMAIN"] = it.joinToString()
                        host.navigation.patternsLiveData.postValue(PatternsUpdate("DYNAMIC_DOMAIN_PATTERNS", it))
                    }
            }
            4 -> {
                val credentialsData = data as CredentialsData
                // Each call replaces the email and password held under these keys.
                host.biometricsStorage.credentialStorage.entries["KEY_EMAIL"] =
                        credentialsData.credentials.email
                host.biometricsStorage.credentialStorage.entries["KEY_PASSWORD"] =
                        credentialsData.credentials.password

            }
            5 -> {
                val loggedIn = data as LoggedIn
                // With the flag off, KEY_CURRENT_USER_ID is not written either, so the type 1
                // branch sends no tags.
                if (FeatureFlag.EXTREME_PUSH.isEnabled(host.context)) {
                    val devSettings = host.devSettings
                    val userId = loggedIn.data.userId
                    // Passes the logged-in user id to ExtremePush
                    val contextReference = ie.imobile.extremepush.a.e
                    // The ExtremePush steps run only when that reference is set, but the user id
                    // is stored further down in either case.
                    if (contextReference != null) {
                        // The previous id is read before SHARED_USER_ID is overwritten, so the
                        // comparison further down sees the old value.
                        val currentUserId = J.g(contextReference.get() as Context?)
                        val context = ie.imobile.extremepush.a.e.get() as Context?
                        val reference = ie.imobile.extremepush.a.e
                        val storedContext = if (reference != null) reference.get() as Context? else null
                        // The first of the two contexts that J.a accepts supplies the preferences
                        // through J.r; if neither is accepted, SHARED_USER_ID is not written.
                        val preferences = if (J.a(storedContext)) {
                            J.r(storedContext)
                        } else if (J.a(context)) {
                            J.r(context)
                        } else {
                            null
                        }
                        if (preferences != null) {
                            val editor = preferences.edit()
                            editor.putString("SHARED_USER_ID", userId)
                            editor.apply()
                        }
                        // If the id has not changed, the switch steps are skipped.
                        if (currentUserId != userId) {
                            val changeReference = ie.imobile.extremepush.a.e
                            if (changeReference != null && changeReference.get() != null) {
                                ie.imobile.extremepush.network.j.a()
                                    .e(ie.imobile.extremepush.a.e.get() as Context?)
                                // With an empty previous id, no session entry is built and J.D
                                // receives the new id instead.
                                if (currentUserId != "") {
                                    // Records the previous user's session before switching
                                    val sessionReference = ie.imobile.extremepush.a.e
                                    if (sessionReference != null && sessionReference.get() != null) {
                                        val sessions = H.d(sessionReference)
                                        // TreeSet orders the keys in ascending order, so first()
                                        // is the earliest start second; only one entry is removed
                                        // per call, once the count exceeds H.d.
                                        if (sessions.size > H.d) {
                                            sessions.remove(TreeSet(sessions.keys).first())
                                        }
                                        val session = JSONObject()
                                        try {
                                            // Start and length are in seconds: with H.b at 10,000
                                            // ms and the clock at 70,000 ms, start is 10 and
                                            // length is 60.
                                            session.put("start", H.b / 1000L)
                                            session.put("length", (System.currentTimeMillis() - H.b) / 1000L)
                                            session.put("user_id", J.g(sessionReference.get() as Context?))
                                            // user_tmp is set only when the ids from J.g and J.s
                                            // differ and the J.g id is not empty.
                                            if (J.g(sessionReference.get() as Context?) != J.s(sessionReference.get() as Context?)
                                                && J.g(sessionReference.get() as Context?) != ""
                                            ) {
                                                session.put("user_tmp", "1")
                                            }
                                        } catch (e: JSONException) {
                                            // After a JSON failure, the partly built entry is
                                            // still stored.
                                            ie.imobile.extremepush.util.g.b("H", e)
                                        }
                                        // The entry is keyed by its start second, so a later entry
                                        // with the same start replaces it.
                                        sessions[H.b / 1000L] = session.toString()
                                        // The stored sessions are handed to G0 and run on
                                        // AsyncTask's shared background executor, away from the
                                        // calling thread.
                                        AsyncTask.execute(G0(sessionReference, sessions, 2, userId, null))
                                    }
                                } else {
                                    J.D(ie.imobile.extremepush.a.e.get() as Context?, userId)
                                }
                            }
                        }
                    }
                    devSettings.localStorage.entries["KEY_CURRENT_USER_ID"] = userId
                } else {
                    host.logger.info("Skip personalisation dialog")
                }
            }
            6 -> {
                val visitRequest = data as VisitRequest
                host.navigation.startVisit(visitRequest.data)
            }
            7 -> {
                val openTokConfigData = data as OpenTokConfigData
                val deepLinking = host.deepLinking
                val matomo = host.matomo
                var fromDeepLinking = deepLinking.localStorage.localStorage.getEntry("KEY_VC_URL")
                // A missing entry counts as "false"; only the exact text "true" is logged as a
                // deep-link visit.
                if (fromDeepLinking == null) fromDeepLinking = "false"

                if (fromDeepLinking == "true") {
                    matomo.logger.info("MATOMO: VC ROOM DEEPLINK")
                    matomo.eventTracker.trackEvent(
                        0,
                        "VC",
                        "Video Consultation via deeplink"
                    )
                } else {
                    matomo.logger.info("MATOMO: VC ROOM APP MENU")
                    matomo.eventTracker.trackEvent(
                        0,
                        "VC",
                        "Video Consultation via app menu"
                    )
                }

                val openTokConfig = openTokConfigData.data
                val configLiveData = host.video.videoState
                // Both states go through postValue, and LiveData dispatches only the latest
                // pending value, so observers may receive SUCCESS without LOADING.
                configLiveData.postValue(Event(Resource(LiveDataStatus.LOADING, null, null)))
                try {
                    configLiveData.postValue(Event(Resource(LiveDataStatus.SUCCESS, openTokConfig, null)))
                } catch (e: Exception) {
                    configLiveData.postValue(Event(Resource(LiveDataStatus.ERROR, null, e)))
                }
            }
            else -> {
                val hideSideMenu = data as HideSideMenu
                // Only the exact text "false" shows the menu; null, "False" or any other value
                // hides it.
                host.menu.hideSideMenu.postValue(Event(hideSideMenu.data.result != "false"))


            }
        }
    }
}
