/*
 * Binds the tds_activity_challenge layout's views to typed final fields so callers reach them
 * without repeated lookups. Both inflate overloads inflate the layout and pass the resulting root
 * to bind. bind looks up each required child by id, then either builds the binding through the
 * private constructor or throws, naming the first id it could not find. The root must itself be a
 * ConstraintLayout, because bind casts it.
 */
package com.zenvevan.securekey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.securekey.R;

public final class TdsActivityChallengeBinding implements ViewBinding {
  /**
   * Root of the hierarchy. It is the same object as contentChallengeActivityView, because bind
   * passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelChanllenge;

  /**
   * Not looked up by id: bind assigns the root itself here, so this field and getRoot() return one
   * instance.
   */
  @NonNull
  public final ConstraintLayout contentChallengeActivityView;

  @NonNull
  public final ConstraintLayout fragmentContainer;

  @NonNull
  public final TextView secureTitle;

  @NonNull
  public final Toolbar topBar;

  private TdsActivityChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelChanllenge,
      @NonNull ConstraintLayout contentChallengeActivityView,
      @NonNull ConstraintLayout fragmentContainer, @NonNull TextView secureTitle,
      @NonNull Toolbar topBar) {
    this.rootView = rootView;
    this.btnCancelChanllenge = btnCancelChanllenge;
    this.contentChallengeActivityView = contentChallengeActivityView;
    this.fragmentContainer = fragmentContainer;
    this.secureTitle = secureTitle;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsActivityChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent, so nothing is attached and no container supplies layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsActivityChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even when a parent is given, because attaching inside inflate would
    // return the parent rather than the layout root that bind needs. The parent still supplies
    // layout params. attachToParent true needs a non-null parent, since addView is then called on
    // it directly.
    View root = inflater.inflate(R.layout.tds_activity_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsActivityChallengeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      id = R.id.btn_cancel_chanllenge;
      Button btnCancelChanllenge = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelChanllenge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is any other type of view.
      ConstraintLayout contentChallengeActivityView = (ConstraintLayout) rootView;

      id = R.id.fragmentContainer;
      ConstraintLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.secure_Title;
      TextView secureTitle = ViewBindings.findChildViewById(rootView, id);
      if (secureTitle == null) {
        break missingId;
      }

      id = R.id.topBar;
      Toolbar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new TdsActivityChallengeBinding((ConstraintLayout) rootView, btnCancelChanllenge,
          contentChallengeActivityView, fragmentContainer, secureTitle, topBar);
    }
    // If only topBar is absent, the message ends in "id/topBar", because getResourceName returns
    // the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
