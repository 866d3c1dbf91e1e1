/*
 * Binds a date question row: prefix and question labels plus a Material TextInputLayout and its
 * TextInputEditText, under a LinearLayout root. The inflate methods create the view tree from
 * questionnaire_item_date_picker_view and hand it to bind. bind resolves each child by id and
 * calls the private constructor only when none is missing. A missing child makes bind throw
 * NullPointerException naming the first absent id, rather than return a partly filled binding.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.fhir.datacapture.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemDatePickerViewBinding {
    private final LinearLayout rootView;

    public final TextView prefixTextView;

    public final TextView questionTextView;

    /**
     * Kept as the Material TextInputEditText type rather than a plain TextView, so its subclass
     * methods are reachable without a cast.
     */
    public final TextInputEditText textInputEditText;

    public final TextInputLayout textInputLayout;

    private QuestionnaireItemDatePickerViewBinding(
            LinearLayout rootView,
            TextView prefixTextView,
            TextView questionTextView,
            TextInputEditText textInputEditText,
            TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.prefixTextView = prefixTextView;
        this.questionTextView = questionTextView;
        this.textInputEditText = textInputEditText;
        this.textInputLayout = textInputLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static QuestionnaireItemDatePickerViewBinding inflate(LayoutInflater inflater) {
        // The result is detached: no parent is given, so the caller adds getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    public static QuestionnaireItemDatePickerViewBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout params only; when attachToParent is true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.questionnaire_item_date_picker_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuestionnaireItemDatePickerViewBinding bind(View rootView) {
        // A missing view breaks out of the block with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.prefix_text_view;
            TextView prefixTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (prefixTextView == null) {
                break missingId;
            }

            id = R.id.question_text_view;
            TextView questionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (questionTextView == null) {
                break missingId;
            }

            id = R.id.text_input_edit_text;
            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (textInputEditText == null) {
                break missingId;
            }

            id = R.id.text_input_layout;
            TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; another root type throws ClassCastException.
            return new QuestionnaireItemDatePickerViewBinding(
                    (LinearLayout) rootView,
                    prefixTextView,
                    questionTextView,
                    textInputEditText,
                    textInputLayout);
        }
        // id holds the lookup that failed, for example R.id.text_input_layout when the first three
        // views exist but that one does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
