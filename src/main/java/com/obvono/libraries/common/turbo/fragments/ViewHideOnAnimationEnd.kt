/*
 * Sets a view to GONE when an animation ends: kind 0 hides the button in d_2, and any other kind
 * hides the progress bar in c_2.
 */
package com.obvono.libraries.common.turbo.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.V

class ViewHideOnAnimationEnd(
    private val binding: V,
    private val kind: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> (binding.d_2 as Button).visibility = View.GONE
            else -> (binding.c_2 as ProgressBar).visibility = View.GONE
        }
    }
}
