package com.obvono.libraries.logging

import timber.log.Timber

/**
 * Every level method except error logs only when logLevel is at or above that level; error always
 * logs.
 */
class LevelLogger(val logLevel: LogSink) {

    fun error(log: String) {
        Timber.tag("MEDIHIVE")
        Timber.e(log)
    }
    fun e(log: String) = error(log)
    /**
     * Returns true only if the message was passed to Timber, false if the level filtered it out.
     */
    fun info(log: String): Boolean {
        if (logLevel >= LogSink.INFO) {
            Timber.tag("MEDIHIVE")
            Timber.i(log)
            return true
        }
        return false
    }
    fun verbose(log: String): Boolean {
        if (logLevel >= LogSink.VERBOSE) {
            Timber.tag("MEDIHIVE")
            Timber.v(log)
            return true
        }
        return false
    }
    fun warning(log: String): Boolean {
        if (logLevel >= LogSink.WARNING) {
            Timber.tag("MEDIHIVE")
            Timber.w(log)
            return true
        }
        return false
    }
    fun debug(log: String): Boolean {
        if (logLevel >= LogSink.DEBUG) {
            Timber.tag("MEDIHIVE")
            Timber.d(log)
            return true
        }
        return false
    }
    fun log(log: String): Boolean = info(log)

}

/** The name the main screen injects the logger by. */
typealias Logger = LevelLogger
