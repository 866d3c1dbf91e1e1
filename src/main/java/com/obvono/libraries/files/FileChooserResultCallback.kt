/*
 * Receives both activity results of FileChooserFragment: kind 0 for the chooser and any other kind
 * for the permission request. For the chooser, it answers the page's ValueCallback with a picked
 * URI, a copy of the camera photo in filesDir/secure_images, or null on cancel. It then clears the
 * callback and the temp camera file. For permissions, it either ends the flow with a null answer
 * and a denial event, or posts the granted event that makes FileChooserObserver open the chooser.
 */
package com.obvono.libraries.files

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.permissions.PermissionChecker
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class FileChooserResultCallback<T>(private val fragment: FileChooserFragment, private val kind: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(value: T) {
        when (kind) {
            0 -> {
                value as ActivityResult
                val data = value.data
                val resultCode = value.resultCode
                // With no callback, nothing can take the result, so a successful pick is reported
                // with the generic error toast instead.
                if (fragment.viewModel.filePathCallback == null) {
                    fragment.logger.error("WEB FILE CHOOSER:: File chooser data was cleared isCallbackNull=true isFileNull=${fragment.viewModel.cameraFile == null}")
                    if (resultCode == Activity.RESULT_OK) {
                        Toast.makeText(fragment.requireContext(),
                            fragment.requireArguments().getString("KEY_GENERIC_ERROR_MESSAGE"),
                            Toast.LENGTH_LONG).show()
                    }
                } else {
                    val results: Array<Uri>? = if (resultCode == Activity.RESULT_OK) {
                        // A data string means a picked document. With none, the result is treated
                        // as a camera capture written to cameraFile.
                        data?.dataString?.let {
                            // Picked file
                            arrayOf(Uri.parse(it))
                        } ?: run {
                            // Camera capture
                            val file = fragment.viewModel.cameraFile!!
                            fragment.logger.warning("WEB FILE CHOOSER:: Copying file $file to secure app storage..")
                            val secureFolder = File(fragment.requireContext().filesDir, "secure_images/${file.name}")
                            secureFolder.parentFile?.mkdirs()
                            val secureFile = try {
                                val input = FileInputStream(file)
                                // If opening the output fails, the input is closed before
                                // rethrowing, so the outer catch gets the IOException with no
                                // stream left open.
                                val output = try { FileOutputStream(secureFolder) } catch (e: IOException) { input.close(); throw e }
                                try {
                                    val buffer = ByteArray(1024)
                                    while (true) {
                                        val read = input.read(buffer)
                                        // read returns -1 at end of stream, and a 0 count also
                                        // ends the copy.
                                        if (read <= 0) break
                                        output.write(buffer, 0, read)
                                    }
                                } finally {
                                    input.close()
                                    output.close()
                                }
                                Uri.fromFile(secureFolder)
                            } catch (exception: IOException) {
                                fragment.logger.warning("WEB FILE CHOOSER:: Could not copy photo file from $file to $secureFolder: ${exception.message}")
                                null
                            } ?: return@run null
                            // A photo that could not be stored securely answers the page with null.
                            arrayOf(secureFile)
                        }
                    } else null
                    // Results are null on cancel or on a failed copy. The callback is cleared
                    // afterwards so that openFileChooser does not answer it a second time.
                    fragment.viewModel.filePathCallback?.onReceiveValue(results)
                    fragment.viewModel.filePathCallback = null
                }
                // We delete any temporary file we created for Camera captures
                fragment.viewModel.cameraFile?.delete()
                fragment.viewModel.cameraFile = null
            }

            else -> {
                value as Map<String, Boolean>
                val viewModel = fragment.viewModel
                val deniedPermissions = PermissionChecker.getDeniedPermissions(value)
                // Any single denial fails the whole request, e.g. {CAMERA=false,
                // WRITE_EXTERNAL_STORAGE=true} answers the page with null and posts [CAMERA].
                if (deniedPermissions.isNotEmpty()) {
                    viewModel.logger.info("WEB FILE CHOOSER VM:: Denied Permissions: [${deniedPermissions.joinToString()}]")
                    viewModel.filePathCallback?.onReceiveValue(null)
                    viewModel.filePathCallback = null
                    viewModel.deniedPermissions.postValue(Event(deniedPermissions))
                } else {
                    viewModel.grantedResults.postValue(Event(Unit))
                }
            }
        }
    }
}
