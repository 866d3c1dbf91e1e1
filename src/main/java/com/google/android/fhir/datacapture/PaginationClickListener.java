package com.google.android.fhir.datacapture;

import android.view.View;

/**
 * Click listener that forwards to one of the fragment's click handlers, selected by the action.
 */
public final class PaginationClickListener implements View.OnClickListener {

    public final int action;

    public final QuestionnaireFragment fragment;

    /**
     * The action is fixed at construction and cannot be changed later.
     */
    public PaginationClickListener(QuestionnaireFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Only action 0 routes to j. Every other value, including negative ones, routes to i.
            case 0:
                QuestionnaireFragment.j(fragment, v);
                break;
            default:
                QuestionnaireFragment.i(fragment, v);
                break;
        }
    }
}
