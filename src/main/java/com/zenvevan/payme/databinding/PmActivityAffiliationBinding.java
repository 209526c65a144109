/*
 * Holds typed references to the views of the pm_activity_affiliation layout, so callers can reach
 * the back button, merchant logo, affiliation code label and the header and body containers
 * without looking them up. Either inflate overload builds the view tree and hands its root to
 * bind. bind resolves each child by id and calls the private constructor only once all five are
 * found. Every reference is final and set once, and the root is reached through getRoot.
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

public final class PmActivityAffiliationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final TextView labelAffiliationCode;

  @NonNull
  public final ConstraintLayout viewBody;

  @NonNull
  public final ConstraintLayout viewHeader;

  private PmActivityAffiliationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull ImageView imageMerchantLogo, @NonNull TextView labelAffiliationCode,
      @NonNull ConstraintLayout viewBody, @NonNull ConstraintLayout viewHeader) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.imageMerchantLogo = imageMerchantLogo;
    this.labelAffiliationCode = labelAffiliationCode;
    this.viewBody = viewBody;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmActivityAffiliationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityAffiliationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, because LayoutInflater would
    // otherwise return the parent rather than the new root, and bind needs the layout's own root.
    // Attaching is done by hand just below, and when attachToParent is true, parent must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.pm_activity_affiliation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityAffiliationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.imageMerchantLogo;
      ImageView imageMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchantLogo == null) {
        break missingId;
      }

      id = R.id.labelAffiliationCode;
      TextView labelAffiliationCode = ViewBindings.findChildViewById(rootView, id);
      if (labelAffiliationCode == null) {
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

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // makes it throw ClassCastException.
      return new PmActivityAffiliationBinding((ConstraintLayout) rootView, btnBack,
          imageMerchantLogo, labelAffiliationCode, viewBody, viewHeader);
    }
    // id still holds the last id tried, so the message gives the full resource name of the first
    // required view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
