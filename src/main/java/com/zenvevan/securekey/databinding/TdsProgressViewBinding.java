/*
 * Binds the tds_progress_view layout's ConstraintLayout root and four child views to final fields.
 * Both inflate overloads inflate the layout and pass the root to bind. bind looks up each child by
 * id in field order, and builds the binding only if all of them are found. Otherwise it throws,
 * naming the first missing id.
 */
package com.zenvevan.securekey.databinding;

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

import com.zenvevan.securekey.R;

public final class TdsProgressViewBinding implements ViewBinding {
  /**
   * Reached only through getRoot(); bind stores the cast root here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id among the root's descendants, so it is a separate view from the root, not an alias
   * of it.
   */
  @NonNull
  public final ConstraintLayout contentLoading;

  @NonNull
  public final ImageView imgDirectoryServer;

  @NonNull
  public final TextView labelStatusTransaction;

  @NonNull
  public final ProgressBar loadingTransaction;

  private TdsProgressViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLoading, @NonNull ImageView imgDirectoryServer,
      @NonNull TextView labelStatusTransaction, @NonNull ProgressBar loadingTransaction) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.imgDirectoryServer = imgDirectoryServer;
    this.labelStatusTransaction = labelStatusTransaction;
    this.loadingTransaction = loadingTransaction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root for bind. When attachToParent is
    // true, parent must be non-null, because addView is then called on it directly.
    View root = inflater.inflate(R.layout.tds_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsProgressViewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      // If several ids are missing, the exception names content_loading first, because lookups
      // stop at the first failure.
      id = R.id.content_loading;
      ConstraintLayout contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }

      id = R.id.img_directory_server;
      ImageView imgDirectoryServer = ViewBindings.findChildViewById(rootView, id);
      if (imgDirectoryServer == null) {
        break missingId;
      }

      id = R.id.label_status_transaction;
      TextView labelStatusTransaction = ViewBindings.findChildViewById(rootView, id);
      if (labelStatusTransaction == null) {
        break missingId;
      }

      id = R.id.loading_transaction;
      ProgressBar loadingTransaction = ViewBindings.findChildViewById(rootView, id);
      if (loadingTransaction == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new TdsProgressViewBinding((ConstraintLayout) rootView, contentLoading,
          imgDirectoryServer, labelStatusTransaction, loadingTransaction);
    }
    // If only loading_transaction is absent, the message ends in "id/loading_transaction".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
