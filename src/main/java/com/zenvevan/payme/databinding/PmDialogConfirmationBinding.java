/*
 * Inflates the pm_dialog_confirmation layout, or wraps a tree inflated from it, and resolves four
 * required views into public fields. Those views are two buttons and two text views. inflate
 * always ends in bind, which constructs the binding only after all four lookups succeed and
 * otherwise throws a NullPointerException naming the missing id. getRoot returns the top-level
 * ConstraintLayout.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmDialogConfirmationBinding implements ViewBinding {
  /**
   * Returned by getRoot; the four public fields are views found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnActionNot;

  @NonNull
  public final Button btnActionYes;

  @NonNull
  public final TextView labelBody;

  @NonNull
  public final TextView labelTitle;

  /**
   * Only bind calls this, after checking all four views against null.
   */
  private PmDialogConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnActionNot, @NonNull Button btnActionYes, @NonNull TextView labelBody,
      @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.btnActionNot = btnActionNot;
    this.btnActionYes = btnActionYes;
    this.labelBody = labelBody;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmDialogConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmDialogConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, when given, only supplies LayoutParams, and it must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.pm_dialog_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmDialogConfirmationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup so the failing one survives the break; btnActionNot is checked
    // first and labelTitle last.
    missingId: {
      id = R.id.btnActionNot;
      Button btnActionNot = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNot == null) {
        break missingId;
      }

      id = R.id.btnActionYes;
      Button btnActionYes = ViewBindings.findChildViewById(rootView, id);
      if (btnActionYes == null) {
        break missingId;
      }

      id = R.id.labelBody;
      TextView labelBody = ViewBindings.findChildViewById(rootView, id);
      if (labelBody == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root of the inflated tree is not a ConstraintLayout.
      return new PmDialogConfirmationBinding((ConstraintLayout) rootView, btnActionNot,
          btnActionYes, labelBody, labelTitle);
    }
    // For a missing labelBody the message ends in its full name, package:id/labelBody.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
