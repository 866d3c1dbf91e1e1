/*
 * Reacts to the fragment view model's LiveData events, each consumed once through
 * getContentIfNotHandled so a replayed value does nothing. Kind 0 launches the permission request,
 * kind 1 shows an app-settings dialog after denied permissions and leaves the screen, and any
 * other kind enqueues a DownloadManager download. That download reads the fragment's shared
 * locationDownload flag to choose between saving the page location as an image and saving the
 * document captured by FileDownloadListener, then registers the fragment's downloadReceiver for
 * the completion broadcast.
 */
package com.obvono.libraries.common.turbo.fragments

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import java.io.File
import com.obvono.libraries.components.livedata.Event
import ie.webdoctor.prod.R
import pub.devrel.easypermissions.AppSettingsDialog

class FileViewObserver(private val fragment: FileViewerFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when(kind) {
            0 -> {
                // The cast must match the LiveData that FileViewerFragment observes with this
                // kind: kind 0 is permissionRequest, kind 1 resultState and kind 2 grantedState.
                val event = value as Event<Array<String>?>?
                event?.getContentIfNotHandled()?.apply {
                    // The array holds permission names, and the results come back through the
                    // fragment's DelegatingCallback with tag 0.
                    fragment.permissionLauncher.launch(this)
                }
            }
            1 -> {
                val event = value as Event<List<String>?>?
                event?.getContentIfNotHandled()?.apply {
                    val message = fragment.getString(R.string.file_viewer_document_download_permission_denied)
                    val title = fragment.getString(R.string.title_settings_dialog)
                    val rationale = fragment.getString(R.string.file_viewer_setting)
                    val cancel = fragment.getString(R.string.file_viewer_cancel)

                    val ctx = fragment.context

                    // Each empty string falls back to a default, and ctx!! is only dereferenced on
                    // those fallbacks.
                    AppSettingsDialog
                        .Builder(fragment)
                        .setRationale(if (TextUtils.isEmpty(message)) ctx!!.getString(R.string.rationale_ask_again) else message)
                        .setTitle(if (TextUtils.isEmpty(title)) ctx!!.getString(R.string.title_settings_dialog) else title)
                        .setPositiveButton(if (TextUtils.isEmpty(rationale)) ctx!!.getString(android.R.string.ok) else rationale)
                        .setNegativeButton(if (TextUtils.isEmpty(cancel)) ctx!!.getString(android.R.string.cancel) else cancel)
                        .setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
                        .build()
                        .show()
                    // Navigation back is requested straight after the dialog is shown, not after
                    // the user answers it.
                    fragment.navigateBack()
                }
            }
            else -> {
                val event = value as Event<Unit?>?
                event?.getContentIfNotHandled()?.apply {
                    with(fragment) {
                        // True means the page location itself is saved; FileDownloadListener sets
                        // it false when the WebView reports a download.
                        if (locationDownload) {
                            val request = DownloadManager.Request(Uri.parse(this.location))
                            // The WebView's cookies for the location are copied so the request
                            // carries the same session as the displayed page.
                            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(this.location))
                            // The guessed name is cut at its first dot and given .jpg, so
                            // scan.v2.png becomes scan.jpg; a name starting with a dot has index
                            // 0, is not cut, and .png becomes .png.jpg.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, run {
                                var filename = URLUtil.guessFileName(location, null, null)
                                val end = filename.indexOf(".", 0)
                                if (end > 0) {
                                    filename = filename.substring(0, end)
                                }
                                "$filename.jpg"
                            }
                            )
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            val downloadManager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                            downloadManager.enqueue(request)
                            // Exported so the system download broadcast can reach the receiver;
                            // onDestroy in the fragment unregisters it.
                            ContextCompat.registerReceiver(requireContext(), downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
                        } else {
                            // documentDownload is initialized here because FileDownloadListener
                            // assigns it in the same call that clears locationDownload.
                            val request = DownloadManager.Request(Uri.parse(documentDownload.url as String));
                            request.setMimeType(documentDownload.mimeType as String)
                            val cookies = CookieManager.getInstance().getCookie(documentDownload.url as String)
                            request.addRequestHeader("cookie", cookies)
                            // The User-Agent the WebView reported is reused so the server sees the
                            // same client as the page.
                            request.addRequestHeader("User-Agent", documentDownload.userAgent as String)
                            // The name comes from the first part of the Content-Disposition header
                            // whose trimmed text starts with filename=. If there is none, it is guessed from the
                            // URL, header and MIME type. Quotes and outer spaces are then
                            // stripped, and File.name keeps only the last path segment. For
                            // example, filename="../x/b.pdf" gives b.pdf. An empty result, "." or
                            // ".." falls back to a guess from the URL and MIME type.
                            val filename = (
                                    (documentDownload.contentDisposition as String).split(";")
                                        .map { it.trim() }
                                        .filter { it.startsWith("filename=") }
                                        .firstNotNullOfOrNull { it.split("=")[1] }
                                    ?: URLUtil.guessFileName(documentDownload.url as String, documentDownload.contentDisposition as String, documentDownload.mimeType as String))
                                .replace("\"", "").trim()
                                .let { File(it).name }
                                .takeUnless { it.isEmpty() || it == "." || it == ".." }
                                ?: URLUtil.guessFileName(documentDownload.url as String, null, documentDownload.mimeType as String)
                            // The title is shown in the download notification and matches the
                            // saved file name.
                            request.setTitle(filename)
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            val downloadManager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                            downloadManager.enqueue(request)
                            ContextCompat.registerReceiver(requireContext(), downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
                        }
                    }
                }
            }
        }

    }
}
