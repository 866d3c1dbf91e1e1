/*
 * Checks the Health Connect screen and its entry point. A Health Connect manager is registered as
 * a system service by reflection, which stands in for the platform service. The logo shows after
 * login only when that service exists, and it opens the screen. Granting step access writes
 * records to the FHIR engine and shows the connected state. The buttons open the store or the
 * settings, close the screen, or stop sharing and restart the app. Looper work is settled with a
 * new AppDriver's idle, since these screens are built without the driver's start.
 */
package com.obvono.libraries.healthconnect.screens

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.health.connect.client.HealthConnectClient
import com.google.android.fhir.FhirEngineProvider
import com.google.android.fhir.search.Search
import com.obvono.libraries.common.splash.SplashActivity
import ie.webdoctor.prod.AppDriver
import kotlinx.coroutines.runBlocking
import org.hl7.fhir.r4.model.Observation
import org.hl7.fhir.r4.model.Patient
import org.hl7.fhir.r4.model.ResourceType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HealthConnectActivityTest {
    private val server = AppDriver.server()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The one permission the connect button is expected to ask for.
     */
    private val steps = "android.permission.health.READ_STEPS"

    @After
    fun stop() = server.stop()

    /** Health Connect as Android 14+ has it: a "healthconnect" system service (build-notes-2 §3). */
    private fun installHealthConnect() = shadowOf(app).setSystemService("healthconnect",
        Class.forName("android.health.connect.HealthConnectManager").getConstructor().newInstance())

    /**
     * Builds the activity through its full lifecycle, then idles so the work it starts on creation
     * runs first.
     */
    private fun screen() = Robolectric.buildActivity(HealthConnectActivity::class.java).setup().also { AppDriver(server).idle() }

    @Test
    fun theLogoShowsWhenLoggedInWithHealthConnectAvailableAndOpensItsScreen() {
        val driver = AppDriver(server).start()
        val login = """{"name":"onLoginSuccessful","data":{"userId":"u1"}}"""
        driver.postMessage(login, 300)
        // Without the service the logo stays invisible even when logged in.
        assertEquals(View.INVISIBLE, driver.activity.rhsLogoView!!.visibility)
        // A logout and a second login after installing the service make the logo state be worked
        // out again.
        driver.postMessage("""{"name":"onLogoutSuccessful"}""", 300)
        installHealthConnect()
        driver.postMessage(login, 300)
        val logo = driver.activity.rhsLogoView!!
        assertEquals(View.VISIBLE, logo.visibility)
        logo.performClick()
        // The screen is started for a result, and its intent must resolve to
        // HealthConnectActivity.
        val opened = shadowOf(driver.activity).nextStartedActivityForResult.intent
        assertEquals(HealthConnectActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
    }

    @Test
    fun grantingAccessWritesTheExampleRecordsAndShowsTheConnectedState() {
        installHealthConnect()
        // A screen whose connect button asks for step counts, answered by the user.
        fun answer(result: Int): HealthConnectActivity {
            val activity = screen().get()
            assertEquals(View.VISIBLE, activity.binding.noPermissionLayout.visibility)
            assertEquals(View.INVISIBLE, activity.binding.contentLayout.visibility)
            activity.binding.connectAction.performClick()
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(steps), asked.requestedPermissions.toList())
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Health Connect records the grant for the app.
                val info: PackageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
                // indexOf gives -1 if the manifest does not request the permission, and the flag
                // write would then throw.
                val i = info.requestedPermissions!!.indexOf(steps)
                // Setting the granted flag in the package info makes permission checks report the
                // grant, not just the callback result.
                info.requestedPermissionsFlags!![i] = info.requestedPermissionsFlags!![i] or PackageInfo.REQUESTED_PERMISSION_GRANTED
            }
            activity.onRequestPermissionsResult(asked.requestCode, arrayOf(steps), intArrayOf(result))
            AppDriver(server).idle(200)
            return activity
        }
        // A denial leaves the no-permission layout shown.
        assertEquals(View.VISIBLE, answer(PackageManager.PERMISSION_DENIED).binding.noPermissionLayout.visibility)

        val binding = answer(PackageManager.PERMISSION_GRANTED).binding
        val engine = FhirEngineProvider.getInstance(app)
        // Records are written asynchronously, so the engine is polled with 100 ms idles for up to
        // 20 seconds of wall time.
        val end = System.currentTimeMillis() + 20_000
        var observations = emptyList<Observation>()
        while (observations.isEmpty() && System.currentTimeMillis() < end) {
            AppDriver(server).idle(100)
            observations = runBlocking { engine.search<Observation>(Search(ResourceType.Observation)) }.map { it.resource }
        }
        // Exactly one observation is expected: 20000 steps for Patient/12345.
        assertEquals(listOf("Patient/12345 20000 steps"), observations.map { "${it.subject.reference} ${it.valueQuantity.value.toPlainString()} ${it.valueQuantity.unit}" })
        assertEquals("Example", (runBlocking { engine.get(ResourceType.Patient, "12345") } as Patient).nameFirstRep.family)
        // Connected state: content shown, no-permission layout hidden, connected title and action
        // shown, update action hidden.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            listOf(binding.contentLayout, binding.noPermissionLayout, binding.connectedTitle, binding.connectedAction, binding.updateAction).map { it.visibility })
    }

    @Test
    fun theButtonsOpenTheStoreAndSettingsCloseAndStopSharingRestartsTheApp() {
        installHealthConnect()
        // The permission controller revoking the grant is a system service the host cannot bind.
        shadowOf(app).declareActionUnbindable("android.permission.PermissionControllerService")
        val activity = screen().get()
        val binding = activity.binding
        // Update opens the store page for the Health Connect package.
        binding.updateAction.performClick()
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.healthdata"),
            shadowOf(activity).nextStartedActivity.data)
        // Settings open only where something handles them.
        binding.settingsAction.performClick()
        // With no activity handling the settings intent, nothing is started.
        assertNull(shadowOf(activity).nextStartedActivity)
        val settings = Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS)
        shadowOf(app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.android.healthconnect.controller"; name = "Settings" }
        })
        binding.settingsAction.performClick()
        assertEquals(settings.action, shadowOf(activity).nextStartedActivity.action)

        binding.connectedAction.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Stop sharing asks first. After the positive button and 1.1 s of looper time, the app
        // restarts at the splash screen in a new, cleared task.
        assertTrue(dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.startsWith("Are you sure you want to stop sharing"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(app, SplashActivity::class.java), restart.component)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        assertTrue(!dialog.isShowing)

        binding.closeAction.performClick()
        // Close finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
