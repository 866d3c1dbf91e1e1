/*
 * Builds objects for a Koin container: the integer fixed at construction picks which branch of a
 * single when runs on every invocation. Each branch pulls its collaborators from the given Scope
 * with get and reads caller-supplied values from the ParametersHolder by position, so callers must
 * pass parameters in exactly the order each branch casts them. The dispatcher branches return the
 * shared kotlinx objects, while every other branch constructs a new instance per call. Any id
 * outside 0 to 28 falls through to the HealthConnectViewModel branch instead of failing.
 */
package com.obvono.features.devsettings.di

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.obvono.features.devsettings.DevSettingsViewModel
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.features.devsettings.localstorage.ExtremePushSender
import com.obvono.libraries.biometrics.BiometricDialog
import com.obvono.libraries.biometrics.BiometricPromptWrapper
import com.obvono.libraries.biometrics.localstorage.BiometricAvailability
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
import com.obvono.libraries.common.di.RegexJsonAdapter
import com.obvono.libraries.common.main.JavascriptBridge
import com.obvono.libraries.common.main.JsMessageHandler
import com.obvono.libraries.common.main.ConsolidatedAppBridge
import com.obvono.libraries.common.menu.MenuState
import com.obvono.libraries.common.storage.BrandingSettings
import com.obvono.libraries.common.turbo.fragments.FileViewerViewModel
import com.obvono.libraries.common.turbo.fragments.NavigationStateViewModel
import com.obvono.libraries.common.turbo.fragments.SessionViewModel
import com.obvono.libraries.common.turbo.main.MainViewModel
import com.obvono.libraries.common.turbo.main.NavigationHolderViewModel
import com.obvono.libraries.common.turbo.navigation.BaseUrlViewModel
import com.obvono.libraries.common.workers.UrlLimiter
import com.obvono.libraries.components.permissions.PermissionChecker
import com.obvono.libraries.deeplinking.DeepLinkHandler
import com.obvono.libraries.deeplinking.localstorage.DeepLinkLocalStorage
import com.obvono.libraries.files.FileChooserFragment
import com.obvono.libraries.files.FileChooserViewModel
import com.obvono.libraries.files.FileItem
import com.obvono.libraries.healthconnect.HealthConnectCallback
import com.obvono.libraries.healthconnect.HealthConnectManager
import com.obvono.libraries.healthconnect.screens.HealthConnectViewModel
import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.messaging.FcmTokenRegistrar
import com.obvono.libraries.navigation.NavigationStore
import com.obvono.libraries.network.NetworkMonitor
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.localstorage.SessionStorage
import com.obvono.libraries.video.VideoHelper
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition bodies; [id] selects which instance is built.
 */
