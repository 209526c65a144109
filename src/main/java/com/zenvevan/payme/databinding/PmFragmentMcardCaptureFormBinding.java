/*
 * Resolves the views of layout pm_fragment_mcard_capture_form into one object with a typed final
 * field per view. The layout has a ConstraintLayout root holding custom form inputs, buttons, a
 * check box, a progress bar and nested containers. Callers either inflate the layout with inflate,
 * which ends in bind, or hand an already inflated root straight to bind. bind looks up the 25
 * child views by id in a fixed order and calls the private constructor only when every lookup
 * succeeds. Otherwise it throws, naming the first id that was not found. The binding holds no
 * other state, and each field refers to the view found at bind time.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;
import com.zenvevan.payme.core.util.components.PMCuotasInput;
import com.zenvevan.payme.core.util.components.PMFormButton;
import com.zenvevan.payme.core.util.components.PMFormInput;
import com.zenvevan.payme.core.util.components.cardview.PMCreditCardView;

public final class PmFragmentMcardCaptureFormBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the very object passed to bind, cast to
   * ConstraintLayout, not a copy.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is assigned once by the constructor from a lookup in bind,
   * so it is non-null once the binding exists and can never point at another view.
   */
  @NonNull
  public final PMFormButton btnPay;

  @NonNull
  public final CheckBox btnSaveCard;

  @NonNull
  public final ImageButton btnShowHelpCvv;

  @NonNull
  public final ConstraintLayout contentCardForm;

  @NonNull
  public final FrameLayout contentInputInstallments;

  @NonNull
  public final ConstraintLayout contentInstallmentsForm;

  @NonNull
  public final PMCreditCardView creditCardView;

  @NonNull
  public final ImageView imageProviderLogo;

  @NonNull
  public final PMFormInput inputCVV;

  @NonNull
  public final PMFormInput inputCardHolderEmail;

  @NonNull
  public final PMFormInput inputCardHolderLastName;

  @NonNull
  public final PMFormInput inputCardHolderName;

  @NonNull
  public final PMFormInput inputCardNumber;

  @NonNull
  public final PMFormInput inputExpirationDate;

  @NonNull
  public final PMCuotasInput inputInstallments;

  @NonNull
  public final TextView labelAmount;

  @NonNull
  public final TextView labelReminder;

  @NonNull
  public final TextView labelStaticTotalPay;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout parentCVV;

  @NonNull
  public final LinearLayout parentExpireDateCVV;

  @NonNull
  public final LinearLayout parentFullName;

  @NonNull
  public final ProgressBar progressForm;

  @NonNull
  public final ConstraintLayout viewFooter;

  @NonNull
  public final ConstraintLayout viewStaticAmount;

  /**
   * Only bind calls this, so every instance has passed all lookups. Many parameters share a type
   * (six PMFormInput, six ConstraintLayout counting rootView), so swapping two same-typed
   * arguments in the call from bind would still compile but attach a field to the wrong view.
   */
  private PmFragmentMcardCaptureFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnPay, @NonNull CheckBox btnSaveCard,
      @NonNull ImageButton btnShowHelpCvv, @NonNull ConstraintLayout contentCardForm,
      @NonNull FrameLayout contentInputInstallments,
      @NonNull ConstraintLayout contentInstallmentsForm,
      @NonNull PMCreditCardView creditCardView, @NonNull ImageView imageProviderLogo,
      @NonNull PMFormInput inputCVV, @NonNull PMFormInput inputCardHolderEmail,
      @NonNull PMFormInput inputCardHolderLastName, @NonNull PMFormInput inputCardHolderName,
      @NonNull PMFormInput inputCardNumber, @NonNull PMFormInput inputExpirationDate,
      @NonNull PMCuotasInput inputInstallments, @NonNull TextView labelAmount,
      @NonNull TextView labelReminder, @NonNull TextView labelStaticTotalPay,
      @NonNull View lineSeparator, @NonNull ConstraintLayout parentCVV,
      @NonNull LinearLayout parentExpireDateCVV, @NonNull LinearLayout parentFullName,
      @NonNull ProgressBar progressForm, @NonNull ConstraintLayout viewFooter,
      @NonNull ConstraintLayout viewStaticAmount) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.btnSaveCard = btnSaveCard;
    this.btnShowHelpCvv = btnShowHelpCvv;
    this.contentCardForm = contentCardForm;
    this.contentInputInstallments = contentInputInstallments;
    this.contentInstallmentsForm = contentInstallmentsForm;
    this.creditCardView = creditCardView;
    this.imageProviderLogo = imageProviderLogo;
    this.inputCVV = inputCVV;
    this.inputCardHolderEmail = inputCardHolderEmail;
    this.inputCardHolderLastName = inputCardHolderLastName;
    this.inputCardHolderName = inputCardHolderName;
    this.inputCardNumber = inputCardNumber;
    this.inputExpirationDate = inputExpirationDate;
    this.inputInstallments = inputInstallments;
    this.labelAmount = labelAmount;
    this.labelReminder = labelReminder;
    this.labelStaticTotalPay = labelStaticTotalPay;
    this.lineSeparator = lineSeparator;
    this.parentCVV = parentCVV;
    this.parentExpireDateCVV = parentExpireDateCVV;
    this.parentFullName = parentFullName;
    this.progressForm = progressForm;
    this.viewFooter = viewFooter;
    this.viewStaticAmount = viewStaticAmount;
  }

  /**
   * Returns the root held since construction; use this view, not one of the fields, when adding
   * the layout to a parent or handing it to a host.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and its layout_ attributes are not
   * resolved against any parent's LayoutParams; the caller must add getRoot() wherever it belongs.
   */
  @NonNull
  public static PmFragmentMcardCaptureFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMcardCaptureFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // Attachment is always false here and done explicitly below, so inflate returns the root
    // itself rather than the parent.
    View root = inflater.inflate(R.layout.pm_fragment_mcard_capture_form, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it;
    // with false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so freshly inflated roots and roots supplied directly to bind
    // go through the same lookups and the same failure.
    return bind(root);
  }

  @NonNull
  public static PmFragmentMcardCaptureFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block. That skips the constructor call at its end
    // and falls through to the throw below, with id still holding the id that failed.
    missingId: {
      // Lookups run in this order and stop at the first miss, so only one missing view is ever
      // reported. If btnPay is present but btnSaveCard is not, id ends as R.id.btnSaveCard and no
      // later view is searched.
      id = R.id.btnPay;
      // The result is cast to the declared variable type on assignment. A view that has this id
      // but a different class raises ClassCastException here instead of the missing-view error.
      PMFormButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnSaveCard;
      CheckBox btnSaveCard = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveCard == null) {
        break missingId;
      }

      id = R.id.btnShowHelpCvv;
      ImageButton btnShowHelpCvv = ViewBindings.findChildViewById(rootView, id);
      if (btnShowHelpCvv == null) {
        break missingId;
      }

      id = R.id.contentCardForm;
      ConstraintLayout contentCardForm = ViewBindings.findChildViewById(rootView, id);
      if (contentCardForm == null) {
        break missingId;
      }

      id = R.id.contentInputInstallments;
      FrameLayout contentInputInstallments = ViewBindings.findChildViewById(rootView, id);
      if (contentInputInstallments == null) {
        break missingId;
      }

      id = R.id.contentInstallmentsForm;
      ConstraintLayout contentInstallmentsForm = ViewBindings.findChildViewById(rootView, id);
      if (contentInstallmentsForm == null) {
        break missingId;
      }

      // Custom view types such as PMCreditCardView and PMCuotasInput are matched the same way, so
      // the layout must declare these classes or subclasses under these ids.
      id = R.id.creditCardView;
      PMCreditCardView creditCardView = ViewBindings.findChildViewById(rootView, id);
      if (creditCardView == null) {
        break missingId;
      }

      id = R.id.imageProviderLogo;
      ImageView imageProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageProviderLogo == null) {
        break missingId;
      }

      id = R.id.inputCVV;
      PMFormInput inputCVV = ViewBindings.findChildViewById(rootView, id);
      if (inputCVV == null) {
        break missingId;
      }

      id = R.id.inputCardHolderEmail;
      PMFormInput inputCardHolderEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputCardHolderEmail == null) {
        break missingId;
      }

      id = R.id.inputCardHolderLastName;
      PMFormInput inputCardHolderLastName = ViewBindings.findChildViewById(rootView, id);
      if (inputCardHolderLastName == null) {
        break missingId;
      }

      id = R.id.inputCardHolderName;
      PMFormInput inputCardHolderName = ViewBindings.findChildViewById(rootView, id);
      if (inputCardHolderName == null) {
        break missingId;
      }

      id = R.id.inputCardNumber;
      PMFormInput inputCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputCardNumber == null) {
        break missingId;
      }

      id = R.id.inputExpirationDate;
      PMFormInput inputExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (inputExpirationDate == null) {
        break missingId;
      }

      id = R.id.inputInstallments;
      PMCuotasInput inputInstallments = ViewBindings.findChildViewById(rootView, id);
      if (inputInstallments == null) {
        break missingId;
      }

      id = R.id.labelAmount;
      TextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelReminder;
      TextView labelReminder = ViewBindings.findChildViewById(rootView, id);
      if (labelReminder == null) {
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

      id = R.id.parentCVV;
      ConstraintLayout parentCVV = ViewBindings.findChildViewById(rootView, id);
      if (parentCVV == null) {
        break missingId;
      }

      id = R.id.parentExpireDateCVV;
      LinearLayout parentExpireDateCVV = ViewBindings.findChildViewById(rootView, id);
      if (parentExpireDateCVV == null) {
        break missingId;
      }

      id = R.id.parentFullName;
      LinearLayout parentFullName = ViewBindings.findChildViewById(rootView, id);
      if (parentFullName == null) {
        break missingId;
      }

      // A missing view this late in the order, such as progressForm, is detected only after the 22
      // lookups before it have succeeded.
      id = R.id.progressForm;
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

      // Reached only when all 25 lookups succeeded. The root itself must also be a
      // ConstraintLayout, or this cast throws ClassCastException even though every child was
      // found.
      return new PmFragmentMcardCaptureFormBinding((ConstraintLayout) rootView, btnPay, btnSaveCard,
          btnShowHelpCvv, contentCardForm, contentInputInstallments, contentInstallmentsForm,
          creditCardView, imageProviderLogo, inputCVV, inputCardHolderEmail, inputCardHolderLastName,
          inputCardHolderName, inputCardNumber, inputExpirationDate, inputInstallments, labelAmount,
          labelReminder, labelStaticTotalPay, lineSeparator, parentCVV, parentExpireDateCVV,
          parentFullName, progressForm, viewFooter, viewStaticAmount);
    }
    // getResourceName yields the full package:type/entry form, so a missing inputCVV gives a name
    // ending in id/inputCVV.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is an unchecked NullPointerException, so callers of inflate or bind get no checked
    // signal, and a layout lacking a required id fails at its first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
