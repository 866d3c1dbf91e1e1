/*
 * Holds the context and an OrientationService that other code reaches through this object.
 * formatSize turns a byte count into a comma-grouped number with an optional KB, MB or GB suffix.
 */
package com.obvono.libraries.matomo.services

import android.content.Context

class StorageSizeFormatter(val context: Context, val orientationService: OrientationService) {

    companion object {
        fun formatSize(v: Long): String {
            var value = v
            var dividerSize: String? = null
            val d = 1024
            // Values below 1024 get no suffix. Example: 5,000,000 divides to 4882, then to 4,
            // giving "4 MB"; 1,048,575 divides to 1023, giving "1,023 KB".
            if (value >= 1024) {
                value /= d.toLong()
                if (value >= 1024) {
                    value /= d.toLong()
                    dividerSize = " MB"
                } else {
                    dividerSize = " KB"
                }
                if (value >= 1024) {
                    value /= d.toLong()
                    dividerSize = " GB"
                }
            }
            val strValue = StringBuilder(value.toString())
            // Commas go in from the right every three digits, so "1023" becomes "1,023".
            var i = strValue.length - 3
            while (i > 0) {
                strValue.insert(i, ',')
                i -= 3
            }
            if (dividerSize != null) strValue.append(dividerSize)
            return strValue.toString()
        }
    }
}