class DevSettingsDefinitions(@JvmField val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * The declared return type is Any, so whoever resolves a definition gets the instance back
     * untyped and relies on the id matching the requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (id) {
        // The base URL must be the first resolution parameter; with no parameters, indexing values
        // throws, and a non-String value fails the cast.
        0 -> BaseUrlProvider(params.values[0] as String, scope.get<LocalStorageMap>(), scope.get<SecureStorage>())
        1 -> ExtremePushSender(scope.get<Context>(), scope.get<LocalStorageMap>(), scope.get<SecureStorage>())
        2 -> {
            // These two lookups build nothing the view model receives, but they run first, so if
            // either type cannot be resolved, creating the view model fails too.
            scope.get<BaseUrlProvider>()
            scope.get<ExtremePushSender>()
            DevSettingsViewModel()
        }
        // The first resolution parameter must be an Activity. The constructor takes availability
        // before the credential store, the reverse of id 4, so keep each argument list in its own
        // constructor's order.
        3 -> BiometricDialog(
            scope.get<Context>(),
            scope.get<BiometricAvailability>(),
            scope.get<BiometricCredentialStore>(),
            scope.get<SessionManager>(),
            params.values[0] as Activity
        )
        // The first resolution parameter must be a FragmentActivity, or the cast throws.
        4 -> BiometricPromptWrapper(
            scope.get<Context>(),
            scope.get<BiometricCredentialStore>(),
            scope.get<BiometricAvailability>(),
            scope.get<LevelLogger>(),
            params.values[0] as FragmentActivity
        )
        5 -> BiometricAvailability(scope.get<Context>(), scope.get<SecureStorage>())
        6 -> BiometricCredentialStore(scope.get<LocalStorageMap>(), scope.get<SecureStorage>())
        7 -> NavigationHolderViewModel(scope.get<NavigationStore>())
        // All six collaborators are resolved before the constructor runs, so the view model can
        // only be created where every one of those types resolves in this scope.
        8 -> SessionViewModel(
            scope.get<SessionManager>(),
            scope.get<NavigationStore>(),
            scope.get<ExtremePushSender>(),
            scope.get<BaseUrlProvider>(),
            scope.get<DeepLinkHandler>(),
            scope.get<MatomoLifecycleObserver>()
        )
        9 -> NavigationStateViewModel(scope.get<SessionManager>(), scope.get<NavigationStore>())
        10 -> FileViewerViewModel(scope.get<LevelLogger>(), scope.get<PermissionChecker>())

        // ── Coroutine Dispatchers ──
        11 -> Dispatchers.Main
        // Dispatchers are process-wide singletons, so ids 11 to 13 return the same object on every
        // call and build nothing.
        12 -> Dispatchers.Default
        13 -> Dispatchers.IO

        // Id 14 expects exactly five positional parameters: two nullable resource ids followed by
        // three Booleans.
        14 -> {
            val values = params.values
            // Only the two resource ids may be null; a null in any of the three Boolean slots
            // makes its cast throw.
            val logoResId = values[0] as Int?
            val saveFileIconResId = values[1] as Int?
            val saveFileIconEnabled = values[2] as Boolean
            val helpButtonEnabled = values[3] as Boolean
            val versionButtonEnabled = values[4] as Boolean
            // For example, parameters (null, null, false, true, true) yield settings with no logo
            // or save-file icon id, the save-file icon disabled, and the help and version buttons
            // enabled.
            BrandingSettings(
                logoResId,
                saveFileIconResId,
                saveFileIconEnabled,
                helpButtonEnabled,
                versionButtonEnabled,
                scope.get<LocalStorageMap>()
            )
        }
        // NavigationStore and MenuState take no dependencies, and each call creates a fresh one,
        // so whether consumers share a single instance depends on how this definition is
        // registered, not on this code.
        15 -> NavigationStore()
        16 -> MenuState()
        17 -> UrlLimiter(scope.get<Context>(), scope.get<LevelLogger>())
        // All twelve collaborators are resolved eagerly in argument order, so one unresolvable
        // type makes the whole handler fail to build.
        18 -> JsMessageHandler(
            scope.get<Context>(),
            scope.get<NavigationStore>(),
            scope.get<SessionManager>(),
            scope.get<BiometricCredentialStore>(),
            scope.get<BaseUrlProvider>(),
            scope.get<VideoHelper>(),
            scope.get<MenuState>(),
            scope.get<DeepLinkHandler>(),
            scope.get<LevelLogger>(),
            scope.get<MatomoLifecycleObserver>(),
            scope.get<FcmTokenRegistrar>(),
            scope.get<ExtremePushSender>()
        )
        // The Moshi taken from the scope here is the one that id 20 builds, so resolving this also
        // resolves that definition.
        19 -> ConsolidatedAppBridge(scope.get<NavigationStore>(), scope.get<Moshi>(), scope.get<LevelLogger>())
        // The builder is created fresh, so the Regex adapter is its only added adapter when
        // the Moshi is built.
        20 -> {
            val builder = Moshi.Builder()
            builder.add(RegexJsonAdapter(0))
            builder.build()
        }
        // Like id 18, this resolves eleven collaborators up front, including BrandingSettings,
        // which id 14 builds only when given its five parameters.
        21 -> MainViewModel(
            scope.get<NavigationStore>(),
            scope.get<SessionManager>(),
            scope.get<DeepLinkHandler>(),
            scope.get<NetworkMonitor>(),
            scope.get<VideoHelper>(),
            scope.get<MenuState>(),
            scope.get<MatomoLifecycleObserver>(),
            scope.get<BrandingSettings>(),
            scope.get<BaseUrlProvider>(),
            scope.get<SessionStorage>(),
            scope.get<LevelLogger>()
        )
        22 -> BaseUrlViewModel(scope.get<BaseUrlProvider>(), scope.get<JavascriptBridge>())
        23 -> PermissionChecker(scope.get<Context>())

        // ── Deep Linking ──
        24 -> DeepLinkHandler(scope.get<SessionManager>(), scope.get<DeepLinkLocalStorage>())
        // The storage needs only LocalStorageMap, so DeepLinkHandler in id 24 can resolve it
        // without any session state beyond its own SessionManager argument.
        25 -> DeepLinkLocalStorage(scope.get<LocalStorageMap>())

        // ── File Pickers ──
        26 -> FileChooserFragment()
        // The third constructor argument comes from the first resolution parameter, which must be
        // an Array<FileItem>; passing a List fails the cast.
        27 -> FileChooserViewModel(
            scope.get<LevelLogger>(),
            scope.get<PermissionChecker>(),
            params.values[0] as Array<FileItem>
        )

        // ── Health Connect ──
        28 -> HealthConnectManager(scope.androidContext())
        else -> HealthConnectViewModel(scope.get<HealthConnectCallback>())
    }
}
