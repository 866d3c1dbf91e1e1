/*
 * Supplies a value on demand: kind 0 resolves the LevelLogger from the fragment's Koin container,
 * and any other kind returns the fragment itself.
 */
package com.obvono.libraries.common.turbo.fragments

import com.obvono.libraries.logging.LevelLogger
import org.koin.android.ext.android.getKoin

class DependencyProvider(
    private val fragment: FileViewerFragment,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.getKoin().get<LevelLogger>()
            else -> fragment
        }
    }
}
