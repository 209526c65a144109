/*
 * Cordova plugin that opens HomeActivity with the stored msisdn as its msisdn extra, once on a
 * pool thread when the plugin initialises and again on each startSmartDial action. Two more
 * actions store or remove that value.
 */
package net.jaldaren.app.smartdialentel;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SmartDialPlugin extends CordovaPlugin implements Runnable{

    @Override
    protected void pluginInitialize() {
        this.cordova.getThreadPool().execute(this);
    }

    @Override
    public void run() {
        startSmartDial();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) 
        throws JSONException {
        if ("startSmartDial".equals(action)){
            startSmartDial();
            return true;
        }else if("setMsisdn".equals(action)){
            // A missing first argument makes getString throw JSONException out of execute.
            SharedPreferencesManager.setPreference(this.cordova.getContext(),args.getString(0));
            return  true;
        }else if("deleteMsisdn".equals(action)){
            SharedPreferencesManager.deletePreference(this.cordova.getContext());
            return true;
        }
        // Any other action returns false, which Cordova treats as an unknown action.
        return false;
    }

    private void startSmartDial(){
        Context context = this.cordova.getContext();
        Intent intent = new Intent(context, HomeActivity.class);
        Log.e("StartSmartDial", SharedPreferencesManager.getPreference(this.cordova.getContext()));
        // getPreference falls back to its default, so the extra is set even before setMsisdn is
        // ever called.
        intent.putExtra("msisdn", SharedPreferencesManager.getPreference(this.cordova.getContext()));
        context.startActivity(intent);
    }
}
