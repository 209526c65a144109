/*
 * Inflates the pm_dialog_help_yape_code layout, or wraps a tree inflated from it, and binds three
 * required views: a close button and two text views. inflate always finishes in bind, which builds
 * the binding only once all three lookups succeed and otherwise throws a NullPointerException
 * naming the missing id. getRoot returns the top-level ConstraintLayout.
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

public final class PmDialogHelpYapeCodeBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three public views sit beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView labelBody;

  @NonNull
  public final TextView labelTitle;

  /**
   * Reached only from bind, so none of its arguments can be null.
   */
  private PmDialogHelpYapeCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull TextView labelBody, @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.labelBody = labelBody;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmDialogHelpYapeCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmDialogHelpYapeCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pm_dialog_help_yape_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmDialogHelpYapeCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With three lookups the reported id is btnClose, labelBody or labelTitle, whichever is first
    // missing in that order.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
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

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new PmDialogHelpYapeCodeBinding((ConstraintLayout) rootView, btnClose, labelBody,
          labelTitle);
    }
    // Converts the numeric id to its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
