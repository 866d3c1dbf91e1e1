/*
 * Hosts a web page's file chooser. openFileChooser stores the page's callback in the view model,
 * works out which permissions the selection sources need, and posts either a permission request or
 * a granted event. The observers registered in onCreate react to those events by launching the
 * permission prompt, showing a settings dialog after a denial, or building and launching the
 * chooser intent. Results return through the two launcher fields. The view model keeps the
 * callback and the camera temp file between these steps, and deleteSecureFiles removes the copies
 * made from camera captures.
 */
package com.obvono.libraries.files

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.ValueCallback
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import androidx.lifecycle.observe
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.logging.LevelLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File

class FileChooserFragment : Fragment() {

    /**
     * The view model gets the selection sources from the arguments, so the fragment has to be
     * built by newInstance; requireArguments throws otherwise.
     */
    internal val viewModel by viewModel<FileChooserViewModel> {
        parametersOf(requireArguments().getSerializable("KEY_SELECTION_SOURCES"))
    }
    internal val logger by inject<LevelLogger>()

    /**
     * Kind 0 handles the chooser's ActivityResult and kind 1 below handles the permission map.
     * Both are registered at construction, as AndroidX requires before the fragment is created.
     */
    internal val filePickerLauncher = registerForActivityResult(StartActivityForResult(),
        FileChooserResultCallback(this, 0))

    internal val permissionLauncher = registerForActivityResult(RequestMultiplePermissions(),
        FileChooserResultCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(viewModel) {
            // Observers follow the fragment's lifecycle. Kinds 0, 1 and 2 map to the permission
            // launch, the denial dialog and the chooser launch in FileChooserObserver.
            permissionRequests.observe(this@FileChooserFragment, FileChooserObserver(this@FileChooserFragment, 0))
            deniedPermissions.observe(this@FileChooserFragment, FileChooserObserver(this@FileChooserFragment, 1))
            grantedResults.observe(this@FileChooserFragment, FileChooserObserver(this@FileChooserFragment, 2))
        }
    }

    fun openFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) {
        // A pending callback is answered with no result before it is replaced
        viewModel.filePathCallback?.onReceiveValue(null)
        viewModel.filePathCallback = filePathCallback
        val logger = viewModel.logger
        // Only the camera source needs permissions, and on API 28 and lower it also asks for
        // external storage. With no camera source the list stays empty and the flow goes straight
        // to the chooser.
        val permissions = ArrayList<String>()
        if (viewModel.selectionSources.contains(FileItem.Camera)) {
            permissions.add("android.permission.CAMERA")
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }
        val ungranted = viewModel.permissionChecker.getUngrantedPermissions(permissions)
        // postValue delivers on the main thread later, so the observer runs after this method has
        // returned.
        if (ungranted.isEmpty()) {
            logger.info("WEB FILE CHOOSER VM:: Permissions [${permissions.joinToString()}] are all granted.")
            viewModel.grantedResults.postValue(Event(Unit))
        } else {
            logger.info("WEB FILE CHOOSER VM:: Permissions [${ungranted.joinToString()}] not granted... requesting them now")
            viewModel.permissionRequests.postValue(Event(ungranted.toTypedArray()))
        }
    }

    fun deleteSecureFiles() {
        try {
            // Camera copies are stored here by FileChooserResultCallback. Only entries directly
            // inside are deleted, and a failed delete is only logged.
            val directory = File(requireContext().filesDir, "secure_images")

            if (directory.exists() && directory.isDirectory) {
                val files = directory.listFiles()

                files?.forEach { file ->
                    if (file.delete()) {
                        logger.info("WEB FILE CHOOSER:: deleteAllFilesInSecureFolder: Deleted file: ${file.name}")
                    } else {
                        logger.info("WEB FILE CHOOSER:: deleteAllFilesInSecureFolder: Failed to delete file: ${file.name}")
                    }
                }
            } else {
                logger.info("WEB FILE CHOOSER:: deleteAllFilesInSecureFolder: No files found in secure_images folder.")
            }
        } catch (exception: Exception) {
            // Errors are logged and swallowed, so callers get no signal of failure.
            logger.error("WEB FILE CHOOSER:: deleteAllFilesInSecureFolder ${exception.message}")
        }
    }

    companion object {
        /**
         * Creates the chooser with its arguments. The FileProvider authority is derived from the
         * package name and must match the provider declared in the manifest.
         */
        fun newInstance(
            appPackageName: String,
            sources: HashSet<FileItem>,
            chooserTitle: String,
            genericErrorMessage: String
        ): FileChooserFragment {
            return FileChooserFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_FILE_PROVIDER_AUTHORITY", "$appPackageName.fileprovider")
                    // Stored as an Array<FileItem>, because the view model and the observer cast
                    // it back to that type.
                    putSerializable("KEY_SELECTION_SOURCES", sources.toTypedArray())
                    putString("KEY_CHOOSER_TITLE", chooserTitle)
                    putString("KEY_GENERIC_ERROR_MESSAGE", genericErrorMessage)
                }
            }
        }
    }
}
