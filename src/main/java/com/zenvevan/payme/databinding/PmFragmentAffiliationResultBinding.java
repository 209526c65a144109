/*
 * Binds the pm_fragment_affiliation_result layout, which shows a result title, detail and error
 * image, a card summary, and a return button in the footer. Inflating goes through inflate, which
 * always hands the new tree to bind. bind finds the fifteen required children in turn, throwing a
 * NullPointerException that names the first absent id. Once all are found, it stores them in final
 * fields through the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;
import com.zenvevan.payme.core.util.components.PMFormButton;

/**
 * Instances are only created by bind, since the constructor is private.
 */
public final class PmFragmentAffiliationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnReturn;

  @NonNull
  public final ConstraintLayout contentImages;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final ImageView imgBrand;

  @NonNull
  public final ImageView imgCardChip;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final TextView labelCardHolder;

  /**
   * A LinearLayout, not a TextView, despite the label prefix it shares with the text fields around
   * it.
   */
  @NonNull
  public final LinearLayout labelCardNumber;

  @NonNull
  public final TextView labelIssuerName;

  @NonNull
  public final TextView labelResultDetail;

  @NonNull
  public final TextView labelResultTitle;

  /**
   * Plain View, so only generic View operations are available through this reference.
   */
  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout viewBody;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewLinkedCard;

  /**
   * Only bind calls this, and only after all fifteen lookups succeeded, so every stored reference
   * is non-null.
   */
  private PmFragmentAffiliationResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnReturn, @NonNull ConstraintLayout contentImages,
      @NonNull ImageView imageProviderLogo, @NonNull ImageView imgBrand,
      @NonNull ImageView imgCardChip, @NonNull ImageView imgError,
      @NonNull TextView labelCardHolder, @NonNull LinearLayout labelCardNumber,
      @NonNull TextView labelIssuerName, @NonNull TextView labelResultDetail,
      @NonNull TextView labelResultTitle, @NonNull View lineSeparator,
      @NonNull ConstraintLayout viewBody, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewLinkedCard) {
    this.rootView = rootView;
    this.btnReturn = btnReturn;
    this.contentImages = contentImages;
    this.imageProviderLogo = imageProviderLogo;
    this.imgBrand = imgBrand;
    this.imgCardChip = imgCardChip;
    this.imgError = imgError;
    this.labelCardHolder = labelCardHolder;
    this.labelCardNumber = labelCardNumber;
    this.labelIssuerName = labelIssuerName;
    this.labelResultDetail = labelResultDetail;
    this.labelResultTitle = labelResultTitle;
    this.lineSeparator = lineSeparator;
    this.viewBody = viewBody;
    this.viewFooter = viewFooter;
    this.viewLinkedCard = viewLinkedCard;
  }

  /**
   * Gives back the root passed to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with a null parent, so layout parameters on the layout's root element are
   * ignored.
   */
  @NonNull
  public static PmFragmentAffiliationResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentAffiliationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; false keeps the inflater from attaching,
    // and the next step decides that instead.
    View root = inflater.inflate(R.layout.pm_fragment_affiliation_result, parent, false);
    // A null parent with attachToParent set to true fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root whose tree lacks any of the fifteen ids throws a NullPointerException; a root that is
   * not a ConstraintLayout throws a ClassCastException at the final cast.
   */
  @NonNull
  public static PmFragmentAffiliationResultBinding bind(@NonNull View rootView) {
    // Tracks the id under search, so the error path can name the view that was not found.
    int id;
    missingId: {
      id = R.id.btnReturn;
      PMFormButton btnReturn = ViewBindings.findChildViewById(rootView, id);
      // The first null ends the search. Later ids are not checked, and only this one is reported.
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.contentImages;
      ConstraintLayout contentImages = ViewBindings.findChildViewById(rootView, id);
      if (contentImages == null) {
        break missingId;
      }

      id = R.id.imageProviderLogo;
      ImageView imageProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageProviderLogo == null) {
        break missingId;
      }

      id = R.id.imgBrand;
      ImageView imgBrand = ViewBindings.findChildViewById(rootView, id);
      if (imgBrand == null) {
        break missingId;
      }

      id = R.id.imgCardChip;
      ImageView imgCardChip = ViewBindings.findChildViewById(rootView, id);
      if (imgCardChip == null) {
        break missingId;
      }

      id = R.id.imgError;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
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

      id = R.id.labelIssuerName;
      TextView labelIssuerName = ViewBindings.findChildViewById(rootView, id);
      if (labelIssuerName == null) {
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

      id = R.id.viewLinkedCard;
      ConstraintLayout viewLinkedCard = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkedCard == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view.
      return new PmFragmentAffiliationResultBinding((ConstraintLayout) rootView, btnReturn,
          contentImages, imageProviderLogo, imgBrand, imgCardChip, imgError, labelCardHolder,
          labelCardNumber, labelIssuerName, labelResultDetail, labelResultTitle, lineSeparator,
          viewBody, viewFooter, viewLinkedCard);
    }
    // Maps the failed id to its name. If imgError were absent, for example, id holds R.id.imgError
    // and the message ends with a name of the form package:id/imgError.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
