/*
 * Binds the pm_view_cuotas_input layout, a ConstraintLayout root that holds three TextViews. Both
 * inflate methods end in bind, which checks the three ids in order and throws on the first one
 * missing, naming it. contentInput is not a separate child but the root cast to ConstraintLayout,
 * so contentInput and getRoot return the same object.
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

public final class PmViewCuotasInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same instance as rootView, exposed publicly as a second handle on the root.
   */
  @NonNull
  public final ConstraintLayout contentInput;

  @NonNull
  public final TextView labelAdditionalInfo;

  @NonNull
  public final TextView labelDescription;

  @NonNull
  public final TextView labelHint;

  private PmViewCuotasInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentInput, @NonNull TextView labelAdditionalInfo,
      @NonNull TextView labelDescription, @NonNull TextView labelHint) {
    this.rootView = rootView;
    this.contentInput = contentInput;
    this.labelAdditionalInfo = labelAdditionalInfo;
    this.labelDescription = labelDescription;
    this.labelHint = labelHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmViewCuotasInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmViewCuotasInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pm_view_cuotas_input, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmViewCuotasInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Needs no lookup or null check because it is the root itself. A root that is not a
      // ConstraintLayout fails here with ClassCastException before any id is searched.
      ConstraintLayout contentInput = (ConstraintLayout) rootView;
      // labelAdditionalInfo is checked first, so if several views are absent the message names
      // this one.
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

      id = R.id.labelHint;
      TextView labelHint = ViewBindings.findChildViewById(rootView, id);
      if (labelHint == null) {
        break missingId;
      }

      return new PmViewCuotasInputBinding((ConstraintLayout) rootView, contentInput,
          labelAdditionalInfo, labelDescription, labelHint);
    }
    // Reached only through a break. id still holds the id that failed, and it is turned into its
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
