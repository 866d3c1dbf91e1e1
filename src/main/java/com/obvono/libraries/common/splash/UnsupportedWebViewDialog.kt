/*
 * Non-cancelable dialog shown when the WebView check fails, offering to open the store listing for
 * the component that needs updating. It reads the WebViewCheckResult from its arguments:
 * CHROME_VERSION_TOO_OLD points to the Chrome listing and every other result to the Android System
 * WebView listing. If no activity can handle the store intent, the dialog shows only a continue
 * button and the cannot-update text. Otherwise it offers a skip button and an update button.
 * Button handling is passed to SplashDialogClickListener and UpdateWebViewClickListener.
 */
package com.obvono.libraries.common.splash

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ie.webdoctor.prod.R

class UnsupportedWebViewDialog : DialogFragment() {
    /**
     * Set only when the host context implements SplashTarget; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: SplashTarget

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? SplashTarget)?.let {
            listener = it
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val storeIntent = Intent(Intent.ACTION_VIEW)
        // Limiting the intent to this package makes resolveActivity return null when that store
        // app is missing, which selects the continue-only layout below.
        storeIntent.setPackage("com.android.vending")

        // A missing argument gives null and falls through to the WebView listing.
        storeIntent.data = when (requireArguments().getSerializable("EXTRA_WEB_VIEW_RESULT") as WebViewCheckResult?) {
            WebViewCheckResult.CHROME_VERSION_TOO_OLD ->
                Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")
            else ->
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
        }

        // Inflated with a null parent because AlertDialog supplies its own container for the view.
        val contentView = requireActivity().layoutInflater.inflate(R.layout.fragment_unsupported_web_view, null)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(contentView)

        val cannotUpdateStore =
            storeIntent.resolveActivity(requireContext().packageManager) == null

        // The button set and the message text below both depend on this single flag, so they
        // always agree.
        if (cannotUpdateStore) {
            builder.setNeutralButton(R.string.unsupported_continue, SplashDialogClickListener(this, 0))
        }
        else {
            builder
                .setNeutralButton(R.string.unsupported_skip_update_web_view_button, SplashDialogClickListener(this, 1))
                .setPositiveButton(R.string.unsupported_update_web_view_button, UpdateWebViewClickListener(this, storeIntent))
        }

        val textView = contentView.findViewById<TextView>(R.id.text_view)
        when (cannotUpdateStore) {
            true -> textView.setText(R.string.unsupported_cannot_update_web_view)
            else -> textView.setText(R.string.unsupported_update_web_view_request)
        }

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turns off dismissal by back press or outside touch, so the user has to choose one of the
        // buttons.
        super.setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
