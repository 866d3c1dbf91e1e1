/*
 * Registers each library's Koin definitions when the library's module is built. ModuleDefinitions
 * is called with a Koin Module, and its id picks which types to register. Every definition's body
 * is a call to the private definition helper. That helper passes a numbered entry of
 * DevSettingsDefinitions the resolving scope and parameters, then casts the result. The numbers
 * are DevSettingsDefinitions' own, so each one must produce the type it is registered under.
 */
package androidx.room

import com.obvono.features.devsettings.DevSettingsViewModel
import com.obvono.features.devsettings.di.DevSettingsDefinitions
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.features.devsettings.localstorage.ExtremePushSender
import com.obvono.libraries.biometrics.BiometricDialog
import com.obvono.libraries.biometrics.BiometricPromptWrapper
import com.obvono.libraries.biometrics.localstorage.BiometricAvailability
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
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
import com.obvono.libraries.healthconnect.HealthConnectCallback
import com.obvono.libraries.healthconnect.HealthConnectManager
import com.obvono.libraries.healthconnect.screens.HealthConnectViewModel
import com.obvono.libraries.navigation.NavigationStore
import com.squareup.moshi.Moshi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind

/**
 * Fills a library's Koin module; [id] is the one the library's *Module class passes. The bodies
 * of the definitions are DevSettingsDefinitions' entries; the local-storage module's are in
 * ServiceDefinitions (moduleLibraryLocalStorage), and the other ids have no definitions.
 */
class ModuleDefinitions(private val id: Int) : (Module) -> Unit {

    /**
     * An id outside 13 to 19 leaves the module unchanged. The lambdas below only run when Koin
     * resolves their type, so no DevSettingsDefinitions entry is built at registration time.
     */
    override fun invoke(module: Module) {
        when (id) {
            // For example, id 13 registers entries 0, 1 and 2. The first two are singles, built
            // once and then cached. DevSettingsViewModel is a viewModel, tied to its owner's
            // lifecycle.
            13 -> {
                module.single<BaseUrlProvider> { definition(0, it) }
                module.single<ExtremePushSender> { definition(1, it) }
                module.viewModel<DevSettingsViewModel> { definition(2, it) }
            }
            14 -> {
                // The biometric dialog and prompt wrapper are factories, so each get builds a new
                // instance. Availability and the credential store are shared singles.
                module.factory<BiometricDialog> { definition(3, it) }
                module.factory<BiometricPromptWrapper> { definition(4, it) }
                module.single<BiometricAvailability> { definition(5, it) }
                module.single<BiometricCredentialStore> { definition(6, it) }
            }
            15 -> {
                module.viewModel<NavigationHolderViewModel> { definition(7, it) }
                module.viewModel<SessionViewModel> { definition(8, it) }
                module.viewModel<NavigationStateViewModel> { definition(9, it) }
                module.viewModel<FileViewerViewModel> { definition(10, it) }
                module.single<BrandingSettings> { definition(14, it) }
                module.single<NavigationStore> { definition(15, it) }
                module.single<MenuState> { definition(16, it) }
                module.single<UrlLimiter> { definition(17, it) }
                // The bind makes the JsMessageHandler singleton answer requests for
                // JavascriptBridge as well. ConsolidatedAppBridge, registered next under its own
                // type only, is not what a JavascriptBridge lookup returns.
                module.single<JsMessageHandler> { definition(18, it) } bind JavascriptBridge::class
                module.single<ConsolidatedAppBridge> { definition(19, it) }
                // JsonMessages looks Moshi up through GlobalContext. This module must therefore be
                // loaded before any page message is parsed, or that lookup fails.
                module.single<Moshi> { definition(20, it) }
                module.viewModel<MainViewModel> { definition(21, it) }
                module.viewModel<BaseUrlViewModel> { definition(22, it) }
            }
            16 -> module.single<PermissionChecker> { definition(23, it) }
            17 -> {
                module.single<DeepLinkHandler> { definition(24, it) }
                module.single<DeepLinkLocalStorage> { definition(25, it) }
            }
            18 -> {
                module.factory<FileChooserFragment> { definition(26, it) }
                module.viewModel<FileChooserViewModel> { definition(27, it) }
            }
            19 -> {
                // As with the bridge, one HealthConnectManager instance serves lookups for both
                // HealthConnectManager and HealthConnectCallback.
                module.single<HealthConnectManager> { definition(28, it) } bind HealthConnectCallback::class
                module.viewModel<HealthConnectViewModel> { definition(29, it) }
            }
        }
    }
}

/**
 * The cast to T is unchecked. An entry number that yields the wrong type is not caught here, but
 * only where the value is used as T.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> org.koin.core.scope.Scope.definition(id: Int, params: org.koin.core.parameter.ParametersHolder): T =
    DevSettingsDefinitions(id).invoke(this, params) as T
