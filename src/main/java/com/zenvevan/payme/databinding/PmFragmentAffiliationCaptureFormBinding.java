/*
 * Gives typed access to the views of the pm_fragment_affiliation_capture_form layout, which is a
 * card entry form built from PMFormInput fields, a card preview, a save checkbox and a footer
 * button. Both inflate methods feed their new root into bind, and bind can also be called alone on
 * a tree inflated elsewhere. bind resolves the nineteen required child ids one by one and stops at
 * the first that is absent, throwing with its resource name. Only when every lookup succeeds does
 * it call the private constructor. The constructor stores the references once in final fields.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.zenvevan.payme.core.util.components.PMFormButton;
import com.zenvevan.payme.core.util.components.PMFormInput;
import com.zenvevan.payme.core.util.components.cardview.PMCreditCardView;

/**
 * Final class with a private constructor, so bind is the only way to obtain an instance.
 */
public final class PmFragmentAffiliationCaptureFormBinding implements ViewBinding {
  /**
   * Private root; callers reach it through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PMFormButton btnContinue;

  /**
   * Typed CheckBox, so its checked state and checked-change listener are what callers use, not
   * only click handling.
   */
  @NonNull
  public final CheckBox btnSaveCard;

  @NonNull
  public final ImageButton btnShowHelpCvv;

  @NonNull
  public final LinearLayout contentFormInputs;

  /**
   * Custom card preview view. This binding does not connect it to the inputs; any syncing with the
   * typed values is left to the caller.
   */
  @NonNull
  public final PMCreditCardView creditCardView;

  @NonNull
  public final ImageView imageProviderLogo;

  /**
   * Six fields share the PMFormInput type. Any input handling they have comes from that class, not
   * from this binding.
   */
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
  public final TextView labelReminder;

  @NonNull
  public final TextView labelReminderValidation;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ConstraintLayout parentCVV;

  @NonNull
  public final LinearLayout parentExpireDateCVV;

  @NonNull
  public final LinearLayout parentFullName;

  @NonNull
  public final ConstraintLayout viewFooter;

  private PmFragmentAffiliationCaptureFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull PMFormButton btnContinue, @NonNull CheckBox btnSaveCard,
      @NonNull ImageButton btnShowHelpCvv, @NonNull LinearLayout contentFormInputs,
      @NonNull PMCreditCardView creditCardView, @NonNull ImageView imageProviderLogo,
      @NonNull PMFormInput inputCVV, @NonNull PMFormInput inputCardHolderEmail,
      @NonNull PMFormInput inputCardHolderLastName, @NonNull PMFormInput inputCardHolderName,
      @NonNull PMFormInput inputCardNumber, @NonNull PMFormInput inputExpirationDate,
      @NonNull TextView labelReminder, @NonNull TextView labelReminderValidation,
      @NonNull View lineSeparator, @NonNull ConstraintLayout parentCVV,
      @NonNull LinearLayout parentExpireDateCVV, @NonNull LinearLayout parentFullName,
      @NonNull ConstraintLayout viewFooter) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnSaveCard = btnSaveCard;
    this.btnShowHelpCvv = btnShowHelpCvv;
    this.contentFormInputs = contentFormInputs;
    this.creditCardView = creditCardView;
    this.imageProviderLogo = imageProviderLogo;
    this.inputCVV = inputCVV;
    this.inputCardHolderEmail = inputCardHolderEmail;
    this.inputCardHolderLastName = inputCardHolderLastName;
    this.inputCardHolderName = inputCardHolderName;
    this.inputCardNumber = inputCardNumber;
    this.inputExpirationDate = inputExpirationDate;
    this.labelReminder = labelReminder;
    this.labelReminderValidation = labelReminderValidation;
    this.lineSeparator = lineSeparator;
    this.parentCVV = parentCVV;
    this.parentExpireDateCVV = parentExpireDateCVV;
    this.parentFullName = parentFullName;
    this.viewFooter = viewFooter;
  }

  /**
   * Returns the root handed to bind, typed as ConstraintLayout for callers that need the concrete
   * layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with a null parent and no attaching. The root's own layout parameters are therefore
   * dropped until something adds it to a container.
   */
  @NonNull
  public static PmFragmentAffiliationCaptureFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentAffiliationCaptureFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so inflation never attaches. A non-null parent is still used to
    // generate layout parameters for the root.
    View root = inflater.inflate(R.layout.pm_fragment_affiliation_capture_form, parent, false);
    // Attaching is done here instead; parent must be non-null whenever attachToParent is true, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs the root to be a ConstraintLayout whose tree contains all nineteen ids. A missing id
   * throws a NullPointerException, and a root of another type fails the cast with a
   * ClassCastException.
   */
  @NonNull
  public static PmFragmentAffiliationCaptureFormBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the block is left early it carries the id that failed.
    int id;
    // Every lookup that returns null jumps out of this block to the error lines. Success returns
    // from inside the block, so the error lines are never reached on that path.
    missingId: {
      id = R.id.btnContinue;
      PMFormButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      // Order matters only for reporting. With both inputCVV and viewFooter absent, inputCVV is
      // checked first, so only it is named.
      if (btnContinue == null) {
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

      id = R.id.contentFormInputs;
      LinearLayout contentFormInputs = ViewBindings.findChildViewById(rootView, id);
      if (contentFormInputs == null) {
        break missingId;
      }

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

      id = R.id.labelReminder;
      TextView labelReminder = ViewBindings.findChildViewById(rootView, id);
      if (labelReminder == null) {
        break missingId;
      }

      id = R.id.labelReminderValidation;
      TextView labelReminderValidation = ViewBindings.findChildViewById(rootView, id);
      if (labelReminderValidation == null) {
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

      id = R.id.viewFooter;
      ConstraintLayout viewFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewFooter == null) {
        break missingId;
      }

      // The cast is unchecked at compile time and holds only for a layout whose root element is a
      // ConstraintLayout.
      return new PmFragmentAffiliationCaptureFormBinding((ConstraintLayout) rootView, btnContinue,
          btnSaveCard, btnShowHelpCvv, contentFormInputs, creditCardView, imageProviderLogo,
          inputCVV, inputCardHolderEmail, inputCardHolderLastName, inputCardHolderName,
          inputCardNumber, inputExpirationDate, labelReminder, labelReminderValidation,
          lineSeparator, parentCVV, parentExpireDateCVV, parentFullName, viewFooter);
    }
    // getResourceName yields the full name. For example, a missing btnSaveCard gives a name of the
    // form package:id/btnSaveCard, which is then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used to signal the missing view, so it reaches the caller at the
    // point of inflation or binding, not at the first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
