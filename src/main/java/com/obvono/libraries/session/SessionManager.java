/*
 * Tracks whether the user is logged in, as LiveData holding Event-wrapped SessionState values, and
 * runs tracking and heartbeat side effects on each change. Two SessionObserver callbacks
 * registered at construction connect it to the heartbeat's LiveData. The session cookie is read
 * from secure storage on demand, not kept in memory.
 */
package com.obvono.libraries.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.DelayedAppTask;
import androidx.lifecycle.MutableLiveData;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import com.obvono.libraries.components.livedata.Event;
import com.obvono.libraries.features.FeatureFlag;
import com.obvono.libraries.localstorage.SecureStorage;
import com.obvono.libraries.logging.LevelLogger;
import com.obvono.libraries.matomo.MatomoLifecycleObserver;
import com.obvono.libraries.session.apis.SessionApi;
import com.obvono.libraries.session.localstorage.SessionStorage;
import com.obvono.libraries.session.model.UserSession;
import com.obvono.libraries.session.services.HeartbeatService;

public final class SessionManager {

    public final LevelLogger logger;
    public final MatomoLifecycleObserver matomo;
    public final SessionApi api;
    public final HeartbeatService services;
    public final SessionStorage localStorage;
    public final Context context;
    public final MutableLiveData loggedInState;
    public final MutableLiveData loggedInEvent;

    public SessionManager(Context context, LevelLogger levelLogger, MatomoLifecycleObserver matomoLifecycleObserver, SessionApi sessionApi, HeartbeatService heartbeatService, SessionStorage sessionStorage) {

        this.context = context;
        this.logger = levelLogger;
        this.matomo = matomoLifecycleObserver;
        this.api = sessionApi;
        this.services = heartbeatService;
        this.localStorage = sessionStorage;

        // Starts logged out, so isLoggedIn is false until setLoggedIn moves it.
        this.loggedInState = new MutableLiveData(new Event(SessionState.LOGGED_OUT));
        this.loggedInEvent = new MutableLiveData<>();

        // Log out when the heartbeat reports an expired session; forward its other events
        heartbeatService.sessionExpired.observeForever(new SessionObserver(this, 0)::invoke);
        // observeForever must be called on the main thread and takes no lifecycle owner, so the
        // constructor has to run on the main thread.
        heartbeatService.sessionEvent.observeForever(new SessionObserver(this, 1)::invoke);
    }

    public final UserSession getSession() {
        SecureStorage storage = this.localStorage.storage;
        // Builds a new UserSession on each call from the KEY_COOKIE_ID and KEY_COOKIE_VALUE
        // entries.
        return new UserSession(SecureStorage.getString(storage, "KEY_COOKIE_ID"), SecureStorage.getString(storage, "KEY_COOKIE_VALUE"));
    }

    public final boolean isLoggedIn() {
        Event value = (Event) this.loggedInState.getValue();
        return (value != null ? (SessionState) value.content : null) == SessionState.LOGGED_IN;
    }

    public final void setLoggedIn(SessionState newState) {
        Event value = (Event) loggedInState.getValue();
        // Repeating the current state is a no-op: no log, no post, no tracking.
        if ((value != null ? (SessionState) value.content : null) != newState) {
            logger.info("SESSION SERVICE:: loggedIn=" + newState);
            // postValue applies the new Event on the main thread later, so a getValue right after
            // may still return the old state.
            loggedInState.postValue(new Event(newState));

            int ordinal = newState.ordinal();
            // Ordinal 0 is the state tracked as Login; with server-side logout on, it also posts a
            // DelayedAppTask for this manager to the main looper 2000 ms later.
            if (ordinal == 0) {
                if (FeatureFlag.SERVER_SIDE_LOGOUT.isEnabled(this.context)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedAppTask(this, 18), 2000L);
                }
                matomo.logger.info("MATOMO: LOGGED IN");
                matomo.eventTracker.trackEvent(0, "User", "Login");
                return;
            }
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            // For the Logout state, with the same flag on, the heartbeat is stopped by removing
            // its runnable from its handler.
            if (FeatureFlag.SERVER_SIDE_LOGOUT.isEnabled(this.context)) {
                services.logger.info("HEARTBEAT SERVICE:: stop");
                services.handler.removeCallbacks(services.heartbeatRunnable);
            }
            matomo.logger.info("MATOMO: LOGGED OUT");
            matomo.eventTracker.trackEvent(0, "User", "Logout");
        }
    }
}
