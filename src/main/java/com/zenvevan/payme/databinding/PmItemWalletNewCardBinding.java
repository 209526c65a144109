/*
 * Binds the new-card item layout: a chip image, a card container and a LinearLayout listing brand
 * images, under a LinearLayout root. inflate builds the tree and calls bind, which looks up the
 * three children in order and returns the binding only if all are present, otherwise throwing a
 * NullPointerException with the missing view's name.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmItemWalletNewCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCardChip;

  @NonNull
  public final ConstraintLayout viewCard;

  /**
   * A container rather than a single image, so brand images are placed as children of this layout.
   */
  @NonNull
  public final LinearLayout viewListImgBrand;

  /**
   * Private, so every instance comes from bind with all three children already found.
   */
  private PmItemWalletNewCardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCardChip, @NonNull ConstraintLayout viewCard,
      @NonNull LinearLayout viewListImgBrand) {
    this.rootView = rootView;
    this.imgCardChip = imgCardChip;
    this.viewCard = viewCard;
    this.viewListImgBrand = viewListImgBrand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmItemWalletNewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmItemWalletNewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only; the addView below attaches the view and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pm_item_wallet_new_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmItemWalletNewCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends any null lookup to the message step with id still naming that view;
    // for example, a missing viewCard after a found imgCardChip reports viewCard.
    missingId: {
      id = R.id.imgCardChip;
      ImageView imgCardChip = ViewBindings.findChildViewById(rootView, id);
      if (imgCardChip == null) {
        break missingId;
      }

      id = R.id.viewCard;
      ConstraintLayout viewCard = ViewBindings.findChildViewById(rootView, id);
      if (viewCard == null) {
        break missingId;
      }

      id = R.id.viewListImgBrand;
      LinearLayout viewListImgBrand = ViewBindings.findChildViewById(rootView, id);
      if (viewListImgBrand == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another class throws
      // ClassCastException here.
      return new PmItemWalletNewCardBinding((LinearLayout) rootView, imgCardChip, viewCard,
          viewListImgBrand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
