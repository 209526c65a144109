/*
 * Inflates a payment screen layout and exposes its eleven required child views as typed fields,
 * one of which is a RecyclerView. inflate creates the tree, attaches it to the parent only on
 * request, and always passes the root to bind. bind looks up every child, fails on the first
 * missing one, and otherwise wraps the root and children in an immutable object whose getRoot
 * gives back the top ConstraintLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;
import com.zenvevan.payme.core.util.components.PMFormButton;

/**
 * Only bind can create instances, so a caller never holds one with a null view field.
 */
public final class PmFragmentMqrIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnPay;

  /**
   * Bound exactly as found in the layout; nothing in this class sets its adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView collectionWalletEntities;

  @NonNull
  public final ImageView imageMethodLogo;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelMethodDescription;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final TextView labelWalletTitle;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Assigns each view to the field of the same name. Callers reach this only through bind, whose
   * argument order must match this parameter list.
   */
  private PmFragmentMqrIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnPay, @NonNull RecyclerView collectionWalletEntities,
      @NonNull ImageView imageMethodLogo, @NonNull ImageView imageProviderLogo,
      @NonNull TextView labelAmount, @NonNull TextView labelMethodDescription,
      @NonNull TextView labelStaticTotalPay, @NonNull TextView labelWalletTitle,
      @NonNull View lineSeparator, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.collectionWalletEntities = collectionWalletEntities;
    this.imageMethodLogo = imageMethodLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.labelAmount = labelAmount;
    this.labelMethodDescription = labelMethodDescription;
    this.labelStaticTotalPay = labelStaticTotalPay;
    this.labelWalletTitle = labelWalletTitle;
    this.lineSeparator = lineSeparator;
    this.viewFooter = viewFooter;
    this.viewStaticAmount = viewStaticAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmFragmentMqrIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root is returned detached and without
    // parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMqrIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root and not the parent; the
    // parent is used only to resolve the root's LayoutParams.
    View root = inflater.inflate(R.layout.pm_fragment_mqr_intro, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the eleven children in this fixed order and returns a binding only when all of them
   * exist. Otherwise it stops at the first absent one and throws.
   */
  @NonNull
  public static PmFragmentMqrIntroBinding bind(@NonNull View rootView) {
    // A failed lookup leaves id set to the missing view's ID.
    int id;
    // A break from any check jumps past the return to the error path below, with id still holding
    // the ID that failed.
    missingId: {
      id = R.id.btnPay;
      // Returns null if no view with this ID exists. The cast to PMFormButton happens on
      // assignment, so a mismatched type throws ClassCastException instead of breaking out.
      PMFormButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.collectionWalletEntities;
      RecyclerView collectionWalletEntities = ViewBindings.findChildViewById(rootView, id);
      if (collectionWalletEntities == null) {
        break missingId;
      }

      id = R.id.imageMethodLogo;
      ImageView imageMethodLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMethodLogo == null) {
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

      id = R.id.labelMethodDescription;
      TextView labelMethodDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelMethodDescription == null) {
        break missingId;
      }

      id = R.id.labelStaticTotalPay;
      TextView labelStaticTotalPay = ViewBindings.findChildViewById(rootView, id);
      if (labelStaticTotalPay == null) {
        break missingId;
      }

      id = R.id.labelWalletTitle;
      TextView labelWalletTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelWalletTitle == null) {
        break missingId;
      }

      id = R.id.lineSeparator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.viewFooter;
      ConstraintLayout viewFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewFooter == null) {
        break missingId;
      }

      id = R.id.viewStaticAmount;
      ConstraintLayout viewStaticAmount = ViewBindings.findChildViewById(rootView, id);
      if (viewStaticAmount == null) {
        break missingId;
      }

      // The cast of the root happens last, so a root of another type surfaces as
      // ClassCastException only when every child lookup has succeeded.
      return new PmFragmentMqrIntroBinding((ConstraintLayout) rootView, btnPay,
          collectionWalletEntities, imageMethodLogo, imageProviderLogo, labelAmount,
          labelMethodDescription, labelStaticTotalPay, labelWalletTitle, lineSeparator, viewFooter,
          viewStaticAmount);
    }
    // Maps the integer ID back to its package:id/name string; for example, an absent
    // labelWalletTitle (with the earlier eight present) gives a message ending in
    // :id/labelWalletTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
