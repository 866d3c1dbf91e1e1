/*
 * Checks that formatSize divides by 1024 into whole KB, MB or GB, drops fractions and groups
 * digits: 1536 gives "1 KB", 5,000,000 gives "4 MB".
 */
package com.obvono.libraries.matomo.services

import org.junit.Assert.assertEquals
import org.junit.Test

class StorageSizeFormatterTest {
    @Test
    fun sizesAreWholeKbMbOrGbOf1024WithGroupedDigits() {
        val gb = 1024L * 1024 * 1024
        // 2048 GB stays in GB, and 128,000,000,000 bytes is about 119.2 units of 1024³, shown as
        // 119 GB.
        assertEquals(
            listOf("1,023", "1 KB", "1,023 KB", "4 MB", "1 GB", "2,048 GB", "119 GB"),
            listOf(1023L, 1536L, 1024L * 1024 - 1, 5_000_000L, gb, 2048 * gb, 128_000_000_000L).map { StorageSizeFormatter.formatSize(it) })
    }
}
