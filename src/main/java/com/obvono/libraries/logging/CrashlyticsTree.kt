/*
 * Timber tree that finds the first stack frame outside Timber and derives a simple class name,
 * method, file and line from it. Warnings and above go to Android Log, prefixed with
 * "method(file:line)". Info and above also go to Crashlytics as log lines, and any throwable is
 * passed to recordException. When crashlytics is null, only the Android Log output remains.
 */
package com.obvono.libraries.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.regex.Pattern
import timber.log.Timber

class CrashlyticsTree(private val crashlytics: FirebaseCrashlytics?) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {

        val trace = Exception().stackTrace
        // The first two frames and any frame whose class is under timber.log are skipped, so the
        // first remaining frame is the code that called Timber.
        val elem = trace.drop(2).firstOrNull { !it.className.startsWith("timber.log.") }

        // When no frame qualifies, these defaults stay: line -1 and empty names.
        var line = -1
        var method = ""
        var className = ""
        var fileName = ""
        if (elem != null) {
            line = elem.lineNumber
            // Example: "com.a.MainActivity$onCreate$1" loses its trailing "$1" and then its
            // package, giving "MainActivity$onCreate".
            className = anonymousSuffixPattern.matcher(elem.className).replaceAll("").let { it.substring(it.lastIndexOf(".") + 1) }
            method = elem.methodName
            fileName = elem.fileName ?: ""
        }

        // Without an explicit tag, the derived class name serves as the tag.
        val logTag = tag ?: className
        if (priority >= Log.WARN) {
            val sysMessage = "$method($fileName:$line): $message"
            when (priority) {
                Log.VERBOSE -> throwable?.let { Log.v(logTag, sysMessage, it) } ?: Log.v(logTag, sysMessage)
                Log.DEBUG -> throwable?.let { Log.d(logTag, sysMessage, it) } ?: Log.d(logTag, sysMessage)
                Log.INFO -> throwable?.let { Log.i(logTag, sysMessage, it) } ?: Log.i(logTag, sysMessage)
                Log.WARN -> throwable?.let { Log.w(logTag, sysMessage, it) } ?: Log.w(logTag, sysMessage)
                Log.ERROR -> throwable?.let { Log.e(logTag, sysMessage, it) } ?: Log.e(logTag, sysMessage)
                Log.ASSERT -> throwable?.let { Log.wtf(logTag, sysMessage, it) } ?: Log.wtf(logTag, sysMessage)
            }
        }

        if (priority >= Log.INFO) {
            crashlytics?.let { crashlytics ->
                val sysMessage = "$method($fileName:$line): $message"
                // A tag equal to the class name is written as "Class.method(file:line): msg"; any
                // other tag is written as "tag method(file:line): msg".
                crashlytics.log(if (logTag == className) "$className.$sysMessage" else "$logTag $sysMessage")
                throwable?.let { crashlytics.recordException(it) }
            }
        }
    }

    companion object {
        private val anonymousSuffixPattern = Pattern.compile("(\\\$\\d+)+$")
    }
}
