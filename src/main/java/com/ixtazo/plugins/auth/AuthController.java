package com.ixtazo.plugins.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Runs a browser-based authorization flow: the authorize URL opens outside the app's web view, and
 * the flow returns to the activity as a new intent whose data starts with the back reference URL.
 */
public class AuthController {

    public interface AuthControllerListener {
        void onAuthFinished(AuthResult authResult);
    }

    static final String MESSAGE_CANCELLED = "AUTH_FLOW_CANCELLED";

    private AuthControllerListener mAuthListener;

    // The back reference URL of the pending flow; null when no flow is pending.
    private String mBackReferenceUrl;

    public void setAuthListener(AuthControllerListener authListener) {
        mAuthListener = authListener;
    }

    public void startFlow(String authorizeUrl, String backReferenceUrl, Context context) {
        mBackReferenceUrl = backReferenceUrl;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)));
    }

    public void onNewIntent(Intent intent) {
        String data = intent == null ? null : intent.getDataString();
        if (mBackReferenceUrl == null || data == null || !data.startsWith(mBackReferenceUrl)) {
            return;
        }
        String error = Uri.parse(data).getQueryParameter("error");
        finish(error == null ? new AuthResult(AuthResultStatus.SUCCESS, data) : new AuthResult(AuthResultStatus.ERROR, error));
    }

    /** The activity came back without the redirect (e.g. the browser was closed): the flow failed. */
    public void onResume() {
        if (mBackReferenceUrl != null) {
            finish(new AuthResult(AuthResultStatus.ERROR, MESSAGE_CANCELLED));
        }
    }

    private void finish(AuthResult result) {
        mBackReferenceUrl = null;
        if (mAuthListener != null) {
            mAuthListener.onAuthFinished(result);
        }
    }
}
