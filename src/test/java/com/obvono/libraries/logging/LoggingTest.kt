/*
 * Drives the app's LevelLogger and Timber setup under Robolectric and checks two outputs: the
 * lines AppDriver.captureLog collects, written as level letter and message, and the system log
 * ShadowLog records. The first test logs at each level inside captureLog, compares each call's
 * Boolean result and the captured lines, then inspects ShadowLog for tagged entries. The second
 * feeds console messages straight into the WebView's chrome client and keeps only the console
 * logger's lines.
 */
package com.obvono.libraries.logging

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.ConsoleMessage.MessageLevel
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    /**
     * Each test gets its own server, which stop closes after the test.
     */
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun theAppLogsFromInfoUpAndTheCrashlyticsTreeWritesWarningsAndErrorsToTheSystemLog() {
        val driver = AppDriver(server)
        val logger = GlobalContext.get().get<LevelLogger>()
        var written = emptyList<Boolean>()
        val lines = driver.captureLog {
            written = listOf(logger.warning("w"), logger.info("i"), logger.debug("d"), logger.verbose("v"))
            logger.error("e")
        }
        // warning and info return true while debug and verbose return false, so the app's logger
        // drops anything below INFO and reports it as not written.
        assertEquals(listOf(true, true, false, false), written)
        // error is called after the list is built, so its line comes last; d and v leave no line.
        assertEquals(listOf("W w", "I i", "E e"), lines)
        // ERROR < WARNING < INFO < DEBUG < VERBOSE: a logger at ERROR writes errors only.
        assertEquals(listOf(false, false), LevelLogger(LogLevel.ERROR).run { listOf(warning("x"), info("y")) })

        // System log: WARN and above only, as "method(File:line): message" under the tag given (or the caller's class).
        val bad = IllegalStateException("bad")
        Timber.w(bad, "untagged")
        val logs = ShadowLog.getLogs()
        // The regex accepts any line number, so the check does not depend on where the call sits
        // in LevelLogger.
        assertTrue(logs.any { it.tag == "MEDIHIVE" && it.type == Log.WARN && it.msg.matches(Regex("warning\\(LevelLogger.kt:\\d+\\): w")) })
        assertTrue(logs.any { it.tag == "MEDIHIVE" && it.type == Log.ERROR && it.msg.matches(Regex("error\\(LevelLogger.kt:\\d+\\): e")) })
        assertTrue(logs.none { it.tag == "MEDIHIVE" && it.msg.endsWith(": i") })
        // An untagged Timber call takes the calling class's simple name as tag and the test
        // method's name as the prefix, and the throwable arrives as the same instance.
        assertTrue(logs.any { it.tag == "LoggingTest" && it.type == Log.WARN && it.msg.startsWith("theAppLogsFromInfoUp") && it.msg.contains("untagged") && it.throwable === bad })
    }

    @Test
    fun pageConsoleMessagesAreLoggedAtTheirLevel() {
        val driver = AppDriver(server).start()
        // The !! fails the test if starting the driver installed no chrome client.
        val chrome = shadowOf(driver.webView).webChromeClient!!
        val lines = driver.captureLog {
            for (level in listOf(MessageLevel.TIP, MessageLevel.LOG, MessageLevel.WARNING, MessageLevel.ERROR, MessageLevel.DEBUG))
                chrome.onConsoleMessage(ConsoleMessage(level.name, "https://clinic/app.js", 7, level))
        }.filter { it.contains("WEB CONSOLE LOGGER") }
        assertEquals(listOf("I LOG", "W WARNING", "E ERROR", "I DEBUG").map {
            "${it.take(1)} WEB CONSOLE LOGGER:: source: https://clinic/app.js; line: 7; message: '${it.drop(2)}'"
        }, lines)
    }
}
