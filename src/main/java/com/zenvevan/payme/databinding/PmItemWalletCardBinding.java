/*
 * Binds one swipeable wallet-card row whose root is a PaymeSwipeLayout, holding card details, a
 * chip image, brand and other images, and remove and trash buttons. inflate creates the tree and
 * passes it to bind, which resolves eleven children by id in a fixed order, reuses the root as
 * viewMain, and throws naming the first missing id. Callers fill the labels, wire the two buttons,
 * and use getRoot or viewMain for the swipe container.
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
import com.zenvevan.payme.core.util.components.walletview.PaymeSwipeLayout;

public final class PmItemWalletCardBinding implements ViewBinding {
  @NonNull
  private final PaymeSwipeLayout rootView;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageButton btnTrash;

  @NonNull
  public final ImageView imageBrand;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgCardChip;

  @NonNull
  public final TextView labelCardHolder;

  /**
   * A LinearLayout holding the number's pieces, so digits are shown through its children rather
   * than through this field directly.
   */
  @NonNull
  public final LinearLayout labelCardNumber;

  @NonNull
  public final TextView labelExpirationDate;

  /**
   * A ConstraintLayout, not a TextView as in the affiliation card binding, so the expired
   * indicator here is a container of views.
   */
  @NonNull
  public final ConstraintLayout labelExpired;

  @NonNull
  public final TextView labelIssuerName;

  @NonNull
  public final ConstraintLayout viewCard;

  /**
   * The same object as rootView, exposed as a public field so callers reach the swipe layout
   * without going through getRoot.
   */
  @NonNull
  public final PaymeSwipeLayout viewMain;

  /**
   * Private, so only bind creates instances, after every one of the twelve view references has
   * been found or taken from the root.
   */
  private PmItemWalletCardBinding(@NonNull PaymeSwipeLayout rootView,
      @NonNull ImageButton btnRemove, @NonNull ImageButton btnTrash, @NonNull ImageView imageBrand,
      @NonNull ImageView imageView, @NonNull ImageView imgCardChip,
      @NonNull TextView labelCardHolder, @NonNull LinearLayout labelCardNumber,
      @NonNull TextView labelExpirationDate, @NonNull ConstraintLayout labelExpired,
      @NonNull TextView labelIssuerName, @NonNull ConstraintLayout viewCard,
      @NonNull PaymeSwipeLayout viewMain) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.btnTrash = btnTrash;
    this.imageBrand = imageBrand;
    this.imageView = imageView;
    this.imgCardChip = imgCardChip;
    this.labelCardHolder = labelCardHolder;
    this.labelCardNumber = labelCardNumber;
    this.labelExpirationDate = labelExpirationDate;
    this.labelExpired = labelExpired;
    this.labelIssuerName = labelIssuerName;
    this.viewCard = viewCard;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public PaymeSwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmItemWalletCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmItemWalletCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters only; the explicit addView attaches the row and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pm_item_wallet_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmItemWalletCardBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its search, so after a break id names the first child that could not
    // be found.
    missingId: {
      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.btnTrash;
      ImageButton btnTrash = ViewBindings.findChildViewById(rootView, id);
      if (btnTrash == null) {
        break missingId;
      }

      id = R.id.imageBrand;
      ImageView imageBrand = ViewBindings.findChildViewById(rootView, id);
      if (imageBrand == null) {
        break missingId;
      }

      // If imageView is missing while imageBrand is present, the thrown message ends with
      // imageView's resource name, because the earlier lookups already succeeded.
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

      // The view with this id must be a ConstraintLayout, since the result is assigned to that
      // type.
      id = R.id.labelExpired;
      ConstraintLayout labelExpired = ViewBindings.findChildViewById(rootView, id);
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

      // No lookup is done for viewMain; a root that is not a PaymeSwipeLayout makes this cast
      // throw ClassCastException.
      PaymeSwipeLayout viewMain = (PaymeSwipeLayout) rootView;

      return new PmItemWalletCardBinding((PaymeSwipeLayout) rootView, btnRemove, btnTrash,
          imageBrand, imageView, imgCardChip, labelCardHolder, labelCardNumber, labelExpirationDate,
          labelExpired, labelIssuerName, viewCard, viewMain);
    }
    // getResourceName turns the stored numeric id into a readable "package:id/name" string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
