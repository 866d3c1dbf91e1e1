/*
 * Sends the file viewer back when the download prompt is cancelled rather than answered; a plain
 * dismiss does not reach onCancel.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.content.DialogInterface;

public final class DownloadPromptCancelListener implements DialogInterface.OnCancelListener {

    public final FileViewerFragment fragment;


    public DownloadPromptCancelListener(FileViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.navigateBack();
    }
}
