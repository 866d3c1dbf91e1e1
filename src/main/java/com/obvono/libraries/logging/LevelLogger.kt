/*
 * Wraps Timber behind a LogLevel threshold and tags each call "MEDIHIVE". The error method always
 * logs. The other methods return true only when the message passed the threshold.
 */
package com.obvono.libraries.logging

import timber.log.Timber

class LevelLogger(val logLevel: LogLevel) {

    fun error(log: String) {
        // A Timber.tag value applies only to the next log call on the current thread, so it is set
        // again before every call.
        Timber.tag("MEDIHIVE")
        Timber.e(log)
    }
    fun info(log: String): Boolean {
        // The check passes when the configured level compares at or above INFO; false means
        // nothing was logged.
        if (logLevel >= LogLevel.INFO) {
            Timber.tag("MEDIHIVE")
            Timber.i(log)
            return true
        }
        return false
    }
    fun verbose(log: String): Boolean {
        if (logLevel >= LogLevel.VERBOSE) {
            Timber.tag("MEDIHIVE")
            Timber.v(log)
            return true
        }
        return false
    }
    fun warning(log: String): Boolean {
        if (logLevel >= LogLevel.WARNING) {
            Timber.tag("MEDIHIVE")
            Timber.w(log)
            return true
        }
        return false
    }
    fun debug(log: String): Boolean {
        if (logLevel >= LogLevel.DEBUG) {
            Timber.tag("MEDIHIVE")
            Timber.d(log)
            return true
        }
        return false
    }

}
