/*
 * Inflates a payment screen layout that includes a scroll container, an image view and a list, and
 * holds typed references to its thirteen required children. inflate always inflates without
 * attaching, adds the root to the parent only when asked, and then delegates to bind. bind checks
 * each child ID in a fixed order, throws on the first absent one, and only then builds the
 * immutable binding whose getRoot returns the top ConstraintLayout.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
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
 * Construction goes only through bind, so once an instance exists all thirteen view fields and the
 * root are non-null.
 */
public final class PmFragmentMqrProcessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnCloseSDK;

  @NonNull
  public final PMFormButton btnTakeCapture;

  /**
   * Stored as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView collectionWalletEntities;

  /**
   * Bound as a child of the root, not as the root itself; the root is always the ConstraintLayout
   * kept in rootView.
   */
  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final ImageView imageQrGenerated;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelInstructions;

  @NonNull
  public final TextView labelQrExpired;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Copies each argument into its same-named field. The two PMFormButton parameters come first and
   * are adjacent, so passing them in the wrong order would compile and silently swap the two
   * buttons.
   */
  private PmFragmentMqrProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnCloseSDK, @NonNull PMFormButton btnTakeCapture,
      @NonNull RecyclerView collectionWalletEntities, @NonNull ScrollView contentScroll,
      @NonNull ImageView imageProviderLogo, @NonNull ImageView imageQrGenerated,
      @NonNull TextView labelAmount, @NonNull TextView labelInstructions,
      @NonNull TextView labelQrExpired, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnCloseSDK = btnCloseSDK;
    this.btnTakeCapture = btnTakeCapture;
    this.collectionWalletEntities = collectionWalletEntities;
    this.contentScroll = contentScroll;
    this.imageProviderLogo = imageProviderLogo;
    this.imageQrGenerated = imageQrGenerated;
    this.labelAmount = labelAmount;
    this.labelInstructions = labelInstructions;
    this.labelQrExpired = labelQrExpired;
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
  public static PmFragmentMqrProcessBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and receives no LayoutParams from any container; the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMqrProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout root instead of the
    // parent, which is what bind expects; the parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.pm_fragment_mqr_process, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView, so the
    // parent must be supplied whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the thirteen child IDs in the order below. When one is absent it reports only that first
   * absentee, even if later views are missing too.
   */
  @NonNull
  public static PmFragmentMqrProcessBinding bind(@NonNull View rootView) {
    // A failed lookup leaves id set to the missing view's ID.
    int id;
    // Every failed check breaks out here and skips the constructor call; id then names the view
    // that was not found.
    missingId: {
      id = R.id.btnCloseSDK;
      PMFormButton btnCloseSDK = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSDK == null) {
        break missingId;
      }

      id = R.id.btnTakeCapture;
      // Example: if btnCloseSDK is found but this lookup returns null, the break leaves id equal
      // to R.id.btnTakeCapture, and the later views are never looked up.
      PMFormButton btnTakeCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeCapture == null) {
        break missingId;
      }

      id = R.id.collectionWalletEntities;
      RecyclerView collectionWalletEntities = ViewBindings.findChildViewById(rootView, id);
      if (collectionWalletEntities == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.imageProviderLogo;
      ImageView imageProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageProviderLogo == null) {
        break missingId;
      }

      id = R.id.imageQrGenerated;
      ImageView imageQrGenerated = ViewBindings.findChildViewById(rootView, id);
      if (imageQrGenerated == null) {
        break missingId;
      }

      id = R.id.labelAmount;
      TextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelInstructions;
      TextView labelInstructions = ViewBindings.findChildViewById(rootView, id);
      if (labelInstructions == null) {
        break missingId;
      }

      id = R.id.labelQrExpired;
      TextView labelQrExpired = ViewBindings.findChildViewById(rootView, id);
      if (labelQrExpired == null) {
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

      // The root cast runs only after every lookup succeeds, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new PmFragmentMqrProcessBinding((ConstraintLayout) rootView, btnCloseSDK,
          btnTakeCapture, collectionWalletEntities, contentScroll, imageProviderLogo, imageQrGenerated,
          labelAmount, labelInstructions, labelQrExpired, labelStaticTotalPay, lineSeparator,
          viewFooter, viewStaticAmount);
    }
    // Resolves the failed ID to its package:id/name text through rootView's resources, so the
    // message names the layout entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
