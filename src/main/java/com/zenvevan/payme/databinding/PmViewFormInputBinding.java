/*
 * Binds the pm_view_form_input layout, a ConstraintLayout root that holds an EditText and a
 * TextView hint. Both inflate methods end in bind, which takes the root itself as contentInput and
 * then looks up inputText and labelHint in that order. It throws with the name of the first
 * missing id. Because contentInput is the root, it and getRoot refer to one view.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmViewFormInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentInput;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final TextView labelHint;

  private PmViewFormInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentInput, @NonNull EditText inputText,
      @NonNull TextView labelHint) {
    this.rootView = rootView;
    this.contentInput = contentInput;
    this.inputText = inputText;
    this.labelHint = labelHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmViewFormInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmViewFormInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pm_view_form_input, parent, false);
    // Adding by hand keeps the returned view the layout's root. parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmViewFormInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root by a cast and never searched for, so a root of any other type fails
      // with ClassCastException before the lookups.
      ConstraintLayout contentInput = (ConstraintLayout) rootView;
      id = R.id.inputText;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // Checked after inputText, so when both views are missing only inputText is named.
      id = R.id.labelHint;
      TextView labelHint = ViewBindings.findChildViewById(rootView, id);
      if (labelHint == null) {
        break missingId;
      }

      return new PmViewFormInputBinding((ConstraintLayout) rootView, contentInput, inputText,
          labelHint);
    }
    // Reached only by a break. The failing id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
