/*
 * Inflates a payment screen layout that includes a progress bar, and binds its eleven required
 * children to typed fields. inflate creates the tree detached, attaches it only when asked, and
 * passes it to bind. bind looks up every child in a fixed order and throws on the first one that
 * is absent; only a complete set produces an instance, whose getRoot returns the top
 * ConstraintLayout.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;
import com.zenvevan.payme.core.util.components.PMFormButton;

/**
 * The private constructor leaves bind as the only way to obtain an instance, so all view fields
 * are guaranteed non-null.
 */
public final class PmFragmentMredirectwebIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnPay;

  @NonNull
  public final ImageView imageMethodLogo;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelMethodDescription;

  @NonNull
  public final TextView labelMethodTitle;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ProgressBar progressForm;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Stores each argument in its matching field. Several adjacent parameters are TextViews, so
   * reordering the arguments in bind would compile but bind the wrong labels.
   */
  private PmFragmentMredirectwebIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnPay, @NonNull ImageView imageMethodLogo,
      @NonNull ImageView imageProviderLogo, @NonNull TextView labelAmount,
      @NonNull TextView labelMethodDescription, @NonNull TextView labelMethodTitle,
      @NonNull TextView labelStaticTotalPay, @NonNull View lineSeparator,
      @NonNull ProgressBar progressForm, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.imageMethodLogo = imageMethodLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.labelAmount = labelAmount;
    this.labelMethodDescription = labelMethodDescription;
    this.labelMethodTitle = labelMethodTitle;
    this.labelStaticTotalPay = labelStaticTotalPay;
    this.lineSeparator = lineSeparator;
    this.progressForm = progressForm;
    this.viewFooter = viewFooter;
    this.viewStaticAmount = viewStaticAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmFragmentMredirectwebIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached nor given LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMredirectwebIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root itself, not the parent, which
    // bind requires; the parent only determines the root's LayoutParams.
    View root = inflater.inflate(R.layout.pm_fragment_mredirectweb_intro, parent, false);
    // A null parent together with attachToParent set to true fails at addView, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the eleven children one by one in this order and constructs the binding only after the
   * last lookup succeeds. The earliest missing view in the order is the one reported.
   */
  @NonNull
  public static PmFragmentMredirectwebIntroBinding bind(@NonNull View rootView) {
    // A failed lookup leaves id set to the missing view's ID.
    int id;
    // Any break lands after this block and skips the return, with id still set to the ID whose
    // lookup returned null.
    missingId: {
      id = R.id.btnPay;
      PMFormButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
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

      id = R.id.labelMethodTitle;
      TextView labelMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelMethodTitle == null) {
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

      id = R.id.progressForm;
      // A null here means the layout has no view with this ID. A view with this ID that is not a
      // ProgressBar instead throws ClassCastException on assignment.
      ProgressBar progressForm = ViewBindings.findChildViewById(rootView, id);
      if (progressForm == null) {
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

      // The root is cast to ConstraintLayout only at this point, after all eleven children are
      // found; a root of another type throws ClassCastException.
      return new PmFragmentMredirectwebIntroBinding((ConstraintLayout) rootView, btnPay,
          imageMethodLogo, imageProviderLogo, labelAmount, labelMethodDescription, labelMethodTitle,
          labelStaticTotalPay, lineSeparator, progressForm, viewFooter, viewStaticAmount);
    }
    // Converts the failed ID to its package:id/name form; for example, if progressForm is the
    // first one absent, the message ends in :id/progressForm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
