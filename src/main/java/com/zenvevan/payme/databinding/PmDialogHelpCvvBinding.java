/*
 * Inflates the pm_dialog_help_cvv layout, or wraps an already-inflated tree, and binds four
 * required views: a close button, an image and two text views. Both inflate overloads end in bind,
 * the only place the private constructor is called, and bind throws a NullPointerException naming
 * the first id it cannot find. getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmDialogHelpCvvBinding implements ViewBinding {
  /**
   * The view handed out by getRoot; the public fields all come from beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView imageHelpCvv;

  @NonNull
  public final TextView labelBody;

  @NonNull
  public final TextView labelTitle;

  /**
   * Private so each instance comes from bind with all four views already checked against null.
   */
  private PmDialogHelpCvvBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView imageHelpCvv, @NonNull TextView labelBody, @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imageHelpCvv = imageHelpCvv;
    this.labelBody = labelBody;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmDialogHelpCvvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmDialogHelpCvvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the view is added manually; attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.pm_dialog_help_cvv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmDialogHelpCvvBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run btnClose, imageHelpCvv, labelBody, labelTitle, and a break leaves id holding
    // whichever one was not found.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imageHelpCvv;
      ImageView imageHelpCvv = ViewBindings.findChildViewById(rootView, id);
      if (imageHelpCvv == null) {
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

      // The root of the tree must be a ConstraintLayout or this cast throws ClassCastException.
      return new PmDialogHelpCvvBinding((ConstraintLayout) rootView, btnClose, imageHelpCvv,
          labelBody, labelTitle);
    }
    // A missing imageHelpCvv, for example, yields a message ending in package:id/imageHelpCvv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
