/*
 * Each call looks up one dependency in the fragment's Koin scope: index 0 gives a LevelLogger, 1 a
 * WebConsoleLogger and 2 a MainViewModel.
 */
package com.obvono.libraries.common.turbo.fragments

import com.obvono.libraries.common.turbo.main.MainViewModel
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.logging.WebConsoleLogger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

// Resolves the fragment's injected dependencies; the index selects which one.
class WebFragmentDependencyProvider(
    val fragment: WebFragment,
    val index: Int
) : () -> Any? {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.getKoinScope().get<LevelLogger>(LevelLogger::class, null, null)
            1 -> fragment.getKoinScope().get<WebConsoleLogger>(WebConsoleLogger::class, null, null)
            2 -> fragment.getKoinScope().get<MainViewModel>(MainViewModel::class, null, null)
            else -> fragment
        }
    }
}
