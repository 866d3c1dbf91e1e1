package com.obvono.libraries.common.main

import android.provider.Settings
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
import ie.nordavex.extremepush.PushConnector
import java.net.URL

// The type selects which message this callback handles
class MainCallback(private val host: JsMessageHandler, private val type: Int) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val isLoggedIn = data as IsLoggedIn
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
                    val userId = devSettings.secureStorage.getEntry("KEY_CURRENT_USER_ID")
                    // Tags are only sent when the user agreed to personalisation
                    if (userId != null && java.lang.Boolean.parseBoolean(
                            devSettings.preferences.getStoredValue(
                                "KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_$userId"
                            )
                        )
                    ) {
                        PushConnector.hitTag(tag)
                    }
                }
            }
            2 -> {
                val deviceUniqueIdentifier: String? =
                    Settings.Secure.getString(host.context.contentResolver, Settings.Secure.ANDROID_ID)
                host.logger.info("Device ID: $deviceUniqueIdentifier")
                host.logger.info("Calling turbolinks adapter registerFcmTokenForUser")
                // The page's script runs in the screen's WebView (MainActivityCallback kind 4).
                host.navigation.visitLiveData.postValue(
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
                        host.devSettingsStorage.preferences.entries["KEY_DYNAMIC_DOMAIN"] = it.joinToString()
                        host.navigation.errorLiveData.postValue(PatternsUpdate("DYNAMIC_DOMAIN_PATTERNS", it))
                    }
            }
            4 -> {
                val credentialsData = data as CredentialsData
                host.biometricsStorage.credentialStorage.entries["KEY_EMAIL"] =
                        credentialsData.credentials.email
                host.biometricsStorage.credentialStorage.entries["KEY_PASSWORD"] =
                        credentialsData.credentials.password

            }
            5 -> {
                val loggedIn = data as LoggedIn
                if (FeatureFlag.EXTREME_PUSH.isEnabled(host.context)) {
                    val devSettings = host.devSettings
                    val userId = loggedIn.data.userId
                    // Passes the logged-in user id to ExtremePush
                    PushConnector.setUser(host.context, userId)
                    devSettings.secureStorage.entries["KEY_CURRENT_USER_ID"] = userId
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
                configLiveData.postValue(Event(Resource(LiveDataStatus.LOADING, null, null)))
                try {
                    configLiveData.postValue(Event(Resource(LiveDataStatus.SUCCESS, openTokConfig, null)))
                } catch (e: Exception) {
                    configLiveData.postValue(Event(Resource(LiveDataStatus.ERROR, null, e)))
                }
            }
            else -> {
                val hideSideMenu = data as HideSideMenu
                host.menu.selection.postValue(Event(hideSideMenu.data.result != "false"))


            }
        }
    }
}
