/*
 * Inflates the pm_activity_method_yape layout, or wraps a tree already inflated from it, and binds
 * nineteen required child views to public final fields. These include the project's own
 * PMFormButton, PMFormInput and Pinview components alongside standard widgets. The inflate
 * overloads call bind, bind checks each view in field order, and only when all nineteen are found
 * does it call the private constructor. A missing view makes bind throw a NullPointerException
 * naming that view's id, so callers either get a fully populated binding or an exception. getRoot
 * returns the top-level ConstraintLayout.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.zenvevan.payme.core.util.components.PMFormInput;
import com.zenvevan.payme.core.util.components.pinview.Pinview;

public final class PmActivityMethodYapeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the other fields are descendants of this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as PMFormButton, so the view carrying this id in the layout must be that class or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final PMFormButton btnPay;

  @NonNull
  public final Button btnReturn;

  @NonNull
  public final ImageButton btnShowHelpYapeOTP;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final ImageView imageView2;

  /**
   * Like btnPay, typed to a project component; a plain EditText or other widget under this id
   * would not satisfy the assignment in bind.
   */
  @NonNull
  public final PMFormInput inputPhone;

  /**
   * Also typed to a project component, so the same class requirement applies to the view under
   * this id.
   */
  @NonNull
  public final Pinview inputYapeCode;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelOperationNumber;

  @NonNull
  public final TextView labelStaticTotalPay;

  /**
   * Held as a plain View, so only View methods are available without a further cast.
   */
  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ProgressBar progressForm;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ConstraintLayout viewBody;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewHeader;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Twenty parameters, the root plus the nineteen children, in the same order as the lookups in
   * bind; reordering either side without the other would silently swap same-typed views such as
   * the ImageViews or TextViews.
   */
  private PmActivityMethodYapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnPay, @NonNull Button btnReturn,
      @NonNull ImageButton btnShowHelpYapeOTP, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView imageMerchantLogo, @NonNull ImageView imageProviderLogo,
      @NonNull ImageView imageView2, @NonNull PMFormInput inputPhone,
      @NonNull Pinview inputYapeCode, @NonNull TextView labelAmount,
      @NonNull TextView labelOperationNumber, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull ProgressBar progressForm, @NonNull TextView textView,
      @NonNull ConstraintLayout viewBody, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewHeader, @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.btnReturn = btnReturn;
    this.btnShowHelpYapeOTP = btnShowHelpYapeOTP;
    this.constraintLayout = constraintLayout;
    this.imageMerchantLogo = imageMerchantLogo;
    this.imageProviderLogo = imageProviderLogo;
    this.imageView2 = imageView2;
    this.inputPhone = inputPhone;
    this.inputYapeCode = inputYapeCode;
    this.labelAmount = labelAmount;
    this.labelOperationNumber = labelOperationNumber;
    this.labelStaticTotalPay = labelStaticTotalPay;
    this.lineSeparator = lineSeparator;
    this.progressForm = progressForm;
    this.textView = textView;
    this.viewBody = viewBody;
    this.viewFooter = viewFooter;
    this.viewHeader = viewHeader;
    this.viewStaticAmount = viewStaticAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmActivityMethodYapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityMethodYapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually below rather than by the inflater; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.pm_activity_method_yape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityMethodYapeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so a break leaves it naming the view that was absent; the
    // nineteen checks run in field order. For example, if btnPay and inputPhone are both missing,
    // only btnPay is reported, since it is checked first.
    missingId: {
      id = R.id.btnPay;
      // The lookup returns a generic View subtype, and the assignment casts it: a view with this
      // id but of another class raises ClassCastException here instead of returning null.
      PMFormButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnReturn;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.btnShowHelpYapeOTP;
      ImageButton btnShowHelpYapeOTP = ViewBindings.findChildViewById(rootView, id);
      if (btnShowHelpYapeOTP == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageMerchantLogo;
      ImageView imageMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchantLogo == null) {
        break missingId;
      }

      id = R.id.imageProviderLogo;
      ImageView imageProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageProviderLogo == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      PMFormInput inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.inputYapeCode;
      Pinview inputYapeCode = ViewBindings.findChildViewById(rootView, id);
      if (inputYapeCode == null) {
        break missingId;
      }

      id = R.id.labelAmount;
      TextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelOperationNumber;
      TextView labelOperationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelOperationNumber == null) {
        break missingId;
      }

      id = R.id.labelStaticTotalPay;
      TextView labelStaticTotalPay = ViewBindings.findChildViewById(rootView, id);
      if (labelStaticTotalPay == null) {
        break missingId;
      }

      id = R.id.lineSeparator;
      // Any View class satisfies this lookup, so only the absence of the id can make it fail.
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.progressForm;
      ProgressBar progressForm = ViewBindings.findChildViewById(rootView, id);
      if (progressForm == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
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

      id = R.id.viewHeader;
      ConstraintLayout viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      id = R.id.viewStaticAmount;
      ConstraintLayout viewStaticAmount = ViewBindings.findChildViewById(rootView, id);
      if (viewStaticAmount == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new PmActivityMethodYapeBinding((ConstraintLayout) rootView, btnPay, btnReturn,
          btnShowHelpYapeOTP, constraintLayout, imageMerchantLogo, imageProviderLogo, imageView2,
          inputPhone, inputYapeCode, labelAmount, labelOperationNumber, labelStaticTotalPay,
          lineSeparator, progressForm, textView, viewBody, viewFooter, viewHeader,
          viewStaticAmount);
    }
    // Resolves the numeric id to its full resource name, giving, for a missing btnShowHelpYapeOTP,
    // a message ending in package:id/btnShowHelpYapeOTP; an id unknown to the resources would
    // instead throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
