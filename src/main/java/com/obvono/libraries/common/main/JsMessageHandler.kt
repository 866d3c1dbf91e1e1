/*
 * Receives JSON strings posted by page JavaScript, reads their "name" and dispatches on it. Typed
 * payloads are parsed and handed to MainCallback with a fixed code, some names post a MainTask to
 * the main looper, login and logout update the session, and the rest are only logged. Two values
 * persist between calls: the base URL from updateBaseUrl, which is injected into visit proposals,
 * and a lock-guarded timestamp that throttles video consultation requests.
 */
package com.obvono.libraries.common.main

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import androidx.health.connect.client.records.JsonMessages

import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.features.devsettings.localstorage.ExtremePushSender
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
import com.obvono.libraries.biometrics.model.CredentialsData
import com.obvono.libraries.common.main.model.HitTag
import com.obvono.libraries.common.main.model.IsLoggedIn
import com.obvono.libraries.common.main.model.LoggedIn
import com.obvono.libraries.common.menu.MenuState
import com.obvono.libraries.common.menu.model.HideSideMenu
import com.obvono.libraries.common.menu.model.Menu
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.deeplinking.DeepLinkHandler
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.messaging.FcmTokenRegistrar
import com.obvono.libraries.model.OpenTokConfigData
import com.obvono.libraries.navigation.NavigationStore
import com.obvono.libraries.navigation.model.VisitRequest
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.video.VideoHelper

import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.koin.core.component.KoinComponent

