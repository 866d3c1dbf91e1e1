/*
 * Exposes a BaseUrlProvider resolved from the global Koin context on first companion access, so
 * Koin must already be started by then.
 */
package com.obvono.libraries.common.turbo.fragments

import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import org.koin.core.context.GlobalContext

abstract class DevSettingsHolder {
    companion object {
        @JvmField
        val localStorage : BaseUrlProvider = GlobalContext.get().get()
    }
}
