/*
 * Binds the pm_activity_main layout to typed fields: a return button, a RecyclerView, two logo
 * images, four text labels, a separator line and four ConstraintLayout containers. Control flows
 * from inflate to bind to the private constructor. bind fails fast with a NullPointerException
 * naming the first absent id, so a successful binding has every field non-null. The binding holds
 * no state beyond these references and fills in none of the views; the RecyclerView gets no
 * adapter or layout manager from this class.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReturnCommerce;

  @NonNull
  public final RecyclerView collectionPaymentMethod;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelListPMethodsTitle;

  @NonNull
  public final TextView labelOperationNumber;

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
   * The argument order must match the call at the end of bind; the constructor does no checking of
   * its own and simply stores each reference.
   */
  private PmActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReturnCommerce, @NonNull RecyclerView collectionPaymentMethod,
      @NonNull ImageView imageMerchantLogo, @NonNull ImageView imageProviderLogo,
      @NonNull TextView labelAmount, @NonNull TextView labelListPMethodsTitle,
      @NonNull TextView labelOperationNumber, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull ConstraintLayout viewBody,
      @NonNull ConstraintLayout viewFooter, @NonNull ConstraintLayout viewHeader,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnReturnCommerce = btnReturnCommerce;
    this.collectionPaymentMethod = collectionPaymentMethod;
    this.imageMerchantLogo = imageMerchantLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.labelAmount = labelAmount;
    this.labelListPMethodsTitle = labelListPMethodsTitle;
    this.labelOperationNumber = labelOperationNumber;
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
  public static PmActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the only combination that works
    // without a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards gives the same tree as attaching directly,
    // but keeps root pointing at the layout's root so bind can search it. For example,
    // inflate(inflater, container, true) adds the new root as container's last child and returns a
    // binding whose getRoot is that child, not container.
    View root = inflater.inflate(R.layout.pm_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnReturnCommerce;
      Button btnReturnCommerce = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnCommerce == null) {
        break missingId;
      }

      id = R.id.collectionPaymentMethod;
      // A RecyclerView is searched for like any other child. If the layout put a different view
      // class under this id, the typed assignment throws ClassCastException instead of taking the
      // break.
      RecyclerView collectionPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (collectionPaymentMethod == null) {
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

      id = R.id.labelAmount;
      TextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelListPMethodsTitle;
      TextView labelListPMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelListPMethodsTitle == null) {
        break missingId;
      }

      id = R.id.labelOperationNumber;
      TextView labelOperationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelOperationNumber == null) {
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

      // All thirteen lookups succeeded at this point; the argument list follows the constructor's
      // parameter order exactly.
      return new PmActivityMainBinding((ConstraintLayout) rootView, btnReturnCommerce,
          collectionPaymentMethod, imageMerchantLogo, imageProviderLogo, labelAmount,
          labelListPMethodsTitle, labelOperationNumber, labelStaticTotalPay, lineSeparator, viewBody,
          viewFooter, viewHeader, viewStaticAmount);
    }
    // Example: if the layout lacks labelListPMethodsTitle but has the five ids looked up before
    // it, id equals R.id.labelListPMethodsTitle here and the message ends with that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
