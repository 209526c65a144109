/*
 * Binds the pm_activity_method_card layout, giving typed access to a button, the merchant logo
 * image, an operation number label, a ProgressBar and two ConstraintLayout containers. Static
 * inflate builds the tree, and bind checks the six children in declaration order and throws on the
 * first one missing. The private constructor only stores what bind found. Each reference is final,
 * so the binding always points at the tree it was bound to.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmActivityMethodCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReturnListPMethod;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final TextView labelOperationNumber;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout viewBody;

  @NonNull
  public final ConstraintLayout viewHeader;

  private PmActivityMethodCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReturnListPMethod, @NonNull ImageView imageMerchantLogo,
      @NonNull TextView labelOperationNumber, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout viewBody, @NonNull ConstraintLayout viewHeader) {
    this.rootView = rootView;
    this.btnReturnListPMethod = btnReturnListPMethod;
    this.imageMerchantLogo = imageMerchantLogo;
    this.labelOperationNumber = labelOperationNumber;
    this.progressBar = progressBar;
    this.viewBody = viewBody;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmActivityMethodCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the inflated root are not applied, and the root
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityMethodCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the returned view is the layout root that bind expects. If
    // attaching is asked for, it follows through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.pm_activity_method_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityMethodCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnReturnListPMethod;
      Button btnReturnListPMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnListPMethod == null) {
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      // The cast succeeds only when the layout's root element is a ConstraintLayout.
      return new PmActivityMethodCardBinding((ConstraintLayout) rootView, btnReturnListPMethod,
          imageMerchantLogo, labelOperationNumber, progressBar, viewBody, viewHeader);
    }
    // id names the lookup that just failed. For instance, a layout without progressBar reaches
    // here after the first three lookups pass, and the message ends with that view's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
