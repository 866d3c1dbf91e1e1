/*
 * Holds the main screen's state. At construction it keeps the injected services, reads three
 * boolean flags from branding storage, and re-exposes the services' LiveData through its own
 * fields. The constructor registers five MainEventDispatcher observers with observeForever.
 * Network, menu and login changes then recompute menu visibility into showMenuState, and
 * main-script values are reposted to scriptEvents. shouldOpenInExternalBrowser decides from the
 * base URL's authority whether a link belongs to the app.
 */
package com.obvono.libraries.common.turbo.main;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvono.features.devsettings.localstorage.BaseUrlProvider;
import com.obvono.libraries.common.menu.MenuState;
import com.obvono.libraries.common.menu.model.Menu;
import com.obvono.libraries.common.storage.BrandingSettings;
import com.obvono.libraries.components.livedata.Event;
import com.obvono.libraries.deeplinking.DeepLinkHandler;
import com.obvono.libraries.localstorage.LocalStorageMap;
import com.obvono.libraries.logging.LevelLogger;
import com.obvono.libraries.matomo.MatomoLifecycleObserver;
import com.obvono.libraries.navigation.NavigationStore;
import com.obvono.libraries.network.NetworkMonitor;
import com.obvono.libraries.session.SessionManager;
import com.obvono.libraries.session.localstorage.SessionStorage;
import com.obvono.libraries.video.VideoHelper;

import kotlin.text.StringsKt;

public final class MainViewModel extends ViewModel {

    public final NavigationStore navigation;
    public final SessionManager session;
    public final DeepLinkHandler deepLinking;
    public final NetworkMonitor network;
    public final MenuState menu;
    public final MatomoLifecycleObserver matomo;
    public final BrandingSettings storage;
    public final BaseUrlProvider devSettings;
    public final SessionStorage sessionLocalStorage;
    public final LevelLogger logger;
    /**
     * These three flags are read once, in the constructor. updateMenuVisibility re-reads
     * KEY_SHOW_MENU on each call, so a later storage change affects visibility but not showMenu.
     */
    public final boolean showMenu;
    public final boolean alwaysHideMenu;
    public final MutableLiveData showMenuState;
    public final boolean enableFlagSecure;
    public final MutableLiveData networkLiveData;
    public final MutableLiveData menuLiveData;
    public final MutableLiveData sessionLiveData;
    public final MutableLiveData navigationLiveData;
    public final MutableLiveData navigationEvents;
    public final MutableLiveData sessionEvents;
    public final MutableLiveData scriptEvents;
    public final MutableLiveData videoState;
    public final MutableLiveData patternsUpdates;
    public final MutableLiveData navigationTarget;
    public final MutableLiveData titleLiveData;
    public final MutableLiveData hideSideMenuLiveData;

    /**
     * Public and mutable, unlike the other fields; getBackStackStartingSize returns whatever it
     * holds at the time of the call.
     */
    public int backStackStartingSize = 2;

    /**
     * Set once Remote Config's first fetch has completed, whatever its outcome.
     */
    public boolean isFirebaseReady;

    public MainViewModel(NavigationStore navigationStore, SessionManager sessionManager, DeepLinkHandler deepLinkHandler, NetworkMonitor networkMonitor, VideoHelper videoHelper, MenuState menuState, MatomoLifecycleObserver matomoLifecycleObserver, BrandingSettings brandingSettings, BaseUrlProvider baseUrlProvider, SessionStorage sessionStorage, LevelLogger levelLogger) {
        this.navigation = navigationStore;
        this.session = sessionManager;
        this.deepLinking = deepLinkHandler;
        this.network = networkMonitor;
        this.menu = menuState;
        this.matomo = matomoLifecycleObserver;
        this.storage = brandingSettings;
        this.devSettings = baseUrlProvider;
        this.sessionLocalStorage = sessionStorage;
        this.logger = levelLogger;
        LocalStorageMap localStorageMap = brandingSettings.storage;
        String entry = localStorageMap.getEntry("KEY_SHOW_MENU");
        Boolean parsed;
        // A missing or unparseable entry counts as true, so the menu shows by
        // default.
        this.showMenu = !(entry == null || (parsed = StringsKt.toBooleanStrictOrNull(entry)) == null) ? parsed.booleanValue() : true;
        this.showMenuState = new MutableLiveData();
        String flagSecureEntry = (String) localStorageMap.entries.get("KEY_ENABLE_FLAG_SECURE");
        Boolean parsed2;
        // Parsed the same way as showMenu: toBooleanStrictOrNull accepts only the exact strings
        // "true" and "false". Input such as "False" or "1" becomes null and falls back to true.
        this.enableFlagSecure = !(flagSecureEntry == null || (parsed2 = StringsKt.toBooleanStrictOrNull(flagSecureEntry)) == null) ? parsed2.booleanValue() : true;
        // These fields alias the services' own LiveData objects. Values posted by those services
        // are seen here, and anything posted through these fields reaches the services' other
        // observers.
        this.networkLiveData = networkMonitor.connectedState;
        this.menuLiveData = menuState.items;
        this.sessionLiveData = sessionManager.loggedInState;
        this.navigationLiveData = navigationStore.authLiveData;
        this.navigationEvents = navigationStore.reloadLiveData;
        this.sessionEvents = sessionManager.loggedInEvent;
        // showMenuState and scriptEvents must be assigned before the dispatchers are registered
        // below, because those callbacks write to them.
        this.scriptEvents = new MutableLiveData();
        // observeForever must be called on the main thread and delivers an already-set value at
        // once. A dispatcher can therefore run inside this constructor, and everything
        // updateMenuVisibility reads is assigned above.
        this.networkLiveData.observeForever(new MainEventDispatcher(this, 0));
        this.menuLiveData.observeForever(new MainEventDispatcher(this, 1));
        this.sessionLiveData.observeForever(new MainEventDispatcher(this, 2));
        // menuButtonLiveData and mainScriptLiveData are observed but not kept as fields.
        navigationStore.menuButtonLiveData.observeForever(new MainEventDispatcher(this, 3));
        navigationStore.mainScriptLiveData.observeForever(new MainEventDispatcher(this, 4));
        this.videoState = videoHelper.videoState;
        this.patternsUpdates = navigationStore.patternsLiveData;
        this.navigationTarget = navigationStore.actionLiveData;
        this.titleLiveData = navigationStore.titleLiveData;
        this.hideSideMenuLiveData = menuState.hideSideMenu;
        String alwaysHideMenuEntry = (String) localStorageMap.entries.get("KEY_ALWAYS_HIDE_MENU");
        Boolean parsed3;
        // Parsed like the other two flags, but after the observers are registered; no dispatcher
        // path reads alwaysHideMenu, so the late assignment does not affect them.
        this.alwaysHideMenu = !(alwaysHideMenuEntry == null || (parsed3 = StringsKt.toBooleanStrictOrNull(alwaysHideMenuEntry)) == null) ? parsed3.booleanValue() : true;
    }

