/*
 * Binds layout pm_fragment_mcard_wallet into one object with a final field per view. Its
 * ConstraintLayout root holds a RecyclerView, an ImageView, two TextViews, a plain View and two
 * nested ConstraintLayouts. inflate inflates the layout and hands the root to bind. bind finds the
 * seven children by id in a fixed order and constructs the binding only if all are present;
 * otherwise it throws, naming the first missing id.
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

public final class PmFragmentMcardWalletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView collectionCards;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Only bind calls this, after all lookups succeed. The two TextViews and the two
   * ConstraintLayout children share types, so their argument order in that call must match this
   * parameter order.
   */
  private PmFragmentMcardWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView collectionCards, @NonNull ImageView imageProviderLogo,
      @NonNull TextView labelAmount, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.collectionCards = collectionCards;
    this.imageProviderLogo = imageProviderLogo;
    this.labelAmount = labelAmount;
    this.labelStaticTotalPay = labelStaticTotalPay;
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
  public static PmFragmentMcardWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMcardWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attachment is done explicitly below and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pm_fragment_mcard_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmFragmentMcardWalletBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The recycler is looked up first, so if it and any later view are both absent, only
      // collectionCards is named in the error.
      id = R.id.collectionCards;
      RecyclerView collectionCards = ViewBindings.findChildViewById(rootView, id);
      if (collectionCards == null) {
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

      // Reached only when all seven lookups found a view of the declared type; the root itself
      // must also be a ConstraintLayout or this cast throws.
      return new PmFragmentMcardWalletBinding((ConstraintLayout) rootView, collectionCards,
          imageProviderLogo, labelAmount, labelStaticTotalPay, lineSeparator, viewFooter,
          viewStaticAmount);
    }
    // id holds the lookup that failed, for example R.id.labelAmount when the two views before it
    // were found. getResourceName turns it into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
