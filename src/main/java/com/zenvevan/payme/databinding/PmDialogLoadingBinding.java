/*
 * Inflates the pm_dialog_loading layout, or wraps an already-inflated tree, and resolves four
 * required views. These are a text view, a progress bar and two nested ConstraintLayouts, held in
 * public final fields. Both inflate overloads call bind, which is the only code that builds an
 * instance and does so only once every lookup succeeds. A missing view makes bind throw a
 * NullPointerException carrying that view's resource name. getRoot returns the outer
 * ConstraintLayout.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmDialogLoadingBinding implements ViewBinding {
  /**
   * Handed out by getRoot and kept separate from viewContentAnimate and viewContentLoading, which
   * are distinct layouts inside it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelLoading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout viewContentAnimate;

  @NonNull
  public final ConstraintLayout viewContentLoading;

  /**
   * Only bind calls this, after each of the four views has passed a null check.
   */
  private PmDialogLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelLoading,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout viewContentAnimate,
      @NonNull ConstraintLayout viewContentLoading) {
    this.rootView = rootView;
    this.labelLoading = labelLoading;
    this.progressBar = progressBar;
    this.viewContentAnimate = viewContentAnimate;
    this.viewContentLoading = viewContentLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the parent only shapes LayoutParams, and if
    // attachToParent is true it must be non-null for addView.
    View root = inflater.inflate(R.layout.pm_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmDialogLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run labelLoading, progressBar, viewContentAnimate, viewContentLoading, and a break
    // leaves id on the first absent one so the message names it.
    missingId: {
      id = R.id.labelLoading;
      TextView labelLoading = ViewBindings.findChildViewById(rootView, id);
      if (labelLoading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.viewContentAnimate;
      ConstraintLayout viewContentAnimate = ViewBindings.findChildViewById(rootView, id);
      if (viewContentAnimate == null) {
        break missingId;
      }

      id = R.id.viewContentLoading;
      ConstraintLayout viewContentLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewContentLoading == null) {
        break missingId;
      }

      // The tree's own root must be a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new PmDialogLoadingBinding((ConstraintLayout) rootView, labelLoading, progressBar,
          viewContentAnimate, viewContentLoading);
    }
    // A missing progressBar, for example, yields "Missing required view with ID: " followed by
    // package:id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
