/*
 * Holds typed references to the progress bar and web view of one inflated redirect layout. The
 * inflate overloads build the view tree and pass it to bind, which returns a binding only when
 * both children are found and throws otherwise.
 */
package com.zenvevan.payme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.payme.R;

public final class PmFragmentMredirectwebProcessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingWebView;

  @NonNull
  public final WebView webProcessor;

  /**
   * Private, so an instance comes only from bind, after both lookups have succeeded.
   */
  private PmFragmentMredirectwebProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingWebView, @NonNull WebView webProcessor) {
    this.rootView = rootView;
    this.loadingWebView = loadingWebView;
    this.webProcessor = webProcessor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmFragmentMredirectwebProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmFragmentMredirectwebProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout parameters; attaching happens separately
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.pm_fragment_mredirectweb_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmFragmentMredirectwebProcessBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view; for
    // example, a missing webProcessor gives a message ending in its "package:id/webProcessor"
    // resource name.
    missingId: {
      id = R.id.loadingWebView;
      ProgressBar loadingWebView = ViewBindings.findChildViewById(rootView, id);
      if (loadingWebView == null) {
        break missingId;
      }

      id = R.id.webProcessor;
      WebView webProcessor = ViewBindings.findChildViewById(rootView, id);
      if (webProcessor == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // with ClassCastException.
      return new PmFragmentMredirectwebProcessBinding((ConstraintLayout) rootView, loadingWebView,
          webProcessor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
