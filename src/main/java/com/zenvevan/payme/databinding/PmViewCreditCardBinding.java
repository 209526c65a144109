/*
 * Gives typed references to the fifteen child views of the pm_view_credit_card layout, whose root
 * is a RelativeLayout. Callers either inflate the layout through one of the inflate methods, both
 * of which end in bind, or pass an already inflated view straight to bind. bind looks up each id
 * in a fixed order and calls the private constructor only when every view was found, so a finished
 * instance never holds a null field. The first id that cannot be found stops the lookups and
 * raises an exception that names it.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmViewCreditCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageCurrentBrand;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgCardChip;

  @NonNull
  public final TextView labelBackCVV;

  @NonNull
  public final TextView labelCardHolder;

  @NonNull
  public final LinearLayout labelCardNumber;

  @NonNull
  public final TextView labelExpirationDate;

  @NonNull
  public final ConstraintLayout labelExpired;

  @NonNull
  public final TextView labelFrontCVV;

  @NonNull
  public final TextView labelIssuerName;

  @NonNull
  public final LinearLayout listImageBrand;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewCardFrinje;

  @NonNull
  public final ConstraintLayout viewContentImageBrand;

  @NonNull
  public final ConstraintLayout viewFront;

  @NonNull
  public final ConstraintLayout viewaBack;

  /**
   * Only bind calls this, after it has checked that every argument is non-null, so all fields are
   * set once and then never change.
   */
  private PmViewCreditCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageCurrentBrand, @NonNull ImageView imageView,
      @NonNull ImageView imgCardChip, @NonNull TextView labelBackCVV,
      @NonNull TextView labelCardHolder, @NonNull LinearLayout labelCardNumber,
      @NonNull TextView labelExpirationDate, @NonNull ConstraintLayout labelExpired,
      @NonNull TextView labelFrontCVV, @NonNull TextView labelIssuerName,
      @NonNull LinearLayout listImageBrand, @NonNull View viewCardFrinje,
      @NonNull ConstraintLayout viewContentImageBrand, @NonNull ConstraintLayout viewFront,
      @NonNull ConstraintLayout viewaBack) {
    this.rootView = rootView;
    this.imageCurrentBrand = imageCurrentBrand;
    this.imageView = imageView;
    this.imgCardChip = imgCardChip;
    this.labelBackCVV = labelBackCVV;
    this.labelCardHolder = labelCardHolder;
    this.labelCardNumber = labelCardNumber;
    this.labelExpirationDate = labelExpirationDate;
    this.labelExpired = labelExpired;
    this.labelFrontCVV = labelFrontCVV;
    this.labelIssuerName = labelIssuerName;
    this.listImageBrand = listImageBrand;
    this.viewCardFrinje = viewCardFrinje;
    this.viewContentImageBrand = viewContentImageBrand;
    this.viewFront = viewFront;
    this.viewaBack = viewaBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmViewCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes get no container to turn them into params,
    // and the view is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmViewCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here and the view is added by hand below, so the call
    // returns the layout's own root and not the parent, which is what bind needs. parent is still
    // given so the root's layout attributes become params for that container.
    View root = inflater.inflate(R.layout.pm_view_credit_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmViewCreditCardBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so after a break the error names exactly the view
    // that was missing.
    int id;
    // A labelled block: each failed lookup breaks out to the throw below and skips the
    // constructor, so reaching the return means all fifteen views were found.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if labelCardHolder and
      // viewFront are both absent, only labelCardHolder is reported.
      id = R.id.imageCurrentBrand;
      ImageView imageCurrentBrand = ViewBindings.findChildViewById(rootView, id);
      if (imageCurrentBrand == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgCardChip;
      ImageView imgCardChip = ViewBindings.findChildViewById(rootView, id);
      if (imgCardChip == null) {
        break missingId;
      }

      id = R.id.labelBackCVV;
      TextView labelBackCVV = ViewBindings.findChildViewById(rootView, id);
      if (labelBackCVV == null) {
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
      ConstraintLayout labelExpired = ViewBindings.findChildViewById(rootView, id);
      if (labelExpired == null) {
        break missingId;
      }

      id = R.id.labelFrontCVV;
      TextView labelFrontCVV = ViewBindings.findChildViewById(rootView, id);
      if (labelFrontCVV == null) {
        break missingId;
      }

      id = R.id.labelIssuerName;
      TextView labelIssuerName = ViewBindings.findChildViewById(rootView, id);
      if (labelIssuerName == null) {
        break missingId;
      }

      id = R.id.listImageBrand;
      LinearLayout listImageBrand = ViewBindings.findChildViewById(rootView, id);
      if (listImageBrand == null) {
        break missingId;
      }

      id = R.id.viewCardFrinje;
      View viewCardFrinje = ViewBindings.findChildViewById(rootView, id);
      if (viewCardFrinje == null) {
        break missingId;
      }

      id = R.id.viewContentImageBrand;
      ConstraintLayout viewContentImageBrand = ViewBindings.findChildViewById(rootView, id);
      if (viewContentImageBrand == null) {
        break missingId;
      }

      id = R.id.viewFront;
      ConstraintLayout viewFront = ViewBindings.findChildViewById(rootView, id);
      if (viewFront == null) {
        break missingId;
      }

      id = R.id.viewaBack;
      ConstraintLayout viewaBack = ViewBindings.findChildViewById(rootView, id);
      if (viewaBack == null) {
        break missingId;
      }

      // The root itself is cast, so a view that is not a RelativeLayout fails with
      // ClassCastException even when every child exists.
      return new PmViewCreditCardBinding((RelativeLayout) rootView, imageCurrentBrand, imageView,
          imgCardChip, labelBackCVV, labelCardHolder, labelCardNumber, labelExpirationDate,
          labelExpired, labelFrontCVV, labelIssuerName, listImageBrand, viewCardFrinje,
          viewContentImageBrand, viewFront, viewaBack);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
