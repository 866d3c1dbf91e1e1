/*
 * Builds a user-agent string from the device model and maker, the app's name and trimmed version,
 * the Android release and the device's ANDROID_ID, optionally followed by a user id. App details
 * come from casting the application context to NuaApplication, so any other Application class
 * causes a ClassCastException.
 */
package com.obvono.libraries.common.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.obvono.webdoctor.NuaApplication
import java.util.regex.Pattern

object UserAgent {
    /**
     * Keeps only the leading run of digits and dots. For example, "2.4.1-beta" gives "2.4.1"; a
     * version that is empty or starts with another character does not match and is used whole.
     */
    private val versionPattern = Pattern.compile("^([0-9.]+).*")

    fun buildUserAgent(
        context: Context,
        userId: String?
    ): String {
        val userDevice =
            "${Build.MODEL.capitalize()}; ${Build.MANUFACTURER.capitalize()}"

        val appInfo: NuaApplication = context.applicationContext as NuaApplication
        val appName = appInfo.appName
        var version = appInfo.versionName
        val matcher = versionPattern.matcher(version)
        if (matcher.matches()) {
            version = matcher.group(1)
        }

        val androidBuildId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val androidVersion = Build.VERSION.RELEASE

        // Produces, for example, "Name/2.4.1 (Model; Maker) Android/14 D/1a2b".
        val deviceInfo =
            "$appName/$version ($userDevice) Android/$androidVersion D/${androidBuildId}"

        return deviceInfo.let {
            // The case-insensitive compare against "" drops only an empty id; a blank id such as "
            // " is still appended after a space.
            if (userId == null || userId.equals("", true)) it else "$it $userId"
        }
    }

    /* Upper-cases the first character; null or empty input gives an empty string. */
    fun String?.capitalize(): String = when {
        this == null || isEmpty() -> ""
        first().isUpperCase() -> this
        else -> first().uppercaseChar() + substring(1)
    }
}
