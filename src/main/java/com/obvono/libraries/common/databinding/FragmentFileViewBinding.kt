package com.obvono.libraries.common.databinding

import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of the layout fragment_file_view. FileViewerFragment.onCreateView looks the views
 * up and checks them before building it.
 */
class FragmentFileViewBinding(
    private val rootView: RelativeLayout,
    @JvmField val fileView: WebView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val saveButton: Button,
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
