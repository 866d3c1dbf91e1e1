/*
 * Serves as a one-argument callback that turns an observed value into a log line and a tracking
 * event, using the logger, eventTracker and currentScreen of the MatomoLifecycleObserver given at
 * construction. The kind set at construction fixes how the argument is read: as an Orientation for
 * kind 0, as a Boolean otherwise. Each call returns Unit and does nothing when the argument is
 * null.
 */
package com.obvono.libraries.matomo;

import com.fasterxml.jackson.databind.introspect.I;

import com.obvono.libraries.logging.LevelLogger;
import com.obvono.libraries.matomo.enums.Orientation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Tracks orientation changes (kind 0) or network connectivity changes (any other kind)
public final class MatomoEventHandler implements Function1 {
    /**
     * Selects the branch taken in invoke and stays fixed for the handler's life.
     */
    public final int kind;
    public final MatomoLifecycleObserver tracker;

    public MatomoEventHandler(MatomoLifecycleObserver matomoLifecycleObserver, int kind) {
        this.kind = kind;
        this.tracker = matomoLifecycleObserver;
    }

    @Override
    public final Object invoke(Object p0) {
        Unit unit = Unit.INSTANCE;
        MatomoLifecycleObserver tracker = this.tracker;
        I eventTracker = tracker.eventTracker;
        LevelLogger levelLogger = tracker.logger;
        switch (this.kind) {
            case 0:
                Orientation orientation = (Orientation) p0;
                if (orientation != null) {
                    // Ordinals 0, 1 and 2 map to UNKNOWN, PORTRAIT and LANDSCAPE, and the screen
                    // name is read at call time, so a portrait turn on "home" tracks "did rotate
                    // on (PORTRAIT) home".
                    switch (orientation.ordinal()) {
                        case 0:
                            levelLogger.info("MATOMO: ORIENTATION UNKNOWN");
                            eventTracker.trackEvent(0, "Device", "did rotate on (UNKNOWN) ".concat(tracker.currentScreen));
                            break;
                        case 1:
                            levelLogger.info("MATOMO: ORIENTATION PORTRAIT");
                            eventTracker.trackEvent(0, "Device", "did rotate on (PORTRAIT) ".concat(tracker.currentScreen));
                            break;
                        case 2:
                            levelLogger.info("MATOMO: ORIENTATION LANDSCAPE");
                            eventTracker.trackEvent(0, "Device", "did rotate on (LANDSCAPE) ".concat(tracker.currentScreen));
                            break;
                        // Any further ordinal throws, so a new Orientation constant needs its own
                        // case here.
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }
                return unit;
            default:
                // true tracks a connect and false a disconnect, both under the App category.
                Boolean bool = (Boolean) p0;
                if (bool != null) {
                    boolean booleanValue = bool.booleanValue();
                    if (booleanValue) {
                        levelLogger.info("MATOMO: NETWORK CONNECTED");
                        eventTracker.trackEvent(0, "App", "networked connected");
                    } else {
                        if (booleanValue) {
                            throw new NoWhenBranchMatchedException();
                        }
                        levelLogger.info("MATOMO: NETWORK DISCONNECTED");
                        eventTracker.trackEvent(0, "App", "networked disconnected");
                    }
                }
                return unit;
        }
    }
}
