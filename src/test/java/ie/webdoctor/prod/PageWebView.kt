package ie.webdoctor.prod

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadow.api.Shadow

/**
 * The page side of a WebView for tests (`@Config(shadows = [PageWebView::class])`): every script the app
 * evaluates is kept with its callback, so a test answers each as the page would; [pageTitle] is the page's
 * title and [focusHref] the link a new window was asked for.
 */
@Implements(WebView::class)
class PageWebView : ShadowWebView() {
    val scripts = ArrayList<Pair<String, ValueCallback<String>?>>()
    var pageTitle: String? = null
    var focusHref: String? = null

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        scripts += script to callback
    }

    @Implementation
    override fun getTitle(): String? = pageTitle ?: super.getTitle()

    /** A real WebView's handler comes from its provider, which the host lacks. */
    @Implementation
    fun getHandler(): Handler = Handler(Looper.getMainLooper())

    @Implementation
    fun requestFocusNodeHref(href: Message) {
        href.data.putString("url", focusHref)
    }

    /** Answers the last script that contains [part] with the page's JSON [value]. */
    fun answer(part: String, value: String) = scripts.last { part in it.first }.second!!.onReceiveValue(value)

    companion object {
        fun of(webView: WebView): PageWebView = Shadow.extract(webView)
    }
}
