/*
 * Holds typed references to the questionnaire screen's previous and next pagination buttons and
 * its RecyclerView, under a ConstraintLayout root. The inflate methods create the view tree from
 * questionnaire_fragment and pass it to bind. bind finds each child by id before constructing the
 * object, so a binding exists only when all three views were found.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireFragmentBinding {
  private final ConstraintLayout rootView;

  public final Button paginationNextButton;

  public final Button paginationPreviousButton;

  public final RecyclerView recyclerView;

  private QuestionnaireFragmentBinding(ConstraintLayout rootView,
      Button paginationNextButton, Button paginationPreviousButton,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.paginationNextButton = paginationNextButton;
    this.paginationPreviousButton = paginationPreviousButton;
    this.recyclerView = recyclerView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static QuestionnaireFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuestionnaireFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.questionnaire_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuestionnaireFragmentBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.pagination_next_button;
      Button paginationNextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (paginationNextButton == null) {
        break missingId;
      }

      id = R.id.pagination_previous_button;
      Button paginationPreviousButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (paginationPreviousButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of any other type throws
      // ClassCastException even after all children were found.
      return new QuestionnaireFragmentBinding((ConstraintLayout) rootView, paginationNextButton,
          paginationPreviousButton, recyclerView);
    }
    // Example: if only recycler_view is missing, both button lookups pass and id is
    // R.id.recycler_view here, so that name appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
