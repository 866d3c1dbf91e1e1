/*
 * Holds the chooser's state between steps: the page's pending callback and the camera temp file,
 * which FileChooserFragment and its callbacks read and clear. It also holds three one-shot event
 * streams for permission requests, denials and grants.
 */
package com.obvono.libraries.files

import android.net.Uri
import android.webkit.ValueCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.permissions.PermissionChecker
import com.obvono.libraries.logging.LevelLogger
import java.io.File

class FileChooserViewModel(
    val logger: LevelLogger,
    val permissionChecker: PermissionChecker,
    val selectionSources: Array<FileItem>
) : ViewModel() {
    internal var filePathCallback: ValueCallback<Array<Uri>>? = null
    internal var cameraFile: File? = null
    internal val permissionRequests = MutableLiveData<Event<Array<String>>>()
    internal val deniedPermissions = MutableLiveData<Event<ArrayList<String>>>()
    internal val grantedResults = MutableLiveData<Event<Unit>>()
}
