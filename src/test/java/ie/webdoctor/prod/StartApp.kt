package ie.webdoctor.prod

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/**
 * The start: boots the app in Robolectric as a phone would (application, launcher, main screen)
 * against the clinic stand-in on 127.0.0.1, prints the screen, then hands each line read on
 * standard input to the page's `nua` interface and prints the screen again. Not a test; its
 * name matches no surefire pattern. Run it with StartAppMain (see the README).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = AppDriver.server()
        try {
            val driver = AppDriver(server).start()
            println(driver.screen())
            if (System.getProperty("startapp.interactive") == "true") {
                print("> ")
                System.out.flush()
                while (true) {
                    val line = readlnOrNull()?.trim() ?: break
                    if (line == "quit") break
                    if (line.isNotEmpty()) driver.postMessage(line, 500)
                    println(driver.screen())
                    print("> ")
                    System.out.flush()
                }
            }
        } finally {
            server.stop()
        }
    }
}

object StartAppMain {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("startapp.interactive", "true")
        val result = JUnitCore().run(StartApp::class.java)
        result.failures.forEach { println(it.trace) }
        // Robolectric leaves non-daemon threads behind: exit explicitly.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
