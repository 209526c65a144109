/*
 * Inflates one screen layout and keeps typed references to its eighteen required child views, so
 * callers reach them without their own ID lookups. Callers either call inflate, which builds the
 * view tree, optionally adds it to a parent and hands it to bind, or call bind directly on a tree
 * they already have. bind resolves every child by ID before it builds an object, so an instance
 * exists only when the whole set was found. getRoot returns the top ConstraintLayout of that tree,
 * and every field is final and set once in the private constructor.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;
import com.zenvevan.payme.core.util.components.PMFormButton;

/**
 * Instances come only from bind through the private constructor, so every public view field is
 * non-null in any object a caller receives.
 */
public final class PmFragmentMpefectivoProcessBinding implements ViewBinding {
  /**
   * The view bind was given, cast to ConstraintLayout; getRoot hands back this same object rather
   * than a copy or a wrapper.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnCloseSDK;

  @NonNull
  public final ImageButton btnCopyCIP;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final ImageView imageMethodLogo;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelCip;

  @NonNull
  public final TextView labelCipExpired;

  @NonNull
  public final TextView labelCipTitle;

  @NonNull
  public final TextView labelInstructions;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final RadioButton rbInstructionsAgent;

  @NonNull
  public final RadioButton rbInstructionsBank;

  @NonNull
  public final RadioGroup segmentedInstructions;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Stores each looked-up view unchanged. bind passes the arguments in field order, and because
   * many neighbours share a type (several TextViews in a row), swapping two same-typed arguments
   * would still compile and would silently attach each name to the other view.
   */
  private PmFragmentMpefectivoProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnCloseSDK, @NonNull ImageButton btnCopyCIP,
      @NonNull ConstraintLayout constraintLayout1, @NonNull ImageView imageMethodLogo,
      @NonNull ImageView imageProviderLogo, @NonNull TextView labelAmount,
      @NonNull TextView labelCip, @NonNull TextView labelCipExpired, @NonNull TextView labelCipTitle,
      @NonNull TextView labelInstructions, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull RadioButton rbInstructionsAgent,
      @NonNull RadioButton rbInstructionsBank, @NonNull RadioGroup segmentedInstructions,
      @NonNull TextView textView1, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnCloseSDK = btnCloseSDK;
    this.btnCopyCIP = btnCopyCIP;
    this.constraintLayout1 = constraintLayout1;
    this.imageMethodLogo = imageMethodLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.labelAmount = labelAmount;
    this.labelCip = labelCip;
    this.labelCipExpired = labelCipExpired;
    this.labelCipTitle = labelCipTitle;
    this.labelInstructions = labelInstructions;
    this.labelStaticTotalPay = labelStaticTotalPay;
    this.lineSeparator = lineSeparator;
    this.rbInstructionsAgent = rbInstructionsAgent;
    this.rbInstructionsBank = rbInstructionsBank;
    this.segmentedInstructions = segmentedInstructions;
    this.textView1 = textView1;
    this.viewFooter = viewFooter;
    this.viewStaticAmount = viewStaticAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, nothing is attached, and the root's layout_ attributes get no LayoutParams
   * from a container; the caller places getRoot() wherever it is needed.
   */
  @NonNull
  public static PmFragmentMpefectivoProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMpefectivoProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies LayoutParams for the root.
    // LayoutInflater would otherwise return the parent instead of the layout root, and bind needs
    // the root itself.
    View root = inflater.inflate(R.layout.pm_fragment_mpefectivo_process, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks all eighteen children in the fixed order below and builds the binding only if every one
   * is found. The first lookup that returns null ends the search, so when several views are absent
   * the message names only the earliest one in this order.
   */
  @NonNull
  public static PmFragmentMpefectivoProcessBinding bind(@NonNull View rootView) {
    // A failed lookup leaves id set to the missing view's ID.
    int id;
    // Each null result breaks out of this labeled block and skips the return at its end. Control
    // can only fall out of the block through a break, so the code after it always runs with id
    // holding the failed ID.
    missingId: {
      id = R.id.btnCloseSDK;
      // findChildViewById returns null when no view has this ID. The result is cast to the
      // declared type on assignment, so a view with the right ID but the wrong class throws
      // ClassCastException here instead of being reported as missing.
      PMFormButton btnCloseSDK = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSDK == null) {
        break missingId;
      }

      id = R.id.btnCopyCIP;
      ImageButton btnCopyCIP = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCIP == null) {
        break missingId;
      }

      id = R.id.constraintLayout1;
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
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

      id = R.id.labelCip;
      TextView labelCip = ViewBindings.findChildViewById(rootView, id);
      if (labelCip == null) {
        break missingId;
      }

      id = R.id.labelCipExpired;
      TextView labelCipExpired = ViewBindings.findChildViewById(rootView, id);
      if (labelCipExpired == null) {
        break missingId;
      }

      id = R.id.labelCipTitle;
      TextView labelCipTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelCipTitle == null) {
        break missingId;
      }

      id = R.id.labelInstructions;
      TextView labelInstructions = ViewBindings.findChildViewById(rootView, id);
      if (labelInstructions == null) {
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

      id = R.id.rbInstructionsAgent;
      RadioButton rbInstructionsAgent = ViewBindings.findChildViewById(rootView, id);
      if (rbInstructionsAgent == null) {
        break missingId;
      }

      id = R.id.rbInstructionsBank;
      RadioButton rbInstructionsBank = ViewBindings.findChildViewById(rootView, id);
      if (rbInstructionsBank == null) {
        break missingId;
      }

      id = R.id.segmentedInstructions;
      RadioGroup segmentedInstructions = ViewBindings.findChildViewById(rootView, id);
      if (segmentedInstructions == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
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

      // The root is cast only after all children are found; a root that is not a ConstraintLayout
      // then fails with ClassCastException rather than the missing-view message.
      return new PmFragmentMpefectivoProcessBinding((ConstraintLayout) rootView, btnCloseSDK,
          btnCopyCIP, constraintLayout1, imageMethodLogo, imageProviderLogo, labelAmount, labelCip,
          labelCipExpired, labelCipTitle, labelInstructions, labelStaticTotalPay, lineSeparator,
          rbInstructionsAgent, rbInstructionsBank, segmentedInstructions, textView1, viewFooter,
          viewStaticAmount);
    }
    // Turns the numeric ID into its full package:id/name form using rootView's resources; for
    // example, if labelCip is the first view absent, the message ends in :id/labelCip.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception, and no partially filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
