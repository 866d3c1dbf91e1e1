package com.obvono.libraries.common.main

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import ie.webdoctor.prod.R

/**
 * Back pressed with nothing left to go back to: asks before the screen is left. Leaving is
 * [backPromptOverride]'s job (MainActivity finishes).
 */
class DoubleBackNavigationHelper {

    var backPromptOverride: FragmentResultListener? = null

    /**
     * Shows the prompt in [fragmentManager], unless it is already showing.
     */
    fun onDoubleBackListenerFrom(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(BackPromptDialog.TAG) != null) return
        BackPromptDialog().also { it.listener = backPromptOverride }.show(fragmentManager, BackPromptDialog.TAG)
    }

    /**
     * The prompt: Yes hands the result to the listener, No only closes it.
     */
    class BackPromptDialog : DialogFragment() {
        var listener: FragmentResultListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.main_back_prompt)
                .setPositiveButton(R.string.main_back_prompt_yes) { _, _ -> listener?.onFragmentResult(TAG, Bundle()) }
                .setNegativeButton(R.string.main_back_prompt_no, null)
                .create()

        companion object {
            const val TAG = "DOUBLE_BACK_PROMPT"
        }
    }
}
