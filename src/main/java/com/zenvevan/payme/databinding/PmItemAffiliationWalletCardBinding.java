/*
 * Wraps one inflated wallet-card row that shows the card holder, number, expiry, issuer and brand,
 * with remove and select controls. inflate creates the view tree and hands it to bind, which looks
 * up ten children in a fixed order and builds the binding only if all ten exist. Callers read the
 * public fields to fill in card data and attach click handling, and use getRoot to return the row
 * to a list or parent.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmItemAffiliationWalletCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageView btnSelect;

  /**
   * Nested ConstraintLayout inside the root, distinct from viewCard; both are looked up separately
   * by id.
   */
  @NonNull
  public final ConstraintLayout contentWalletCard;

  @NonNull
  public final ImageView imageBrand;

  @NonNull
  public final TextView labelCardHolder;

  /**
   * A LinearLayout rather than a text view, so the card number is shown through its child views,
   * not set with setText on this field.
   */
  @NonNull
  public final LinearLayout labelCardNumber;

  @NonNull
  public final TextView labelExpirationDate;

  /**
   * TextView here, while the wallet-card binding's field of the same name is a ConstraintLayout;
   * code shared between the two cannot treat it as the same type.
   */
  @NonNull
  public final TextView labelExpired;

  @NonNull
  public final TextView labelIssuerName;

  @NonNull
  public final ConstraintLayout viewCard;

  /**
   * Private so that instances exist only after bind has verified every child; every argument is
   * then a non-null view from the same tree.
   */
  private PmItemAffiliationWalletCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnRemove, @NonNull ImageView btnSelect,
      @NonNull ConstraintLayout contentWalletCard, @NonNull ImageView imageBrand,
      @NonNull TextView labelCardHolder, @NonNull LinearLayout labelCardNumber,
      @NonNull TextView labelExpirationDate, @NonNull TextView labelExpired,
      @NonNull TextView labelIssuerName, @NonNull ConstraintLayout viewCard) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.btnSelect = btnSelect;
    this.contentWalletCard = contentWalletCard;
    this.imageBrand = imageBrand;
    this.labelCardHolder = labelCardHolder;
    this.labelCardNumber = labelCardNumber;
    this.labelExpirationDate = labelExpirationDate;
    this.labelExpired = labelExpired;
    this.labelIssuerName = labelIssuerName;
    this.viewCard = viewCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmItemAffiliationWalletCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmItemAffiliationWalletCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; the explicit addView below does the
    // attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.pm_item_affiliation_wallet_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmItemAffiliationWalletCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that was being searched.
    missingId: {
      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      ImageView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.contentWalletCard;
      ConstraintLayout contentWalletCard = ViewBindings.findChildViewById(rootView, id);
      if (contentWalletCard == null) {
        break missingId;
      }

      id = R.id.imageBrand;
      ImageView imageBrand = ViewBindings.findChildViewById(rootView, id);
      if (imageBrand == null) {
        break missingId;
      }

      // Lookup order decides which id is reported: if both labelCardHolder and labelIssuerName are
      // missing, only labelCardHolder appears in the message.
      id = R.id.labelCardHolder;
      TextView labelCardHolder = ViewBindings.findChildViewById(rootView, id);
      if (labelCardHolder == null) {
        break missingId;
      }

      id = R.id.labelCardNumber;
      LinearLayout labelCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelCardNumber == null) {
        break missingId;
      }

      id = R.id.labelExpirationDate;
      TextView labelExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (labelExpirationDate == null) {
        break missingId;
      }

      id = R.id.labelExpired;
      TextView labelExpired = ViewBindings.findChildViewById(rootView, id);
      if (labelExpired == null) {
        break missingId;
      }

      id = R.id.labelIssuerName;
      TextView labelIssuerName = ViewBindings.findChildViewById(rootView, id);
      if (labelIssuerName == null) {
        break missingId;
      }

      id = R.id.viewCard;
      ConstraintLayout viewCard = ViewBindings.findChildViewById(rootView, id);
      if (viewCard == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new PmItemAffiliationWalletCardBinding((ConstraintLayout) rootView, btnRemove,
          btnSelect, contentWalletCard, imageBrand, labelCardHolder, labelCardNumber,
          labelExpirationDate, labelExpired, labelIssuerName, viewCard);
    }
    // getResourceName turns the numeric id into the "package:id/name" form so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
