/*
 * Holds typed references to the views of the pm_fragment_affiliate_beneficiary layout, so screen
 * code can reach each child without doing its own lookups. A caller either inflates the layout
 * through one of the two inflate methods, both of which end in bind, or passes an already inflated
 * root straight to bind. bind looks up the nineteen child ids in a fixed order and builds the
 * object only when every one is found. The first missing id aborts the lookup with a
 * NullPointerException that names it. All references are final, so one instance describes one view
 * tree for its whole life.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Implementing ViewBinding lets generic code ask any binding for its root through getRoot. The
 * constructor is private, so instances come only from bind.
 */
public final class PmFragmentAffiliateBeneficiaryBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed through getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAffiliateOtherCard;

  @NonNull
  public final PMFormButton btnContinue;

  /**
   * This binding only hands the list out; the adapter and layout manager must be set by the
   * caller.
   */
  @NonNull
  public final RecyclerView collectionCards;

  @NonNull
  public final ConstraintLayout contentLinkedCard;

  @NonNull
  public final ConstraintLayout contentWallet;

  @NonNull
  public final ImageView imageBrand;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final ImageView imgIcnMore;

  @NonNull
  public final TextView labelCardHolder;

  /**
   * Typed LinearLayout rather than TextView like the other label fields, so text cannot be set
   * through this reference directly.
   */
  @NonNull
  public final LinearLayout labelCardNumber;

  @NonNull
  public final TextView labelExpirationDate;

  @NonNull
  public final TextView labelExpired;

  @NonNull
  public final TextView labelIssuerName;

  @NonNull
  public final TextView labelTitleLinkedCard;

  @NonNull
  public final TextView labelTitleWallet;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewLinkedCard;

  @NonNull
  public final LinearLayout viewListImgBrand;

  private PmFragmentAffiliateBeneficiaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAffiliateOtherCard, @NonNull PMFormButton btnContinue,
      @NonNull RecyclerView collectionCards, @NonNull ConstraintLayout contentLinkedCard,
      @NonNull ConstraintLayout contentWallet, @NonNull ImageView imageBrand,
      @NonNull ImageView imageProviderLogo, @NonNull ImageView imgIcnMore,
      @NonNull TextView labelCardHolder, @NonNull LinearLayout labelCardNumber,
      @NonNull TextView labelExpirationDate, @NonNull TextView labelExpired,
      @NonNull TextView labelIssuerName, @NonNull TextView labelTitleLinkedCard,
      @NonNull TextView labelTitleWallet, @NonNull View lineSeparator,
      @NonNull ConstraintLayout viewFooter, @NonNull ConstraintLayout viewLinkedCard,
      @NonNull LinearLayout viewListImgBrand) {
    this.rootView = rootView;
    this.btnAffiliateOtherCard = btnAffiliateOtherCard;
    this.btnContinue = btnContinue;
    this.collectionCards = collectionCards;
    this.contentLinkedCard = contentLinkedCard;
    this.contentWallet = contentWallet;
    this.imageBrand = imageBrand;
    this.imageProviderLogo = imageProviderLogo;
    this.imgIcnMore = imgIcnMore;
    this.labelCardHolder = labelCardHolder;
    this.labelCardNumber = labelCardNumber;
    this.labelExpirationDate = labelExpirationDate;
    this.labelExpired = labelExpired;
    this.labelIssuerName = labelIssuerName;
    this.labelTitleLinkedCard = labelTitleLinkedCard;
    this.labelTitleWallet = labelTitleWallet;
    this.lineSeparator = lineSeparator;
    this.viewFooter = viewFooter;
    this.viewLinkedCard = viewLinkedCard;
    this.viewListImgBrand = viewListImgBrand;
  }

  /**
   * Returns the same view that bind received, so callers can attach it or return it as the
   * screen's content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout parameters declared on the layout's root element are not applied; use
   * the three-argument form when the container is known.
   */
  @NonNull
  public static PmFragmentAffiliateBeneficiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentAffiliateBeneficiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater never attaches by itself. The parent is given only so
    // the root's layout parameters can be built for it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.pm_fragment_affiliate_beneficiary, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException before any lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as its tree holds every required id. A root
   * that is not a ConstraintLayout fails with a ClassCastException at the final cast.
   */
  @NonNull
  public static PmFragmentAffiliateBeneficiaryBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched for, so after a break it still names the view that was
    // not found.
    int id;
    // Labelled block: each failed lookup breaks straight out to the error code below, while full
    // success returns from inside it.
    missingId: {
      id = R.id.btnAffiliateOtherCard;
      ConstraintLayout btnAffiliateOtherCard = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first null, so only one missing id is reported even if several are
      // absent.
      if (btnAffiliateOtherCard == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      PMFormButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.collectionCards;
      RecyclerView collectionCards = ViewBindings.findChildViewById(rootView, id);
      if (collectionCards == null) {
        break missingId;
      }

      id = R.id.contentLinkedCard;
      ConstraintLayout contentLinkedCard = ViewBindings.findChildViewById(rootView, id);
      if (contentLinkedCard == null) {
        break missingId;
      }

      id = R.id.contentWallet;
      ConstraintLayout contentWallet = ViewBindings.findChildViewById(rootView, id);
      if (contentWallet == null) {
        break missingId;
      }

      id = R.id.imageBrand;
      ImageView imageBrand = ViewBindings.findChildViewById(rootView, id);
      if (imageBrand == null) {
        break missingId;
      }

      id = R.id.imageProviderLogo;
      ImageView imageProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageProviderLogo == null) {
        break missingId;
      }

      id = R.id.imgIcnMore;
      ImageView imgIcnMore = ViewBindings.findChildViewById(rootView, id);
      if (imgIcnMore == null) {
        break missingId;
      }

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

      id = R.id.labelTitleLinkedCard;
      TextView labelTitleLinkedCard = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleLinkedCard == null) {
        break missingId;
      }

      id = R.id.labelTitleWallet;
      TextView labelTitleWallet = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleWallet == null) {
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

      id = R.id.viewLinkedCard;
      ConstraintLayout viewLinkedCard = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkedCard == null) {
        break missingId;
      }

      id = R.id.viewListImgBrand;
      LinearLayout viewListImgBrand = ViewBindings.findChildViewById(rootView, id);
      if (viewListImgBrand == null) {
        break missingId;
      }

      return new PmFragmentAffiliateBeneficiaryBinding((ConstraintLayout) rootView,
          btnAffiliateOtherCard, btnContinue, collectionCards, contentLinkedCard, contentWallet,
          imageBrand, imageProviderLogo, imgIcnMore, labelCardHolder, labelCardNumber,
          labelExpirationDate, labelExpired, labelIssuerName, labelTitleLinkedCard,
          labelTitleWallet, lineSeparator, viewFooter, viewLinkedCard, viewListImgBrand);
    }
    // Turns the numeric id into its full resource name. For example, if collectionCards were
    // absent, id still holds R.id.collectionCards, and the message ends with a name of the form
    // package:id/collectionCards.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever holds a binding with unset references.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
