/*
 * WebViewClient for the fragment's web view that logs page and error events, keeps the toolbar
 * title in step with the page, sets the stored session cookie and routes some links itself. On
 * page start it deletes the file chooser's secure files. It then sets a _webdoctor_session cookie
 * when a stored session exists and the URL's host is the app domain or one of its subdomains. On
 * finish it updates the title and asks the page adapter to hide its back button. SSL errors go to
 * the user in a dialog whose buttons settle the handler. shouldOverrideUrlLoading handles mailto,
 * tel, PDF, store and app-domain links and leaves all others to the default.
 */
package com.obvono.libraries.common.turbo.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.webkit.WebViewFeature
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions
import ie.webdoctor.prod.R

class TurboWebViewClient(
    private val fragment: WebViewFragment
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        fragment.logger.info("onPage=finished url= $url")

        view.title?.let {
            fragment.getViewModel().toolbarState.updateTitle(title = it)
        }
        // The typeof guard skips the call on pages without hideBackButton; the null callback
        // discards any result.
        view.evaluateJavascript("if (typeof TurbolinksAdapter.hideBackButton === 'function') TurbolinksAdapter.hideBackButton();", null)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        fragment.logger.info("onPage=started url=$url")

        // Runs on every page start, before any cookie is written.
        fragment.webFileChooserFragment.deleteSecureFiles()

        fragment.getViewModel().apply {
            repository.localStorage.localStorage.apply {
                getEntry("KEY_WEBDOCTOR_SESSION")?.let { session ->
                    // The session cookie goes to the app's own domain (and its subdomains) only.
                    val appDomain = fragment.storageHolder.localStorage["KEY_APP_DOMAIN"] ?: return@let
                    val host = Uri.parse(url).host ?: return@let
                    // Case-insensitive exact or subdomain match: with app domain example.com, the
                    // hosts example.com and app.example.com pass, but notexample.com fails because
                    // it lacks the leading dot.
                    if (!host.equals(appDomain, true) && !host.endsWith(".$appDomain", true)) return@let
                    // With path=/ the cookie covers every path on that host.
                    val cookie = "_webdoctor_session=$session; path=/"
                    val manager = CookieManager.getInstance()
                    manager.setCookie(url, cookie);
                }
            }
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)

        fragment.logger.error(buildString {
            append("errorType=resource method=${request.method} url='${request.url}'")
            // Code and description are appended only where the WebView supports those getters;
            // otherwise the line holds just the method and URL.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_CODE)) {
                append(" code=${error.errorCode}")
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION)) {
                append(" ${error.description}")
            }
        })
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)

        fragment.logger.error(
            "errorType=http method=${request.method} url='${request.url}' statusCode=${errorResponse.statusCode} reason='${errorResponse.reasonPhrase}'"
        )
    }

    override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler, error: SslError) {

        // The cast throws ClassCastException unless fragment.binding.b is a WebView.
        val parent = (fragment.binding.b as WebView).context
        val dialogBuilder = AlertDialog.Builder(parent)

        var messageFirstLine = when (error.primaryError) {
            SslError.SSL_NOTYETVALID -> fragment.getString(R.string.webview_fragment_ssl_error_not_yet_valid)
            SslError.SSL_EXPIRED -> fragment.getString(R.string.webview_fragment_ssl_error_expired)
            SslError.SSL_IDMISMATCH -> fragment.getString(R.string.webview_fragment_ssl_error_mismatch)
            SslError.SSL_UNTRUSTED -> fragment.getString(R.string.webview_fragment_ssl_error_untrusted)
            else -> fragment.getString(R.string.webview_fragment_ssl_error_message)
        }

        // For an expired certificate the message becomes the expired text, a space, then the
        // ask-to-continue text.
        messageFirstLine += " ${fragment.getString(R.string.webview_fragment_ssl_error_ask_to_continue)}"

        // Both buttons wrap the same handler in SslErrorClickListener, told apart by 0 for
        // continue and 1 for cancel.
        dialogBuilder.setTitle(fragment.getString(R.string.webview_fragment_ssl_error_title))
            .setMessage(messageFirstLine)
            .setPositiveButton(
                fragment.getString(R.string.webview_fragment_continue),
                SslErrorClickListener(handler, 0)
            )
            .setNegativeButton(
                fragment.getString(R.string.webview_fragment_cancel),
                SslErrorClickListener(handler, 1)
            )
            .create()
            .show()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // This callback can run off the main thread, so logging is posted to the main looper; a
        // new Handler is made for each request.
        val handler = android.os.Handler(Looper.getMainLooper())
        handler.post { fragment.logger.verbose("onPage=request url=${request?.url}") }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Checks run top-down and the first match wins, so a PDF URL on the app domain is opened with
     * ADVANCE, not REPLACE.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // intercept email hyperlinks and open via mail app
        if (url.startsWith("mailto:", true)) {
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            val context = fragment.requireContext()

            try {
                context.startActivity(emailIntent)
                // Both branches return true, so the WebView never tries to load the mailto URL
                // itself.
                return true
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.error_body_general, Toast.LENGTH_LONG).show()
                return true
            }
        }

        // This prefix match is case-sensitive, so only lower-case tel: links are caught here.
        if (url.startsWith("tel:", false)) {
            val context = fragment.requireContext()
            val dialIntent = Intent(Intent.ACTION_DIAL)
            dialIntent.data = Uri.parse(url)
            try {
                context.startActivity(dialIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.intent_utils_phone_dialer_not_available, Toast.LENGTH_LONG).show()
            }
            view.reload()
            return true
        }

        // Matches .pdf anywhere in the URL, including the query string; ADVANCE pushes a new
        // visit.
        if (url.contains(".pdf")) {
            fragment.navigate(
                url,
                TurboVisitOptions(TurboVisitAction.ADVANCE)
            )
            return true
        }

        // Case-insensitive substring match; REPLACE swaps out the current visit instead of pushing
        // one.
        if (url.contains("play.google.com", true)) {
            fragment.navigate(
                url,
                TurboVisitOptions(TurboVisitAction.REPLACE)
            )
            return true
        }

        // Case-insensitive substring match, so the stored domain appearing anywhere in the URL,
        // even in its query, routes the link through fragment.navigate.
        if (fragment.storageHolder.localStorage.get("KEY_APP_DOMAIN") != null &&
            url.contains(fragment.storageHolder.localStorage.get("KEY_APP_DOMAIN").toString(), true)) {
            fragment.navigate(
                url,
                TurboVisitOptions(TurboVisitAction.REPLACE)
            )
            return true
        }

        // Every other URL gets the default WebViewClient handling.
        return super.shouldOverrideUrlLoading(view, url)
    }
}
