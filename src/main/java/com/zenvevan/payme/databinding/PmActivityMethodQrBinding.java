/*
 * Inflates the pm_activity_method_qr layout, or wraps a view tree already inflated from it, and
 * looks up six required child views by id, keeping them in public final fields so callers can
 * reach them without findViewById. Both inflate overloads end in bind, and bind is the only caller
 * of the private constructor. An instance therefore exists only when every listed view was found.
 * If any view is absent, bind throws a NullPointerException that names the id. getRoot hands back
 * the layout's top-level ConstraintLayout.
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

public final class PmActivityMethodQrBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout so
   * callers need no cast.
   */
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

  @NonNull
  public final ConstraintLayout viewContentFragment;

  @NonNull
  public final ConstraintLayout viewHeader;

  private PmActivityMethodQrBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReturn,
      @NonNull ImageView imageMerchantLogo, @NonNull TextView labelOperationNumber,
      @NonNull ProgressBar progressForm, @NonNull ConstraintLayout viewContentFragment,
      @NonNull ConstraintLayout viewHeader) {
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

  /**
   * With a null parent the XML root's layout_* attributes have no parent type to build
   * LayoutParams from, so whoever later adds the root to a container supplies them.
   */
  @NonNull
  public static PmActivityMethodQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmActivityMethodQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the view is added by hand below, so parent only serves
    // to build the root's LayoutParams; when attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.pm_activity_method_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmActivityMethodQrBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id that failed;
    // lookups run in field order and stop at the first missing view.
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
      ConstraintLayout viewContentFragment = ViewBindings.findChildViewById(rootView, id);
      if (viewContentFragment == null) {
        break missingId;
      }

      id = R.id.viewHeader;
      ConstraintLayout viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      // The cast requires the layout's own root to be a ConstraintLayout; any other root type
      // fails here with ClassCastException even when every child was found.
      return new PmActivityMethodQrBinding((ConstraintLayout) rootView, btnReturn,
          imageMerchantLogo, labelOperationNumber, progressForm, viewContentFragment, viewHeader);
    }
    // Reached only through a break. If btnReturn is missing, the message reads "Missing required
    // view with ID: " followed by its full resource name in the form package:id/btnReturn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
