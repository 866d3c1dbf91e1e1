/*
 * Receives a string value and routes MainActivity to a URL based on it. Mode 0 reads item as a
 * Visit and uses value as the URL. Any other mode reads item as a MenuItem, whose own url decides
 * the route. Rejected URLs and flagged items go to ExternalLinks.open, and the rest navigate
 * in-app.
 */
package com.obvono.libraries.common.main

import android.webkit.ValueCallback
import androidx.health.connect.client.records.ExternalLinks
import com.obvono.libraries.common.menu.model.MenuItem
import com.obvono.libraries.navigation.model.Visit
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions

class NavigationValueCallback<T: Any>(private val item: T, private val activity: MainActivity, private val mode: Int): ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        with(activity) {
            when (mode) {
                0 -> {
                    val visit = item as Visit
                    // In mode 0, value must be non-null, because both the allow check and
                    // ExternalLinks.open assert it with !!.
                    if (visit.turbolinksEnabled || !urlLimiterLazy.value.isUrlAllowed(value!!)) {
                        ExternalLinks.open(this, value!!, true)
                    } else {
                        delegate.navigate(value, TurboVisitOptions(TurboVisitAction.ADVANCE))
                    }
                }
                else -> {
                    val menuItem = item as MenuItem
                    // Here the allow check uses menuItem.url rather than value, so url must be
                    // non-null in this mode.
                    if (menuItem.open_in_browser || !urlLimiterLazy.value.isUrlAllowed(menuItem.url!!)) {
                        // When ExternalLinks.open returns false, navigation falls back to the root path "/".
                        // Without a session (value null) the item's own url opens.
                        if (!ExternalLinks.open(this, value ?: menuItem.url!!, false)) {
                            mainController.navigation.startVisit(Visit("/"))
                        }
                    } else {
                        // value, which may be null here, is passed to toVisit together with the
                        // item.
                        mainController.navigation.startVisit(menuItem.toVisit(value))
                    }
                }
            }
        }
    }
}
