/*
 * Shows the fragment's location in a WebView and saves either that location or a document the page
 * offers through DownloadManager. onCreateView checks the layout and builds the binding, then
 * onViewCreated configures the WebView, attaches FileDownloadListener and FileViewWebViewClient,
 * and wires three view-model streams to FileViewObserver kinds 0 to 2. locationDownload and
 * documentDownload are shared state: the listener writes them and the observer reads them to pick
 * what to download. Permission results flow from permissionLauncher into DelegatingCallback with
 * tag 0.
 */
package com.obvono.libraries.common.turbo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppBroadcastReceiver
import androidx.appcompat.app.V
import androidx.appcompat.view.DocumentDownload
import androidx.lifecycle.observe
import com.obvono.libraries.common.turbo.navigation.TurboNavigationHandler
import com.obvono.libraries.logging.LevelLogger
import dev.hotwire.turbo.fragments.TurboFragment
import dev.hotwire.turbo.nav.TurboNavGraphDestination
import ie.webdoctor.prod.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * This fragment displays server content.
 */
@TurboNavGraphDestination(uri = "turbo://fragment/file_viewer")
class FileViewerFragment : TurboFragment(), TurboNavigationHandler {
    val viewModel: FileViewerViewModel by viewModel()

    private val logger by inject<LevelLogger>()
    /**
     * Set in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: V
    /**
     * Assigned by FileDownloadListener and read by FileViewObserver when locationDownload is
     * false.
     */
    lateinit var documentDownload: DocumentDownload
    /**
     * Starts true so the save button downloads the page location; FileDownloadListener is the only
     * code here that changes it, setting it to false.
     */
    var locationDownload: Boolean = true

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is started.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        DelegatingCallback(delegate = this, tag = 0).onActivityResult(results)
    }

    /**
     * FileViewObserver registers it for download-complete broadcasts after each enqueue, and
     * onDestroy unregisters it.
     */
    val downloadReceiver = AppBroadcastReceiver(this, 3)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_file_view, container, false)

        // Every required child view must be present, otherwise the layout is rejected
        var missingId = R.id.fileView
        val fileView = view.findViewById<WebView>(R.id.fileView)
        if (fileView != null) {
            missingId = R.id.loadingView
            if (view.findViewById<FrameLayout>(R.id.loadingView) != null) {
                missingId = R.id.progressBar
                val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                if (progressBar != null) {
                    missingId = R.id.save_button
                    val saveButton = view.findViewById<Button>(R.id.save_button)
                    if (saveButton != null) {
                        // The cast requires the layout's root to be a RelativeLayout.
                        val root = view as RelativeLayout
                        binding = V(
                            root,
                            fileView,
                            progressBar,
                            saveButton
                        )

                        return root
                    }
                }
            }
        }
        // missingId holds the first absent view, so a layout without progressBar produces a
        // message naming that ID's resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        try {
            // If no download was ever enqueued, the receiver was never registered, and the
            // resulting IllegalArgumentException is logged and ignored.
            requireActivity().unregisterReceiver(downloadReceiver)
        } catch (e: IllegalArgumentException) {
            logger.info("FILEVIEWFRAGMENT:: unregister onDownloadComplete handler faile: ${e.message}")
        }
        super.onDestroy()
    }

    /**
     * WebView timers are process-wide, so they are resumed here for every WebView in the app.
     */
    override fun onResume() {
        super.onResume()
        (binding.b_2 as WebView).resumeTimers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding.d_2 as Button).setOnClickListener {
            // Saving first requests storage read and write permissions, and the results go to
            // DelegatingCallback with tag 0.
            permissionLauncher.launch(
                arrayOf(
                    StorageUtil.getStorageReadPermission(),
                    StorageUtil.getStorageWritePermission()
                )
            )
        }

        with(binding.b_2 as WebView) {
            with(settings) {
                // A wide viewport with overview mode fits the page to the screen width, and pinch
                // zoom works with the on-screen zoom buttons hidden.
                allowFileAccess = true
                builtInZoomControls = true
                displayZoomControls = false
                setLoadWithOverviewMode(true)
                useWideViewPort = true
            }

            setDownloadListener(FileDownloadListener(this@FileViewerFragment))

            webViewClient = FileViewWebViewClient(this@FileViewerFragment, binding, this)

            // Loading starts only after the download listener and client are attached, so the
            // first download and page-finished callbacks reach them.
            loadUrl(this@FileViewerFragment.location)
        }

        with (viewModel) {
            // Bound to viewLifecycleOwner so the observers stop with the view and are added again
            // if it is recreated.
            permissionRequest.observe(viewLifecycleOwner, FileViewObserver(fragment = this@FileViewerFragment, kind = 0))
            resultState.observe(viewLifecycleOwner, FileViewObserver(fragment = this@FileViewerFragment, kind = 1))
            grantedState.observe(viewLifecycleOwner, FileViewObserver(fragment = this@FileViewerFragment, kind = 2))
        }
    }
}
