package com.google.android.fhir.datacapture;

import android.view.View;

/**
 * Click listener that forwards to one of the fragment's click handlers, selected by the action.
 */
public final class a implements View.OnClickListener {

    public final int a;

    public final QuestionnaireFragment b;

    /**
     * The action is fixed at construction and cannot be changed later.
     */
    public a(QuestionnaireFragment fragment, int action) {
        this.a = action;
        this.b = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (a) {
            // Only action 0 routes to j. Every other value, including negative ones, routes to i.
            case 0:
                QuestionnaireFragment.j(b, v);
                break;
            default:
                QuestionnaireFragment.i(b, v);
                break;
        }
    }
}
