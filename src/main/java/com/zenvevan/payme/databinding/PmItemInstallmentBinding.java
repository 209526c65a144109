/*
 * Binds the two text labels of an installment row to typed fields. inflate creates the view tree
 * and passes it to bind, which checks labelAdditionalInfo and then labelDescription and throws a
 * NullPointerException naming the first one not found.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmItemInstallmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelAdditionalInfo;

  @NonNull
  public final TextView labelDescription;

  /**
   * Private, so callers must go through inflate or bind, which guarantee both labels are present.
   */
  private PmItemInstallmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView labelAdditionalInfo, @NonNull TextView labelDescription) {
    this.rootView = rootView;
    this.labelAdditionalInfo = labelAdditionalInfo;
    this.labelDescription = labelDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmItemInstallmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmItemInstallmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pm_item_installment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmItemInstallmentBinding bind(@NonNull View rootView) {
    int id;
    // If labelAdditionalInfo is missing, the break leaves id at its value and the message reports
    // labelAdditionalInfo, even when labelDescription is missing too.
    missingId: {
      id = R.id.labelAdditionalInfo;
      TextView labelAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.labelDescription;
      TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new PmItemInstallmentBinding((ConstraintLayout) rootView, labelAdditionalInfo,
          labelDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
