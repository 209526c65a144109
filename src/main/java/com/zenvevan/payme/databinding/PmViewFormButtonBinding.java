/*
 * Binds the pm_view_form_button layout, a RelativeLayout root that holds a Button and a
 * ProgressBar. inflate passes the new root to bind, which finds pmFormButton and then
 * pmFormProgress and builds the holder only when both exist. Otherwise it throws an exception
 * naming the first id it could not find.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmViewFormButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button pmFormButton;

  @NonNull
  public final ProgressBar pmFormProgress;

  private PmViewFormButtonBinding(@NonNull RelativeLayout rootView, @NonNull Button pmFormButton,
      @NonNull ProgressBar pmFormProgress) {
    this.rootView = rootView;
    this.pmFormButton = pmFormButton;
    this.pmFormProgress = pmFormProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmViewFormButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmViewFormButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so the layout's root is returned, and parent only supplies
    // layout params. The manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.pm_view_form_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmViewFormButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // pmFormButton is looked up first, so if both views are missing the error names
      // pmFormButton.
      id = R.id.pmFormButton;
      Button pmFormButton = ViewBindings.findChildViewById(rootView, id);
      if (pmFormButton == null) {
        break missingId;
      }

      id = R.id.pmFormProgress;
      ProgressBar pmFormProgress = ViewBindings.findChildViewById(rootView, id);
      if (pmFormProgress == null) {
        break missingId;
      }

      // Casting the root means a view that is not a RelativeLayout throws ClassCastException even
      // though both children were found.
      return new PmViewFormButtonBinding((RelativeLayout) rootView, pmFormButton, pmFormProgress);
    }
    // id still holds the failed lookup, and it is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
