/*
 * Builds one Koin module that declares no definitions of its own. It only pulls in the library
 * modules listed, so every dependency it offers comes from them. To add a library's bindings, its
 * module has to be added to the includes list.
 */
package com.obvono.webdoctor.di

import com.obvono.features.devsettings.di.DevSettingsModule
import com.obvono.libraries.biometrics.di.BiometricsModule
import com.obvono.libraries.common.di.CommonModule
import com.obvono.libraries.components.di.ComponentsKoinModule
import com.obvono.libraries.deeplinking.di.DeepLinkingKoinModule
import com.obvono.libraries.files.di.FilesKoinModule
import com.obvono.libraries.healthconnect.di.HealthConnectKoinModule
import com.obvono.libraries.localstorage.di.LocalStorageModule
import com.obvono.libraries.localstorage.di.moduleLibraryLocalStorage
import com.obvono.libraries.logging.di.LoggingModule
import com.obvono.libraries.matomo.di.MatomoModule
import com.obvono.libraries.messaging.di.MessagingModule
import com.obvono.libraries.navigation.di.NavigationModule
import com.obvono.libraries.network.di.NetworkModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The app's Koin graph: every library's module and the services module.
 */
object AppModules {
    /**
     * As a property of an object, this module is built once, the first time AppModules is
     * accessed.
     */
    val appModule: Module = module {
        // The list mixes each library object's module property with moduleLibraryLocalStorage, a
        // Module value used directly.
        includes(
            DevSettingsModule.module,
            BiometricsModule.module,
            CommonModule.module,
            ComponentsKoinModule.module,
            DeepLinkingKoinModule.module,
            FilesKoinModule.module,
            HealthConnectKoinModule.module,
            LocalStorageModule.module,
            LoggingModule.module,
            MatomoModule.module,
            MessagingModule.module,
            NavigationModule.module,
            NetworkModule.module,
            moduleLibraryLocalStorage
        )
    }
}
