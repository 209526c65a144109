/*
 * Binds the pm_activity_authorization_result layout, exposing fifteen child views: two return
 * buttons, the merchant, provider and result images, five text labels, a separator line and four
 * ConstraintLayout containers. inflate builds the tree and passes the root to bind. bind checks
 * the children one by one in a fixed order and builds the binding only if every one exists;
 * otherwise it throws, naming the first missing id. Fields are final, so a binding always refers
 * to the views of the single tree it was bound against.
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
import com.zenvevan.payme.core.util.components.PMFormButton;

public final class PmActivityAuthorizationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnReturn;

  @NonNull
  public final Button btnReturnCommerce;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final ImageView imageResult;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelOperationNumber;

  @NonNull
  public final TextView labelResultDetail;

  @NonNull
  public final TextView labelResultTitle;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout viewBody;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewHeader;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Private so that instances come only from bind, which has already checked that none of the
   * arguments is null.
   */
  private PmActivityAuthorizationResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnReturn, @NonNull Button btnReturnCommerce,
      @NonNull ImageView imageMerchantLogo, @NonNull ImageView imageProviderLogo,
      @NonNull ImageView imageResult, @NonNull TextView labelAmount,
      @NonNull TextView labelOperationNumber, @NonNull TextView labelResultDetail,
      @NonNull TextView labelResultTitle, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull ConstraintLayout viewBody,
      @NonNull ConstraintLayout viewFooter, @NonNull ConstraintLayout viewHeader,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnReturn = btnReturn;
    this.btnReturnCommerce = btnReturnCommerce;
    this.imageMerchantLogo = imageMerchantLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.imageResult = imageResult;
    this.labelAmount = labelAmount;
    this.labelOperationNumber = labelOperationNumber;
    this.labelResultDetail = labelResultDetail;
    this.labelResultTitle = labelResultTitle;
    this.labelStaticTotalPay = labelStaticTotalPay;
    this.lineSeparator = lineSeparator;
    this.viewBody = viewBody;
    this.viewFooter = viewFooter;
    this.viewHeader = viewHeader;
    this.viewStaticAmount = viewStaticAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmActivityAuthorizationResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, leaving the root detached
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityAuthorizationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value the layout's own root, which bind needs; with
    // true, LayoutInflater would return parent instead. parent is still passed so the root's
    // layout params come from it. The root is added only when requested, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.pm_activity_authorization_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityAuthorizationResultBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnReturn;
      // findChildViewById returns null when no descendant of rootView carries the id. Its result
      // is cast to the declared type on assignment, so a view of a different class under this id
      // throws ClassCastException here rather than breaking out.
      PMFormButton btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.btnReturnCommerce;
      Button btnReturnCommerce = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnCommerce == null) {
        break missingId;
      }

      id = R.id.imageMerchantLogo;
      ImageView imageMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchantLogo == null) {
        break missingId;
      }

      id = R.id.imageProviderLogo;
      ImageView imageProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageProviderLogo == null) {
        break missingId;
      }

      id = R.id.imageResult;
      ImageView imageResult = ViewBindings.findChildViewById(rootView, id);
      if (imageResult == null) {
        break missingId;
      }

      id = R.id.labelAmount;
      TextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelOperationNumber;
      TextView labelOperationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelOperationNumber == null) {
        break missingId;
      }

      id = R.id.labelResultDetail;
      TextView labelResultDetail = ViewBindings.findChildViewById(rootView, id);
      if (labelResultDetail == null) {
        break missingId;
      }

      id = R.id.labelResultTitle;
      TextView labelResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelResultTitle == null) {
        break missingId;
      }

      id = R.id.labelStaticTotalPay;
      TextView labelStaticTotalPay = ViewBindings.findChildViewById(rootView, id);
      if (labelStaticTotalPay == null) {
        break missingId;
      }

      id = R.id.lineSeparator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.viewBody;
      ConstraintLayout viewBody = ViewBindings.findChildViewById(rootView, id);
      if (viewBody == null) {
        break missingId;
      }

      id = R.id.viewFooter;
      ConstraintLayout viewFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewFooter == null) {
        break missingId;
      }

      id = R.id.viewHeader;
      ConstraintLayout viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      id = R.id.viewStaticAmount;
      ConstraintLayout viewStaticAmount = ViewBindings.findChildViewById(rootView, id);
      if (viewStaticAmount == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root itself must be a
      // ConstraintLayout for this cast to pass.
      return new PmActivityAuthorizationResultBinding((ConstraintLayout) rootView, btnReturn,
          btnReturnCommerce, imageMerchantLogo, imageProviderLogo, imageResult, labelAmount,
          labelOperationNumber, labelResultDetail, labelResultTitle, labelStaticTotalPay,
          lineSeparator, viewBody, viewFooter, viewHeader, viewStaticAmount);
    }
    // Because id is overwritten before each lookup, it holds the id that failed, and
    // getResourceName turns it into the package-qualified name. For example, when every earlier
    // lookup passes and viewFooter is absent, the name ends in id/viewFooter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
