// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dev.hotwire.turbo.R
import dev.hotwire.turbo.delegates.TurboWebFragmentDelegate
import dev.hotwire.turbo.observers.TurboWindowThemeObserver
import dev.hotwire.turbo.views.TurboWebView

/**
 * A web screen: the session's shared WebView shows [location]. The default layout is `turbo_fragment_web`; a
 * subclass with its own layout must include `@layout/turbo_view`. The visit starts when the view starts; the hooks
 * report it (subclasses override them and call super).
 */
abstract class TurboWebFragment : TurboFragment(), TurboWebFragmentCallback {
    internal val turboWebDelegate = TurboWebFragmentDelegate(this, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.turbo_fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        turboWebDelegate.onViewCreated(view)
        viewLifecycleOwner.lifecycle.addObserver(TurboWindowThemeObserver(this))
    }

    override fun onStart() {
        super.onStart()
        turboWebDelegate.onStart()
    }

    override fun onDestroyView() {
        turboWebDelegate.onDestroyView()
        super.onDestroyView()
    }

    /** Visits [location] again (with the progress view if [displayProgress]). */
    override fun refresh(displayProgress: Boolean) {
        turboWebDelegate.refresh(displayProgress)
    }

    override fun createProgressView(location: String): View =
        layoutInflater.inflate(R.layout.turbo_progress, null)

    override fun createErrorView(statusCode: Int): View =
        layoutInflater.inflate(R.layout.turbo_error, null)

    override fun onWebViewAttached(webView: TurboWebView) {}

    override fun onWebViewDetached(webView: TurboWebView) {}

    override fun onVisitStarted(location: String) {}

    override fun onVisitCompleted(location: String, completedOffline: Boolean) {}

    /** Shows the error view of [createErrorView]. */
    override fun onVisitErrorReceived(location: String, errorCode: Int) {
        turboWebDelegate.showErrorView(errorCode)
    }

    override fun onFormSubmissionStarted(location: String) {}

    override fun onFormSubmissionFinished(location: String) {}
}
