/*
 * Shows the web home screen for the Turbo route declared on the class, inflating its own layout
 * and building a custom view when a page fails to load. WebFragment calls these overrides.
 * createErrorView checks the error layout for three required children before it wires the retry
 * button. The view model holder is resolved only on first read.
 */
package com.obvono.libraries.common.turbo.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.obvono.libraries.common.main.ActionClickListener
import com.obvono.libraries.common.turbo.fragments.WebFragment

import dev.hotwire.turbo.nav.TurboNavGraphDestination

import ie.webdoctor.prod.R

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Turbo's navigator opens this fragment when it is asked to route to this uri.
 */
@TurboNavGraphDestination(uri = "turbo://fragment/web/home")
class WebHomeFragment : WebFragment() {
    /**
     * Built on first access and never again. NONE mode takes no lock, so it must only be read from
     * one thread. It throws if the fragment is not attached at that moment.
     */
    val navigationHolder: Lazy<NavigationHolderViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        // Koin resolves the view model with this fragment as its owner.
        getViewModel<NavigationHolderViewModel>()
    }

    override fun createErrorView(statusCode: Int): View {
        val view = layoutInflater.inflate(R.layout.error_web_home, null)
        // The error layout must contain all of these views
        var missingId = R.id.error_label
        if (ViewBindings.findChildViewById<TextView>(view, R.id.error_label) != null) {
            // Before each check, missingId names the view about to be looked up, so the exception
            // below reports the first one that is absent. For example, a layout without
            // retryButton fails and names retryButton.
            missingId = R.id.error_view
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.error_view) != null) {
                missingId = R.id.retryButton
                val retryButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.retryButton)
                if (retryButton != null) {
                    // This cast throws ClassCastException instead of returning if the layout root
                    // is not a ConstraintLayout.
                    val root = view as ConstraintLayout
                    retryButton.setOnClickListener(ActionClickListener(this, 1))
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_web_home, container, false)
    }

    override fun shouldObserveTitleChanges(): Boolean {
        return false
    }
}
