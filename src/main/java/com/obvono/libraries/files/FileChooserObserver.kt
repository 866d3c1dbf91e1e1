/*
 * Reacts to the chooser view model's events, with kind choosing the role. Kind 0 passes requested
 * permission names to the permission launcher, kind 1 shows a dialog leading to app settings after
 * a denial, and any other kind builds the file chooser intent. Each event is taken with
 * getContentIfNotHandled, so a value that was already handled does nothing. The chooser path makes
 * a camera temp file in cacheDir and records it in the view model, where FileChooserResultCallback
 * copies and deletes it. It then launches through the fragment's filePickerLauncher.
 */
package com.obvono.libraries.files

import android.content.ClipData
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.FileProvider
import com.obvono.libraries.components.livedata.Event
import ie.webdoctor.prod.R
import java.io.File
import java.io.IOException
import pub.devrel.easypermissions.AppSettingsDialog

class FileChooserObserver(private val fragment: FileChooserFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null value is tolerated, and each branch then returns at its own null check.
        val typedValue = value as Event<*>?
        when (kind) {
            0 -> {
                (typedValue?.getContentIfNotHandled() as Array<String>?)?.let(fragment.permissionLauncher::launch)
                return
            }

            1 -> {
                // The content is taken only to mark the event handled; the denied names are not
                // shown in the dialog.
                if (typedValue?.getContentIfNotHandled() == null) return
                val context = fragment.context
                val title = fragment.getString(R.string.files_permissions_denied_title)
                val rationale = fragment.getString(R.string.files_permissions_denied_rationale_ask_again)
                val positiveButton = fragment.getString(R.string.files_permissions_denied_settings)
                val negativeButton = fragment.getString(R.string.files_permissions_denied_cancel)
                // Empty texts fall back to the settings dialog's default texts
                AppSettingsDialog.Builder(fragment)
                    .setRationale(if (TextUtils.isEmpty(rationale)) context!!.getString(R.string.rationale_ask_again) else rationale)
                    .setTitle(if (TextUtils.isEmpty(title)) context!!.getString(R.string.title_settings_dialog) else title)
                    .setPositiveButton(if (TextUtils.isEmpty(positiveButton)) context!!.getString(android.R.string.ok) else positiveButton)
                    .setNegativeButton(if (TextUtils.isEmpty(negativeButton)) context!!.getString(android.R.string.cancel) else negativeButton)
                    .setRequestCode(123)
                    .build()
                    .show()
                return
            }
        }
        // Kinds other than 0 and 1 reach this point. The content is Unit, so only whether it is
        // present matters.
        typedValue?.getContentIfNotHandled() ?: return

        val openFileType = Intent(Intent.ACTION_GET_CONTENT)
        openFileType.addCategory(Intent.CATEGORY_OPENABLE)
        // Selection sources come from the arguments. The cast throws if that key holds anything
        // other than an Array<FileItem>.
        val openCameraCapture =
            (fragment.requireArguments().getSerializable("KEY_SELECTION_SOURCES") as Array<FileItem>)
                .contains(FileItem.Camera)
        // With ImageBrowser the picker is limited to images and PDFs through EXTRA_MIME_TYPES.
        // Without it, no type is set on the GET_CONTENT intent.
        if ((fragment.requireArguments().getSerializable("KEY_SELECTION_SOURCES") as Array<FileItem>)
                .contains(FileItem.ImageBrowser)) {
            val mimeTypes = arrayOf("image/*", "application/pdf")
            openFileType.type = "*/*"
            openFileType.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        var capture: Intent? = null
        if (openCameraCapture) {
            val photoDir = File(fragment.requireContext().cacheDir, "cameraCapture")
            photoDir.mkdirs()
            // A failure yields null, which below shows the generic error toast and leaves the
            // chooser without a camera option.
            val file: File? = try {
                File.createTempFile("photo_", ".jpeg", photoDir)
            } catch (exception: IOException) {
                fragment.logger.error("WEB FILE CHOOSER:: Could not create temporary file for camera capture: ${exception.message}")
                null
            }
            // We clear the old file (if it exists) and assign a new one to be used.
            fragment.viewModel.cameraFile?.delete()
            // FileChooserResultCallback reads this file when a result has no data string, so it
            // has to be set before the chooser launches.
            fragment.viewModel.cameraFile = file
            val photoUrl = if (file != null) {
                FileProvider.getUriForFile(fragment.requireContext(),
                    fragment.requireArguments().getString("KEY_FILE_PROVIDER_AUTHORITY") ?: "",
                    file)
            } else {
                Toast.makeText(fragment.requireContext(),
                    fragment.requireArguments().getString("KEY_GENERIC_ERROR_MESSAGE"), Toast.LENGTH_LONG).show()
                null
            }
            photoUrl?.let {
                // The camera app writes to photoUrl. ClipData and the grant flags pass read and
                // write access on that content URI to it.
                capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    clipData =
                        ClipData.newUri(fragment.requireContext().contentResolver, "photo", photoUrl)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    putExtra(MediaStore.EXTRA_OUTPUT, photoUrl)
                }
            }
        }
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, fragment.requireArguments().getString("KEY_CHOOSER_TITLE"))
        chooserIntent.putExtra(Intent.EXTRA_INTENT, openFileType)
        // The capture intent is offered beside the picker as an initial intent. Without it, only
        // the picker is shown.
        capture?.let {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it))
        }
        fragment.filePickerLauncher.launch(chooserIntent)
    }
}
