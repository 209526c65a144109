/*
 * Binds one payment-method row: an icon, an alert-amount label and a title label. bind resolves
 * those three children by id, uses the root itself as viewPMethod, and throws with the first
 * missing id's name; the inflate overloads inflate the row and delegate to bind.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmItemMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPMethod;

  @NonNull
  public final TextView labelAlertAmount;

  @NonNull
  public final TextView labelPMethodTitle;

  /**
   * The same object that getRoot returns, so listeners or styling set on either act on the whole
   * row.
   */
  @NonNull
  public final ConstraintLayout viewPMethod;

  /**
   * Private, so every instance comes from bind with all four view references non-null.
   */
  private PmItemMethodBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgPMethod,
      @NonNull TextView labelAlertAmount, @NonNull TextView labelPMethodTitle,
      @NonNull ConstraintLayout viewPMethod) {
    this.rootView = rootView;
    this.imgPMethod = imgPMethod;
    this.labelAlertAmount = labelAlertAmount;
    this.labelPMethodTitle = labelPMethodTitle;
    this.viewPMethod = viewPMethod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmItemMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmItemMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only gives the row its layout parameters; the addView below attaches it
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pm_item_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmItemMethodBinding bind(@NonNull View rootView) {
    int id;
    // Only three ids are searched; viewPMethod is not looked up because it is the root itself.
    missingId: {
      id = R.id.imgPMethod;
      ImageView imgPMethod = ViewBindings.findChildViewById(rootView, id);
      if (imgPMethod == null) {
        break missingId;
      }

      id = R.id.labelAlertAmount;
      TextView labelAlertAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAlertAmount == null) {
        break missingId;
      }

      id = R.id.labelPMethodTitle;
      TextView labelPMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelPMethodTitle == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this step cannot fail except by the cast when the
      // root is not a ConstraintLayout.
      ConstraintLayout viewPMethod = (ConstraintLayout) rootView;

      return new PmItemMethodBinding((ConstraintLayout) rootView, imgPMethod, labelAlertAmount,
          labelPMethodTitle, viewPMethod);
    }
    // Reached only via a break, with id equal to the first of the three lookups that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
