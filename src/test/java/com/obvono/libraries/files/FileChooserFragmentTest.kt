/*
 * Checks the file chooser started from a page's file input. Without the camera permission the
 * page's callback gets null and the app settings are offered. With it, a chooser offers image and
 * PDF content plus one camera capture. A picked document goes back as is, a captured photo is
 * copied into the secure image folder, and a missing capture or a cancel gives null. Each page
 * callback result is appended to answers, so its size counts the answers and its last entry is the
 * newest one.
 */
package com.obvono.libraries.files

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileChooserFragmentTest {
    private val server = AppDriver.server()
    /**
     * One entry per callback, in order; null means the page was given nothing.
     */
    private val answers = ArrayList<Array<Uri>?>()
    /**
     * Open mode with a single empty accept type and no capture hint.
     */
    private val params = object : FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    }

    @After
    fun stop() = server.stop()

    /** The page's `<input type=file>` is tapped; returns the chooser opened, if any. */
    private fun tapFileInput(driver: AppDriver): Intent? {
        val page = ValueCallback<Array<Uri>> { answers += it }
        // onShowFileChooser must return true, claiming the request for the app.
        assertTrue(shadowOf(driver.webView).webChromeClient.onShowFileChooser(driver.webView, page, params))
        driver.idle()
        // Reading the next started activity removes it from the shadow's list, so each call sees
        // only the chooser it opened.
        return shadowOf(driver.activity).nextStartedActivityForResult?.intent
    }

    @Test
    fun withoutTheCameraPermissionThePageGetsNothingAndTheSettingsAreOffered() {
        val driver = AppDriver(server).start()
        tapFileInput(driver)
        val asked = shadowOf(driver.activity).lastRequestedPermission
        // Only the camera permission is asked for.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        driver.answerPermissions(granted = false)
        // Denial must still answer the page exactly once, with null, so the file input is
        // released.
        assertEquals(listOf<Array<Uri>?>(null), answers)
        assertTrue(driver.startedActivities().any { it.component?.className == AppSettingsDialogHolderActivity::class.java.name })
    }

    @Test
    fun theChooserOffersCameraAndImagesOrPdfAndHandsThePickBackToThePage() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before start, so no permission request comes between the tap and the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val driver = AppDriver(server).start()
        val chooser = tapFileInput(driver)!!
        // The chooser wraps a GET_CONTENT intent limited to images and PDF.
        val files = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, files.action)
        assertArrayEquals(arrayOf("image/*", "application/pdf"), files.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        // Exactly one extra choice is offered: a capture writing to a URI of the app's file
        // provider.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertEquals("ie.webdoctor.prod.fileprovider", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!.authority)

        // A picked document.
        val document = Uri.parse("content://com.android.providers.downloads/document/7")
        // A result carrying data is treated as a picked document and passed on unchanged.
        shadowOf(driver.activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(document))
        assertEquals(listOf(document), answers.single()!!.toList())

        // A photo: it is kept in the app's secure folder and that copy goes to the page.
        val second = tapFileInput(driver)!!
        // A result with no data is treated as a camera capture.
        shadowOf(driver.activity).receiveResult(second, Activity.RESULT_OK, null)
        val photo = File(answers.last()!!.single().path!!)
        assertEquals(File(app.filesDir, "secure_images"), photo.parentFile)
        assertTrue(photo.exists())

        // A photo whose file is gone can't be kept: the page gets nothing.
        val third = tapFileInput(driver)!!
        // Deleting the capture files in the cache leaves nothing to copy, so the page gets null.
        File(app.cacheDir, "cameraCapture").listFiles()!!.forEach { it.delete() }
        shadowOf(driver.activity).receiveResult(third, Activity.RESULT_OK, null)
        assertEquals(3, answers.size)
        assertNull(answers.last())

        // Cancelled.
        shadowOf(driver.activity).receiveResult(tapFileInput(driver)!!, Activity.RESULT_CANCELED, null)
        assertEquals(4, answers.size)
        assertNull(answers.last())
    }
}
