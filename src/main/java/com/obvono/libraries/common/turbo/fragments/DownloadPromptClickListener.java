/*
 * Button handler for the download prompt: the action fixed at construction picks the outcome, and
 * which button was pressed is ignored.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.content.DialogInterface;

public final class DownloadPromptClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final FileViewerFragment fragment;


    public DownloadPromptClickListener(FileViewerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 has the view model check permissions; any other value navigates the file viewer
        // back.
        switch (action) {
            case 0:
                fragment.getViewModel().checkPermissions();
                return;
            default:
                fragment.navigateBack();
                return;
        }
    }
}