    // The names the main screen reads these by.
    public final boolean getPreventScreenshot() { return enableFlagSecure; }
    /**
     * Each of these getters returns a flag fixed at construction, not the current result of
     * updateMenuVisibility.
     */
    public final boolean getShouldInterceptLogo() { return showMenu; }
    public final boolean getShouldPadActionBar() { return alwaysHideMenu; }
    public final int getBackStackStartingSize() { return backStackStartingSize; }
    /**
     * getAppConfig and getAppSettings return the same BrandingSettings instance.
     */
    public final BrandingSettings getAppConfig() { return storage; }
    public final BrandingSettings getAppSettings() { return storage; }
    public final SessionStorage getSessionStorage() { return sessionLocalStorage; }
    public final void observeMenu() { updateMenuVisibility(); }
    /**
     * true means the url has a different authority from the base URL or has no authority at all.
     */
    public final boolean shouldHandleDeepLink(String url) { return shouldOpenInExternalBrowser(url); }

    /**
     * The menu is visible only when the device is connected, the menu has items, and either
     * KEY_SHOW_MENU allows it or the user is logged in. For example, connected with 3 items,
     * "false" stored and logged out gives false; the same state but logged in gives true;
     * connected with 0 items gives false.
     */
    public final void updateMenuVisibility() {
        Boolean connected = (Boolean) this.network.connectedState.getValue();
        boolean visible = true;
        // A null connection state, which is what the LiveData holds before any value is posted,
        // counts as connected.
        if (connected != null ? connected.booleanValue() : true) {
            Event menuEvent = (Event) this.menu.items.getValue();
            Menu currentMenu;
            boolean hasItems;
            // No menu event yet, or an event with null content, counts as having items. content is
            // read directly, so the event's handled flag is neither checked nor set.
            if (menuEvent != null && (currentMenu = (Menu) menuEvent.content) != null) {
                hasItems = !currentMenu.getItems().isEmpty();
            } else {
                hasItems = true;
            }
            if (hasItems) {
                String entry = this.storage.storage.getEntry("KEY_SHOW_MENU");
                Boolean parsed;
                boolean showMenuSetting = !(entry == null || (parsed = StringsKt.toBooleanStrictOrNull(entry)) == null) ? parsed.booleanValue() : true;
                // The non-short-circuit | calls isLoggedIn on every pass through this branch;
                // being logged in overrides a "false" setting.
                if (!(showMenuSetting | this.session.isLoggedIn())) {
                    visible = false;
                }
            } else {
                visible = false;
            }
        } else {
            visible = false;
        }
        // postValue may be called from any thread and delivers on the main thread; several posts
        // made before delivery collapse to the last one. Each result is wrapped in a new Event, so
        // it can be consumed once.
        this.showMenuState.postValue(new Event(Boolean.valueOf(visible)));
    }

    /**
     * The conversation check that runs once Remote Config is ready: it reports the state.
     */
    public final void checkConversation() {
        this.logger.info("MAIN VIEW MODEL:: checkConversation firebaseReady=" + this.isFirebaseReady);
    }

    public final boolean shouldOpenInExternalBrowser(String url) {
        // Compares authorities, meaning user info, host and port, ignoring case. The same host
        // with a different explicit port counts as external, and a relative path such as "/help"
        // has no authority, so it is logged and treated as external.
        String authority = Uri.parse(this.devSettings.getBaseUrl()).getAuthority();
        String urlAuthority = Uri.parse(url).getAuthority();
        if (authority == null || urlAuthority == null) {
            this.logger.warning("MAIN VIEW MODEL:: Unable to determine if we should openInExternalBrowser, url='" + url + "'");
            return true;
        }
        // Equal authorities that differ only in letter case give false, so the link stays in the
        // app.
        return !authority.equalsIgnoreCase(urlAuthority);
    }
}
