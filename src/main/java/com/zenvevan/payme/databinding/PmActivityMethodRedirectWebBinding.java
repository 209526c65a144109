/*
 * Inflates the pm_activity_method_redirect_web layout, or wraps a tree inflated from it, and
 * resolves five required child views by id into public final fields. Both inflate overloads finish
 * by calling bind, the only code that constructs an instance, so a binding never exists with a
 * missing view. A missing id ends in a NullPointerException naming it, and getRoot returns the
 * top-level ConstraintLayout.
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

public final class PmActivityMethodRedirectWebBinding implements ViewBinding {
  /**
   * Returned by getRoot; the binding holds this reference for as long as the binding itself is
   * kept.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReturn;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final TextView labelOperationNumber;

  @NonNull
  public final ConstraintLayout viewBody;

  @NonNull
  public final ConstraintLayout viewHeader;

  /**
   * Reached only from bind, after every argument has been checked against null.
   */
  private PmActivityMethodRedirectWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReturn, @NonNull ImageView imageMerchantLogo,
      @NonNull TextView labelOperationNumber, @NonNull ConstraintLayout viewBody,
      @NonNull ConstraintLayout viewHeader) {
    this.rootView = rootView;
    this.btnReturn = btnReturn;
    this.imageMerchantLogo = imageMerchantLogo;
    this.labelOperationNumber = labelOperationNumber;
    this.viewBody = viewBody;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmActivityMethodRedirectWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityMethodRedirectWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; parent is passed only for LayoutParams, and
    // attachToParent set with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pm_activity_method_redirect_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityMethodRedirectWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id first, so breaking out leaves the failing id for the message; a
    // missing labelOperationNumber, for example, stops the search before viewBody and viewHeader
    // are tried.
    missingId: {
      id = R.id.btnReturn;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.imageMerchantLogo;
      ImageView imageMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchantLogo == null) {
        break missingId;
      }

      id = R.id.labelOperationNumber;
      TextView labelOperationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelOperationNumber == null) {
        break missingId;
      }

      id = R.id.viewBody;
      ConstraintLayout viewBody = ViewBindings.findChildViewById(rootView, id);
      if (viewBody == null) {
        break missingId;
      }

      id = R.id.viewHeader;
      ConstraintLayout viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new PmActivityMethodRedirectWebBinding((ConstraintLayout) rootView, btnReturn,
          imageMerchantLogo, labelOperationNumber, viewBody, viewHeader);
    }
    // getResourceName turns the numeric id into its package:id/name form so the exception text
    // names the view, for example package:id/viewBody.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
