// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.delegates

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import androidx.activity.result.ActivityResult
import dev.hotwire.turbo.R

/**
 * The file chooser of a web screen (used by the session's default WebChromeClient): opens the system picker and
 * hands the chosen files to the page's callback (null when nothing was chosen).
 */
class TurboFileChooserDelegate(val webDelegate: TurboWebFragmentDelegate) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** Opens the picker for [params]; false (and the page gets nothing) when there is no picker to open. */
    fun onShowFileChooser(callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        val multiple = params.mode == FileChooserParams.MODE_OPEN_MULTIPLE
        val types = params.acceptTypes.filter { it.isNotBlank() }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (types.size == 1) types[0] else "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        if (types.size > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        val context = webDelegate.fragment.context ?: return cancel()
        val title = context.getString(if (multiple) R.string.turbo_file_chooser_select_multiple else R.string.turbo_file_chooser_select)
        return try {
            webDelegate.launchForResult(Intent.createChooser(intent, title))
            true
        } catch (e: ActivityNotFoundException) {
            cancel()
        } catch (e: IllegalStateException) {
            cancel()
        }
    }

    /** The picker's result: several files (clip data) go through index 1, one file or none through index 0. */
    fun onActivityResult(result: ActivityResult) {
        val data = result.data
        val clip = data?.clipData
        if (result.resultCode == Activity.RESULT_OK && clip != null && clip.itemCount > 0) {
            ChosenFiles(this, 1).invoke(Array(clip.itemCount) { clip.getItemAt(it).uri })
        } else {
            val uri = if (result.resultCode == Activity.RESULT_OK) data?.data else null
            ChosenFiles(this, 0).invoke(if (uri != null) arrayOf(uri) else emptyArray<Uri>())
        }
    }

    private fun cancel(): Boolean {
        deliver(null)
        return false
    }

    private fun deliver(uris: Array<Uri>?) {
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    companion object {
        /** One file, or none (the page gets null). */
        @JvmStatic
        fun deliverSingle(delegate: TurboFileChooserDelegate, uris: Array<Uri>): Any {
            delegate.deliver(uris.takeIf { it.isNotEmpty() })
            return Unit
        }

        /** Several files. */
        @JvmStatic
        fun deliverMultiple(delegate: TurboFileChooserDelegate, uris: Array<Uri>): Any {
            delegate.deliver(uris)
            return Unit
        }
    }
}
