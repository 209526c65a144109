/*
 * Bridges JavaScript calls to a native authorization flow. execute checks the two startFlow
 * arguments, keeps the callback and hands both URLs to the AuthController made in
 * pluginInitialize. The controller reports back through onAuthFinished, which answers the kept
 * callback. New intents and resume events are forwarded so the controller can pick up the return
 * from the external flow.
 */
package com.ixtazo.plugins.auth;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * This class is responsible for being the bridge between javascript and native code.
 */
public class OSAuth extends CordovaPlugin implements AuthController.AuthControllerListener {

    public static final String OS_AUTH_ERROR_MISSING_PLUGIN_PARAMETER = "ERROR_MISSING_PLUGIN_PARAMETERS";

    private AuthController mAuthController;

    /**
     * Set only when startFlow is accepted; a later accepted call replaces it, so only the newest
     * caller receives onAuthFinished.
     */
    private CallbackContext mCallbackContext;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();

        mAuthController = new AuthController();
        mAuthController.setAuthListener(this);
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {

        if (action.equals("startFlow")) {
            // Exactly two entries are needed, and optString yields an empty string for a missing
            // entry, so that case is rejected too.
            if (data == null || data.length() != 2 || data.optString(0).isEmpty() || data.optString(1).isEmpty()) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, OS_AUTH_ERROR_MISSING_PLUGIN_PARAMETER));
            } else {
                mCallbackContext = callbackContext;
                String authorizeUrl = data.optString(0);
                String backReferenceUrl = data.optString(1);

                mAuthController.startFlow(authorizeUrl, backReferenceUrl, cordova.getContext());
            }
            return true;
        }

        return false;
    }

    @Override
    public void onAuthFinished(AuthResult authResult) {
        // Only AuthResultStatus.ERROR becomes an error result; any other status is sent as OK with
        // the result message.
        PluginResult.Status status = authResult.getStatus() == AuthResultStatus.ERROR ? PluginResult.Status.ERROR : PluginResult.Status.OK;
        PluginResult pluginResult = new PluginResult(status, authResult.getMessage());
        mCallbackContext.sendPluginResult(pluginResult);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mAuthController.onNewIntent(intent);
    }

    @Override
    public void onResume(boolean multitasking) {
        mAuthController.onResume();
    }
}
