/*
 * Supplies one of the fragment's Koin dependencies, chosen by a fixed index: 0 LevelLogger, 1
 * WebConsoleLogger, 2 BaseUrlProvider, 3 JavascriptBridge, 4 ConsolidatedAppBridge, and the
 * fragment itself for any other index.
 */
package com.obvono.libraries.common.turbo.fragments

import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.common.main.JavascriptBridge
import com.obvono.libraries.common.main.ConsolidatedAppBridge
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.logging.WebConsoleLogger
import org.koin.android.ext.android.get

class DependencyResolver(
    private val fragment: WebViewFragment,
    private val index: Int,
) : () -> Any? {
    /**
     * The lookup runs on every invoke, through the fragment's Koin access.
     */
    override fun invoke(): Any? = when (index) {
        0 -> fragment.get<LevelLogger>()
        1 -> fragment.get<WebConsoleLogger>()
        2 -> fragment.get<BaseUrlProvider>()
        3 -> fragment.get<JavascriptBridge>()
        4 -> fragment.get<ConsolidatedAppBridge>()
        else -> fragment
    }
}
