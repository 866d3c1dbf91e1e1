package com.obvono.libraries.common.turbo.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.obvono.libraries.common.databinding.FragmentFileViewBinding

class ViewHideOnAnimationEnd(
    private val binding: FragmentFileViewBinding,
    private val kind: Int,
) : AnimatorListenerAdapter() {
    /**
     * Runs after a fade ends. Kind 0 removes the Button from layout, and any other kind removes
     * the ProgressBar.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> binding.saveButton.visibility = View.GONE
            else -> binding.progressBar.visibility = View.GONE
        }
    }
}
