/*
 * Binds one image cell made of a rounded image view and a separate shimmer view inside a
 * FrameLayout root. inflate builds the tree and calls bind, which finds imageView and then
 * shimmerView, and throws a NullPointerException naming whichever is missing first.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmItemSimpleImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final com.zenvevan.payme.core.util.components.PMRoundImageView imageView;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup, and callers can only
   * use View methods on it without a cast.
   */
  @NonNull
  public final View shimmerView;

  /**
   * Private, so instances come only from bind with both children verified.
   */
  private PmItemSimpleImageBinding(@NonNull FrameLayout rootView,
      @NonNull com.zenvevan.payme.core.util.components.PMRoundImageView imageView,
      @NonNull View shimmerView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.shimmerView = shimmerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmItemSimpleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmItemSimpleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; addView below attaches the cell and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pm_item_simple_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmItemSimpleImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      // The lookup result is assigned to the custom rounded image type, so the layout's view with
      // this id must be of that class.
      com.zenvevan.payme.core.util.components.PMRoundImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.shimmerView;
      View shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with another root class throws
      // ClassCastException here.
      return new PmItemSimpleImageBinding((FrameLayout) rootView, imageView, shimmerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
