/*
 * Binds the tds_fragment_challenge layout to a ConstraintLayout root plus 26 child views, each
 * held in a public final field. Either inflate overload inflates the layout and passes the root to
 * bind. bind looks up every child by id in a fixed sequence, then either constructs the binding or
 * throws. A binding is never built with only some of its views, so every field is non-null once
 * bind returns. The instance keeps references to the whole view tree for as long as it is held.
 */
package com.zenvevan.securekey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvevan.securekey.R;

/**
 * Instances come only from bind, through the private constructor. The fields are final, so a
 * binding always refers to the views present when bind ran.
 */
public final class TdsFragmentChallengeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(). Unlike the activity binding, no public field aliases the root
   * here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnChallengeResend;

  @NonNull
  public final Button btnChallengeSub;

  /**
   * Declared as LinearLayout. findChildViewById is generic, so a view of another class under
   * challenge_data fails with ClassCastException at the assignment in bind rather than with the
   * missing-view error.
   */
  @NonNull
  public final LinearLayout challengeData;

  @NonNull
  public final ImageView challengeImgIndicator;

  @NonNull
  public final TextView challengeInfoHeader;

  @NonNull
  public final TextView challengeInfoLabel;

  @NonNull
  public final TextView challengeInfoText;

  @NonNull
  public final TextView expandInfoLabel;

  @NonNull
  public final TextView expandInfoText;

  /**
   * A Guideline is a View subclass, so it is found and required like the others; if it is absent,
   * the whole binding fails.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgIssuer;

  @NonNull
  public final ImageView imgPaymentSystem;

  @NonNull
  public final TextView labelCreatingChallenge;

  @NonNull
  public final ProgressBar progressCreatingChallenge;

  @NonNull
  public final ConstraintLayout viewBrandingZone;

  @NonNull
  public final ScrollView viewChallenge;

  @NonNull
  public final ConstraintLayout viewChallengeZone;

  @NonNull
  public final ConstraintLayout viewCreatingChallenge;

  @NonNull
  public final ConstraintLayout viewExpandInfo;

  @NonNull
  public final ConstraintLayout viewInformationZone;

  @NonNull
  public final ConstraintLayout viewWhitelistingZone;

  @NonNull
  public final ConstraintLayout viewWhyInfo;

  /**
   * The WebView already exists once inflation finishes, before bind runs; bind only finds it and
   * stores the reference.
   */
  @NonNull
  public final WebView webChallenge;

  @NonNull
  public final CheckBox whitelistCheckbox;

  @NonNull
  public final TextView whyInfoLabel;

  @NonNull
  public final TextView whyInfoText;

  /**
   * Many parameters share a type, such as eleven TextViews and eight ConstraintLayouts. The
   * compiler cannot catch two swapped arguments, so the argument list in bind must keep exactly
   * this order or fields will point at the wrong views.
   */
  private TdsFragmentChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChallengeResend, @NonNull Button btnChallengeSub,
      @NonNull LinearLayout challengeData, @NonNull ImageView challengeImgIndicator,
      @NonNull TextView challengeInfoHeader, @NonNull TextView challengeInfoLabel,
      @NonNull TextView challengeInfoText, @NonNull TextView expandInfoLabel,
      @NonNull TextView expandInfoText, @NonNull Guideline guideline, @NonNull ImageView imgIssuer,
      @NonNull ImageView imgPaymentSystem, @NonNull TextView labelCreatingChallenge,
      @NonNull ProgressBar progressCreatingChallenge, @NonNull ConstraintLayout viewBrandingZone,
      @NonNull ScrollView viewChallenge, @NonNull ConstraintLayout viewChallengeZone,
      @NonNull ConstraintLayout viewCreatingChallenge, @NonNull ConstraintLayout viewExpandInfo,
      @NonNull ConstraintLayout viewInformationZone,
      @NonNull ConstraintLayout viewWhitelistingZone, @NonNull ConstraintLayout viewWhyInfo,
      @NonNull WebView webChallenge, @NonNull CheckBox whitelistCheckbox,
      @NonNull TextView whyInfoLabel, @NonNull TextView whyInfoText) {
    this.rootView = rootView;
    this.btnChallengeResend = btnChallengeResend;
    this.btnChallengeSub = btnChallengeSub;
    this.challengeData = challengeData;
    this.challengeImgIndicator = challengeImgIndicator;
    this.challengeInfoHeader = challengeInfoHeader;
    this.challengeInfoLabel = challengeInfoLabel;
    this.challengeInfoText = challengeInfoText;
    this.expandInfoLabel = expandInfoLabel;
    this.expandInfoText = expandInfoText;
    this.guideline = guideline;
    this.imgIssuer = imgIssuer;
    this.imgPaymentSystem = imgPaymentSystem;
    this.labelCreatingChallenge = labelCreatingChallenge;
    this.progressCreatingChallenge = progressCreatingChallenge;
    this.viewBrandingZone = viewBrandingZone;
    this.viewChallenge = viewChallenge;
    this.viewChallengeZone = viewChallengeZone;
    this.viewCreatingChallenge = viewCreatingChallenge;
    this.viewExpandInfo = viewExpandInfo;
    this.viewInformationZone = viewInformationZone;
    this.viewWhitelistingZone = viewWhitelistingZone;
    this.viewWhyInfo = viewWhyInfo;
    this.webChallenge = webChallenge;
    this.whitelistCheckbox = whitelistCheckbox;
    this.whyInfoLabel = whyInfoLabel;
    this.whyInfoText = whyInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view handed to bind, already typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static TdsFragmentChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root rather than the parent; the parent
    // is still used for layout params. When attachToParent is true, parent must be non-null, since
    // addView is called on it unguarded.
    View root = inflater.inflate(R.layout.tds_fragment_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding go through the same path, so a layout without one of the ids fails
    // here just as a direct bind call would.
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChallengeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      // Lookups run in field order. When several ids are missing, only the first one in this
      // sequence appears in the exception.
      id = R.id.btn_challenge_resend;
      // findChildViewById searches the root's descendants, not the root itself, so an id placed on
      // the root view would count as missing.
      Button btnChallengeResend = ViewBindings.findChildViewById(rootView, id);
      if (btnChallengeResend == null) {
        break missingId;
      }

      id = R.id.btn_challenge_sub;
      Button btnChallengeSub = ViewBindings.findChildViewById(rootView, id);
      if (btnChallengeSub == null) {
        break missingId;
      }

      id = R.id.challenge_data;
      LinearLayout challengeData = ViewBindings.findChildViewById(rootView, id);
      if (challengeData == null) {
        break missingId;
      }

      id = R.id.challenge_img_indicator;
      ImageView challengeImgIndicator = ViewBindings.findChildViewById(rootView, id);
      if (challengeImgIndicator == null) {
        break missingId;
      }

      id = R.id.challenge_info_header;
      TextView challengeInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (challengeInfoHeader == null) {
        break missingId;
      }

      id = R.id.challenge_info_label;
      TextView challengeInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (challengeInfoLabel == null) {
        break missingId;
      }

      id = R.id.challenge_info_text;
      TextView challengeInfoText = ViewBindings.findChildViewById(rootView, id);
      if (challengeInfoText == null) {
        break missingId;
      }

      id = R.id.expand_info_label;
      TextView expandInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (expandInfoLabel == null) {
        break missingId;
      }

      id = R.id.expand_info_text;
      TextView expandInfoText = ViewBindings.findChildViewById(rootView, id);
      if (expandInfoText == null) {
        break missingId;
      }

      // Once this lookup succeeds, ten of the 26 views are verified.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_issuer;
      ImageView imgIssuer = ViewBindings.findChildViewById(rootView, id);
      if (imgIssuer == null) {
        break missingId;
      }

      id = R.id.img_payment_system;
      ImageView imgPaymentSystem = ViewBindings.findChildViewById(rootView, id);
      if (imgPaymentSystem == null) {
        break missingId;
      }

      id = R.id.label_creating_challenge;
      TextView labelCreatingChallenge = ViewBindings.findChildViewById(rootView, id);
      if (labelCreatingChallenge == null) {
        break missingId;
      }

      id = R.id.progress_creating_challenge;
      ProgressBar progressCreatingChallenge = ViewBindings.findChildViewById(rootView, id);
      if (progressCreatingChallenge == null) {
        break missingId;
      }

      id = R.id.view_branding_zone;
      ConstraintLayout viewBrandingZone = ViewBindings.findChildViewById(rootView, id);
      if (viewBrandingZone == null) {
        break missingId;
      }

      // A ScrollView is checked by its own id like any container; the children inside it are
      // looked up separately below.
      id = R.id.view_challenge;
      ScrollView viewChallenge = ViewBindings.findChildViewById(rootView, id);
      if (viewChallenge == null) {
        break missingId;
      }

      id = R.id.view_challenge_zone;
      ConstraintLayout viewChallengeZone = ViewBindings.findChildViewById(rootView, id);
      if (viewChallengeZone == null) {
        break missingId;
      }

      id = R.id.view_creating_challenge;
      ConstraintLayout viewCreatingChallenge = ViewBindings.findChildViewById(rootView, id);
      if (viewCreatingChallenge == null) {
        break missingId;
      }

      id = R.id.view_expand_info;
      ConstraintLayout viewExpandInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewExpandInfo == null) {
        break missingId;
      }

      id = R.id.view_information_zone;
      ConstraintLayout viewInformationZone = ViewBindings.findChildViewById(rootView, id);
      if (viewInformationZone == null) {
        break missingId;
      }

      id = R.id.view_whitelisting_zone;
      ConstraintLayout viewWhitelistingZone = ViewBindings.findChildViewById(rootView, id);
      if (viewWhitelistingZone == null) {
        break missingId;
      }

      id = R.id.view_why_info;
      ConstraintLayout viewWhyInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewWhyInfo == null) {
        break missingId;
      }

      // If web_challenge is absent, the earlier lookups are discarded and nothing partial reaches
      // the caller.
      id = R.id.web_challenge;
      WebView webChallenge = ViewBindings.findChildViewById(rootView, id);
      if (webChallenge == null) {
        break missingId;
      }

      id = R.id.whitelist_checkbox;
      CheckBox whitelistCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (whitelistCheckbox == null) {
        break missingId;
      }

      id = R.id.why_info_label;
      TextView whyInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (whyInfoLabel == null) {
        break missingId;
      }

      // Last lookup: passing this check means all 26 ids resolved.
      id = R.id.why_info_text;
      TextView whyInfoText = ViewBindings.findChildViewById(rootView, id);
      if (whyInfoText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new TdsFragmentChallengeBinding((ConstraintLayout) rootView, btnChallengeResend,
          btnChallengeSub, challengeData, challengeImgIndicator, challengeInfoHeader,
          challengeInfoLabel, challengeInfoText, expandInfoLabel, expandInfoText, guideline,
          imgIssuer, imgPaymentSystem, labelCreatingChallenge, progressCreatingChallenge,
          viewBrandingZone, viewChallenge, viewChallengeZone, viewCreatingChallenge, viewExpandInfo,
          viewInformationZone, viewWhitelistingZone, viewWhyInfo, webChallenge, whitelistCheckbox,
          whyInfoLabel, whyInfoText);
    }
    // Turns the integer id left in id into its resource name. If only why_info_text is missing,
    // the message ends in "id/why_info_text".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException carrying this message, not a resource or layout
    // exception, whenever a required child is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
