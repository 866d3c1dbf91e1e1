package ie.webdoctor.prod

import android.content.ComponentName
import com.obvono.webdoctor.NuaApplication
import androidx.startup.InitializationProvider
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as the tests run it: NuaApplication, with what the host lacks set up first.
 */
class TestApp : NuaApplication() {
    override fun onCreate() {
        // Robolectric makes a new Application per test, but Koin's context is process-wide.
        stopKoin()
        FakeAndroidKeyStore.install()
        // Crashlytics calls System.exit(1) on an uncaught exception when no default handler is set.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("UNCAUGHT in ${t.name}: $e"); e.printStackTrace() }
        }
        // Robolectric binds services with a null binder: firebase-sessions would fail on its thread.
        shadowOf(this).declareComponentUnbindable(ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"))
        // Robolectric does not create the manifest's providers: androidx.startup (ProcessLifecycleOwner).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // androidx.startup runs each initializer once per process, and this is a new Application: the push SDK's
        // context holder (one of its initializers) is given this one.
        ie.imobile.extremepush.a().create(this)
        super.onCreate()
    }
}