class JsMessageHandler constructor(
    val context: Context,
    val navigation: NavigationStore,
    val session: SessionManager,
    val biometricsStorage: BiometricCredentialStore,
    val devSettingsStorage: BaseUrlProvider,
    val video: VideoHelper,
    val menu: MenuState,
    val deepLinking: DeepLinkHandler,
    val logger: LevelLogger,
    val matomo: MatomoLifecycleObserver,
    val messaging: FcmTokenRegistrar,
    val devSettings: ExtremePushSender,
) : JavascriptBridge, KoinComponent {

    /**
     * Holds the time, one second after the latest openVideoConsultationRoom request, before which
     * further requests are dropped; null until the first such request.
     */
    private var lastPostTime: Date? = null

    private var baseUrl: String? = null

    fun updateBaseUrl(url: String?) {
        baseUrl = try {
            val parsedUrl = URL(url)
            if (parsedUrl.port == -1) "${parsedUrl.protocol}://${parsedUrl.host}/" else "${parsedUrl.protocol}://${parsedUrl.host}:${parsedUrl.port}/"
        } catch (e: MalformedURLException) {
            url
        }
    }

    /**
     * Makes the check-and-update of lastPostTime atomic when postMessage calls overlap.
     */
    private val lock = Any()

    /**
     * JavaScript interface methods run off the main thread, which is why main-thread work here is
     * posted to the main looper. Exceptions raised while handling a message on this thread are
     * caught and logged below.
     */
    @JavascriptInterface
    override fun postMessage(json: String?) {
        if (json != null) {
            try {
                val messageJson = JSONObject(json)
                // A missing name yields an empty string, which matches no branch and falls to the
                // unhandled log.
                val jsMessage = messageJson.optString("name")
                if (jsMessage == "loginAttempt"){
                    logger.info("JS MESSAGE SERVICE:: postMessage:: ${jsMessage}")
                } else {
                    logger.info("JS MESSAGE SERVICE:: postMessage:: $json")
                }
                when(jsMessage){
                    "visitProposed" -> {
                        // The data object gets a baseURL field from updateBaseUrl; put returns the
                        // same object, so both variables are the mutated originals. If baseUrl is
                        // still null, org.json's put removes baseURL instead. A missing or
                        // non-object data field throws and is logged by the catch.
                        val mJson = JSONObject(json)
                        val jsonObject = mJson.getJSONObject("data")
                        val newJsonObject = jsonObject.put("baseURL", baseUrl)
                        val newJson = mJson.put("data", newJsonObject)
                        JsonMessages.parse(VisitRequest::class.java, "JS MESSAGE SERVICE:: postMessage::", newJson.toString()) {
                            // The visit is started on the main thread, where its LiveData is set.
                            Handler(Looper.getMainLooper()).post { MainCallback(this, 6)(it) }
                        }
                    }
                    "hitTag" -> JsonMessages.parse(HitTag::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                        // The integer given to MainCallback selects the handler for the parsed
                        // model; unlike visitProposed, no main-thread post is made here.
                        MainCallback(this, 1)(it)
                    }
                    "buildMenu" -> JsonMessages.parse(Menu::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                        MainCallback(this, 3)(it)
                    }
                    "isLoggedIn" -> JsonMessages.parse(IsLoggedIn::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                        MainCallback(this, 0)(it)
                    }
                    "updateCart" -> {
                        // Log-only names are logged twice: in full above and by name here.
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    "dismissModal" -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    "openApp" -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    "hideBackButton" -> JsonMessages.parse(HideSideMenu::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                        MainCallback(this, 8)(it)
                    }
                    "hideCart" -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    "showInAppMessage" -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    "openVideoConsultationRoom" -> {
                        // Ignore repeated requests arriving within one second
                        synchronized(lock){
                            val now = Calendar.getInstance()
                            val lastPost = lastPostTime
                            // A request is dropped while lastPostTime lies in the future, and the
                            // window is pushed a second past this request, so requests under a
                            // second apart keep being dropped. Example: a request at 0 ms sets
                            // 1000; one at 400 ms is dropped and sets 1400; one at 1200 ms is
                            // dropped and sets 2200; one at 2300 ms passes.
                            if (lastPost != null && lastPost.after(now.time)) {
                                now.add(Calendar.MILLISECOND, 1000)
                                lastPostTime = now.time
                                // Returns from postMessage itself, so the dropped payload is never
                                // parsed.
                                return
                            }
                            now.add(Calendar.MILLISECOND, 1000)
                            lastPostTime = now.time
                        }
                        // Parsing runs after the lock is released, so only the timestamp check is
                        // serialised.
                        JsonMessages.parse(OpenTokConfigData::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                            MainCallback(this, 7)(it)
                        }
                    }
                    "tracking" -> {
                        // Only "enabled" and "declined" send a push message; any other or missing
                        // result skips it, yet the event and MainTask 2 below still run.
                        if (messageJson.has("result")) {
                            when (val result = messageJson.getString("result")) {
                                "enabled" -> {
                                    devSettings.sendPushMessage("Sounds Good on tracking consent review screen clicked")
                                }
                                "declined" -> {
                                    devSettings.sendPushMessage("Disable on tracking consent review screen clicked")
                                }
                            }
                        }
                        devSettings.liveData.postValue(Event(Unit))
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post(MainTask(this, 2))
                    }
                    "returnToDashboard" -> {
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post(MainTask(this, 0))
                    }
                    "loginAttempt" -> JsonMessages.parse(CredentialsData::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                        MainCallback(this, 4)(it)
                    }
                    "onLoginSuccessful" -> {
                        // The session is marked logged in and devSettings enabled before the token
                        // is registered; MainTask 1 runs later on the main looper, while the
                        // LoggedIn payload goes to MainCallback code 5.
                        session.setLoggedIn(SessionState.LOGGED_IN)
                        devSettings.enabled = true
                        messaging.registerTokenForUser()
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post(MainTask(this, 1))
                        JsonMessages.parse(LoggedIn::class.java, "JS MESSAGE SERVICE:: postMessage::", json) {
                            MainCallback(this, 5)(it)
                        }
                    }
                    "onLogoutSuccessful" -> {
                        // Logout only updates the session; no task or callback follows.
                        session.setLoggedIn(SessionState.LOGGED_OUT)
                    }
                    "onLogoutFailed" -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    "registerFcmTokenForUserResponse" -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: $jsMessage")
                    }
                    else -> {
                        logger.info("JS MESSAGE SERVICE:: postMessage:: Unhandled jsMessage: $jsMessage")
                    }

                }
            } catch (e: Exception) {
                // A login attempt carries credentials, so only its name is logged, also when it
                // does not parse (the parse error quotes the message).
                if (json.contains("\"loginAttempt\"")) {
                    logger.error("JS MESSAGE SERVICE:: postMessage:: error loginAttempt")
                } else {
                    logger.error("JS MESSAGE SERVICE:: postMessage:: error $json ${e.message}")
                }
            }
        } else {
            logger.error("JS MESSAGE SERVICE:: postMessage:: json is null")
        }
    }

}
