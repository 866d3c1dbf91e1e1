package com.obvono.libraries.common.di

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi adapter for the types the app's JSON holds beyond Moshi's own: a URL pattern of the
 * allow-list (UrlLimiter) is read from and written as its string. [kind] is 0, the only one.
 */
class RegexJsonAdapter(@Suppress("UNUSED_PARAMETER") kind: Int) {

    @FromJson
    fun regexFromJson(pattern: String): Regex = Regex(pattern)

    @ToJson
    fun regexToJson(regex: Regex): String = regex.pattern
}
