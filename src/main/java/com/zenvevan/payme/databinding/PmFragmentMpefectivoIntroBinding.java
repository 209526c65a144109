/*
 * Binds layout pm_fragment_mpefectivo_intro into one object with a final field per view. Its
 * ConstraintLayout root holds a PMFormButton, two ImageViews, four TextViews, a plain View and two
 * nested ConstraintLayouts. Both inflate overloads end in bind, which looks up the ten children by
 * id in a fixed order. bind builds the binding only when all are found and otherwise throws,
 * naming the first missing id. No state beyond these view references is kept.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;
import com.zenvevan.payme.core.util.components.PMFormButton;

public final class PmFragmentMpefectivoIntroBinding implements ViewBinding {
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
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Private, so instances come only from bind. Four consecutive TextView parameters and two
   * ImageView parameters share types, so a reordered argument in the bind call would compile yet
   * attach a field to the wrong view.
   */
  private PmFragmentMpefectivoIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnPay, @NonNull ImageView imageMethodLogo,
      @NonNull ImageView imageProviderLogo, @NonNull TextView labelAmount,
      @NonNull TextView labelMethodDescription, @NonNull TextView labelMethodTitle,
      @NonNull TextView labelStaticTotalPay, @NonNull View lineSeparator,
      @NonNull ConstraintLayout viewFooter, @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.imageMethodLogo = imageMethodLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.labelAmount = labelAmount;
    this.labelMethodDescription = labelMethodDescription;
    this.labelMethodTitle = labelMethodTitle;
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
  public static PmFragmentMpefectivoIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached, with its XML layout_ attributes not
    // resolved against a parent; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMpefectivoIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams. Passing false keeps the return value the root
    // rather than the parent, and the explicit addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pm_fragment_mpefectivo_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmFragmentMpefectivoIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first miss. Each assignment also casts,
      // so a view with the right id but another class throws ClassCastException instead.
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

      // Runs only when all ten lookups succeed; the root passed to bind must itself be a
      // ConstraintLayout for this cast to pass.
      return new PmFragmentMpefectivoIntroBinding((ConstraintLayout) rootView, btnPay,
          imageMethodLogo, imageProviderLogo, labelAmount, labelMethodDescription,
          labelMethodTitle, labelStaticTotalPay, lineSeparator, viewFooter, viewStaticAmount);
    }
    // If imageMethodLogo is missing after btnPay was found, id is R.id.imageMethodLogo and the
    // message carries its full package:id/imageMethodLogo resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
