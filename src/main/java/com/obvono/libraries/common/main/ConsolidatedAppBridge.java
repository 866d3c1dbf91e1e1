/*
 * Receives the JSON strings that page JavaScript sends through postMessage and routes each one by
 * its name field. setTitle bodies are decoded with JsonMessages, and returnToDashboard resets
 * navigation to the root path on the main thread. showMenuButton and showBackButton post events on
 * menuButtonLiveData. hideBackButton and cookiePreference are ignored, other names are logged as
 * unhandled, and any exception is logged rather than thrown back to the page.
 */
package com.obvono.libraries.common.main;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.health.connect.client.records.JsonMessages;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.k0;

import com.obvono.libraries.components.livedata.Event;
import com.obvono.libraries.logging.LevelLogger;
import com.obvono.libraries.navigation.NavigationStore;
import com.obvono.libraries.navigation.model.SetTitle;
import com.obvono.libraries.navigation.model.Visit;
import com.squareup.moshi.Moshi;

import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public final class ConsolidatedAppBridge implements JavascriptBridge, KoinComponent {

    @Override
    public final Koin getKoin() {
        // Koin lookups go to the global context, so Koin must be started before any lookup is
        // made.
        return GlobalContext.INSTANCE.get();
    }

    public final NavigationStore navigator;

    public final LevelLogger logger;

    public ConsolidatedAppBridge(NavigationStore navigator, Moshi moshi, LevelLogger logger) {
        this.navigator = navigator;
        this.logger = logger;
    }

    /**
     * JavascriptInterface when callback is made to #postMessage native function
     *
     * @param jsonMessage Call to JS native JavascriptInterface
     */
    @Override
    @JavascriptInterface
    public void postMessage(String jsonMessage) {
        MutableLiveData menuButtonLiveData = navigator.menuButtonLiveData;
        // A null message returns without writing a log line.
        if (jsonMessage == null) {
            return;
        }
        try {
            // Malformed JSON throws here and is caught below; a missing name gives an empty
            // string, which falls to the default branch.
            String name = new JSONObject(jsonMessage).optString("name");
            if (name == null) {
                logger.info("EXAMPLE JS MESSAGE SERVICE:: postMessage:: Unhandled jsMessage: " + name);
                return;
            }

            switch (name) {
                case "setTitle":
                    JsonMessages.parse(SetTitle.class, "EXAMPLE JS MESSAGE SERVICE:: postMessage::", jsonMessage, new k0(this, 5));
                    break;
                case "hideBackButton":
                case "cookiePreference":
                    break;
                case "returnToDashboard":
                    // JavascriptInterface calls arrive off the main thread, so the visit is posted
                    // to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> navigator.startVisit(new Visit("/", "resetRoot", false, false, null, false, false, null)));
                    break;
                case "showMenuButton":
                    // showMenuButton posts Event(TRUE) and showBackButton Event(FALSE) on the same
                    // menuButtonLiveData, so only this value tells them apart.
                    menuButtonLiveData.postValue(new Event(Boolean.TRUE));
                    break;
                case "showBackButton":
                    // postValue is used because this runs off the main thread; if several posts
                    // arrive before the main thread runs, observers see only the last one.
                    menuButtonLiveData.postValue(new Event(Boolean.FALSE));
                    break;
                default:
                    logger.info("EXAMPLE JS MESSAGE SERVICE:: postMessage:: Unhandled jsMessage: " + name);
                    break;
            }
        } catch (Exception e) {
            logger.error("EXAMPLE JS MESSAGE SERVICE:: postMessage:: error " + jsonMessage + " " + e.getMessage());
        }
    }

}
