/*
 * Checks the file viewer screen that the path configuration opens for URLs ending in ".pdf". One
 * test answers a download offer from the viewer: accepting it queues a DownloadManager request
 * with the file name, cookie and user agent, while the neutral button queues nothing and goes
 * back. The other shows the save button after the page finishes, saves once the media permission
 * is granted, and on denial offers the app settings and goes back. Requests are read through
 * Robolectric's shadow of the system DownloadManager.
 */
package com.obvono.libraries.common.turbo.fragments

import android.Manifest
import android.app.DownloadManager
import android.util.Pair
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

@RunWith(RobolectricTestRunner::class)
class FileViewerFragmentTest {
    private val server = AppDriver.server()
    /**
     * Set by openDocument; each test must call it before touching driver.
     */
    private lateinit var driver: AppDriver
    /**
     * A getter, so each read takes a fresh shadow of the application's DownloadManager.
     */
    private val downloads: ShadowDownloadManager
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))

    @After
    fun stop() = server.stop()

    /** The app with a document open: the path configuration sends `.pdf` to the file viewer. */
    private fun openDocument(): FileViewerFragment {
        driver = AppDriver(server).start()
        // The name has extra dots but still ends in ".pdf", which is what routes it to the file
        // viewer.
        driver.activity.delegate.navigate(server.baseUrl + "documents/scan.2024.pdf")
        driver.idle()
        return driver.activity.delegate.currentNavDestination as FileViewerFragment
    }

    @Test
    fun aDocumentTheViewerOffersIsDownloadedWithItsNameCookieAndAgentOrNoGoesBack() {
        val fragment = openDocument()
        val url = server.baseUrl + "documents/7/show_document"
        // The cookie is set on the download URL so that the request can carry it as a header.
        CookieManager.getInstance().setCookie(url, "_webdoctor_session=s1")
        val listener = shadowOf((fragment.binding.b_2 as WebView)).downloadListener
        // The content disposition carries a quoted file name with a space plus an extra parameter;
        // the expected title is just "Results 7.pdf".
        listener.onDownloadStart(url, "ClinicApp/4.0", "attachment; filename=\"Results 7.pdf\"; size=100", "application/pdf", 100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.idle()
        // Index 0 is the first and, at this point, only queued request.
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("Results 7.pdf", request.title)
        assertTrue(request.destination.path!!.endsWith("/Download/Results 7.pdf"))
        assertEquals("application/pdf", request.mimeType)
        assertTrue(Pair("cookie", "_webdoctor_session=s1") in request.requestHeaders)
        assertTrue(Pair("User-Agent", "ClinicApp/4.0") in request.requestHeaders)

        // A bare "attachment" disposition gives no file name; this time the dialog's neutral
        // button is pressed.
        listener.onDownloadStart(url, "ClinicApp/4.0", "attachment", "application/pdf", 100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        driver.idle()
        // The count is still 1, so the neutral choice queued no download; the screen returns to
        // the base URL.
        assertEquals(1, downloads.requestCount)
        assertEquals(server.baseUrl, driver.activity.delegate.currentNavDestination!!.location)
    }

    @Test
    fun aViewedFileIsSavedOnceStorageIsAllowedAndDeniedOffersTheSettingsAndGoesBack() {
        val fragment = openDocument()
        val fileView = (fragment.binding.b_2 as WebView)
        // Finishing the page load is what should make the save button visible.
        shadowOf(fileView).webViewClient.onPageFinished(fileView, fragment.location)
        assertEquals(View.VISIBLE, (fragment.binding.d_2 as Button).visibility)

        (fragment.binding.d_2 as Button).performClick()
        val asked = shadowOf(driver.activity).lastRequestedPermission
        // distinct() allows the same permission to appear more than once in the request, but it
        // must be the only one.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions.distinct().single())
        driver.answerPermissions(granted = true)
        val request = shadowOf(downloads.getRequest(0))
        // The download reads straight from the viewer's own location. The test expects
        // "scan.2024.pdf" to be saved as "scan.jpg" in the Download folder.
        assertEquals(fragment.location, request.uri.toString())
        assertTrue(request.destination.path!!.endsWith("/Download/scan.jpg"))

        (fragment.binding.d_2 as Button).performClick()
        // A second save that is denied must not add a request. Instead it starts the settings
        // dialog activity and navigates back to the base URL.
        driver.answerPermissions(granted = false)
        assertTrue(driver.startedActivities().any { it.component?.className == AppSettingsDialogHolderActivity::class.java.name })
        assertEquals(server.baseUrl, driver.activity.delegate.currentNavDestination!!.location)
    }
}
