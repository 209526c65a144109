/*
 * Binds the pm_activity_method_pefectivo layout: a button, the merchant logo image, an operation
 * number label, a ProgressBar and two ConstraintLayout containers, one of them under the id
 * viewContentFragment. inflate creates the view tree, and bind walks the six ids in a fixed order.
 * bind builds the binding only if all six resolve; otherwise it throws a NullPointerException
 * carrying the missing resource name. Callers receive views only; this class sets no text,
 * visibility or listeners.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmActivityMethodPefectivoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReturn;

  @NonNull
  public final ImageView imageMerchantLogo;

  @NonNull
  public final TextView labelOperationNumber;

  @NonNull
  public final ProgressBar progressForm;

  /**
   * Only located here, as a ConstraintLayout; whatever is placed inside it is handled by code
   * outside this class.
   */
  @NonNull
  public final ConstraintLayout viewContentFragment;

  @NonNull
  public final ConstraintLayout viewHeader;

  private PmActivityMethodPefectivoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReturn, @NonNull ImageView imageMerchantLogo,
      @NonNull TextView labelOperationNumber, @NonNull ProgressBar progressForm,
      @NonNull ConstraintLayout viewContentFragment, @NonNull ConstraintLayout viewHeader) {
    this.rootView = rootView;
    this.btnReturn = btnReturn;
    this.imageMerchantLogo = imageMerchantLogo;
    this.labelOperationNumber = labelOperationNumber;
    this.progressForm = progressForm;
    this.viewContentFragment = viewContentFragment;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmActivityMethodPefectivoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityMethodPefectivoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root rather than parent.
    // The root is then added by hand only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.pm_activity_method_pefectivo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityMethodPefectivoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnReturn;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.imageMerchantLogo;
      ImageView imageMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchantLogo == null) {
        break missingId;
      }

      id = R.id.labelOperationNumber;
      TextView labelOperationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelOperationNumber == null) {
        break missingId;
      }

      id = R.id.progressForm;
      ProgressBar progressForm = ViewBindings.findChildViewById(rootView, id);
      if (progressForm == null) {
        break missingId;
      }

      id = R.id.viewContentFragment;
      // A view found under this id that is not a ConstraintLayout throws ClassCastException on
      // this assignment rather than breaking out of the block.
      ConstraintLayout viewContentFragment = ViewBindings.findChildViewById(rootView, id);
      if (viewContentFragment == null) {
        break missingId;
      }

      id = R.id.viewHeader;
      ConstraintLayout viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      // Reached only after all six lookups pass; the root must be a ConstraintLayout for the cast.
      return new PmActivityMethodPefectivoBinding((ConstraintLayout) rootView, btnReturn,
          imageMerchantLogo, labelOperationNumber, progressForm, viewContentFragment, viewHeader);
    }
    // Example: with btnReturn and imageMerchantLogo present but labelOperationNumber missing, id
    // is R.id.labelOperationNumber and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
