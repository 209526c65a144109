/*
 * Write hook for Device.WiFi.AccessPoint.{i} instances that works in two phases, chosen by the
 * request's still-checking flag. While checking, it only rejects an Enable value other than "1".
 * Once applied, it reads the instance's Enable, follows SSIDReference to that SSID's name and
 * starts a background WiFi connection to it. Failures in the applied phase are logged and reported
 * as INTERNAL_ERROR, with the exception text as the description.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.android.utils.Wifi;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

import java.util.Locale;

/**
 * Hook called when one of the AccessPoint instances are changed.
 */
class AccessPointInstanceWriteHook implements WriteHook {
    /**
     * Template path: {i} is replaced by the table index taken from the request path, and name()
     * returns this same string unchanged.
     */
    private final String object = "Device.WiFi.AccessPoint.{i}";

    private String tag;

    AccessPointInstanceWriteHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(WriteHookRequest request) {
        Utils.printHookInfo(tag,
                            getClass().getSimpleName(),
                            request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        final boolean stillChecking = request.getStillChecking();

        if (!stillChecking) {
            final String objectName = object.replace("{i}", Utils.getTableIndex(request.getPath())); // e.g Device.WiFi.AccessPoint.2

            try {
                final Context context = SDK.getContext(request.getContext());
                final boolean enabled = (boolean) Datamodel.get(objectName + ".Enable");

                // A disabled instance ends the hook with a default response and makes no
                // connection attempt.
                if (!enabled) {
                    return new HookResponse.Builder().build();
                }

                // SSIDReference holds an object path, so appending ".SSID" reads the network name
                // from that SSID instance.
                final String ssidReference = (String) Datamodel.get(objectName + ".SSIDReference"); // e.g Device.WiFi.SSID.2
                final String ssid = (String) Datamodel.get(ssidReference + ".SSID");
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // The connection runs on an AsyncTask, so the hook returns without waiting for it;
                // the SSID is wrapped in double quotes before it is passed.
                new AsyncConnect(wifiManager, tag).execute(Utils.addDoubleQuotes(ssid));

            } catch (Exception e) {
                resultDescription = e.toString();
                Log.e(tag, getClass().getSimpleName(), e);
                resultCode = CWMPResultCode.INTERNAL_ERROR;
            }

        } else {
            final String name = request.getName();
            final String value = request.getValue();

            // Only the Enable parameter is validated, and a null value is let through; e.g. value
            // "0" gives INVALID_PARAMETER_VALUE, while "1" keeps SUCCESS.
            if (name != null && name.equals("Enable")) {
                if (value != null && !value.equals("1")) {
                    resultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                }
            }
        }

        return new HookResponse.Builder()
                .withResultCode(resultCode)
                .withDescription(resultDescription)
                .build();
    }

    @Override
    public String name() { return object; }

    @Override
    public void cleanup() { }

    /**
     * Background task that tries to connect to the first SSID it is given; a failed attempt is
     * only logged and never changes the hook's result.
     */
    private static class AsyncConnect extends AsyncTask<String, Void, Void> {
        private String tag;
        private WifiManager wifiManager;

        AsyncConnect(WifiManager wifiManager, String runnerTag) {
            tag = runnerTag;
            this.wifiManager = wifiManager;
        }

        @Override
        protected Void doInBackground(String... ssid) {
            String ssidToConnect = ssid[0];

            // connect to the given access point
            if (!Wifi.connectTo(wifiManager, ssidToConnect)) {
                // in this case we only log
                Log.e(tag, String.format(Locale.getDefault(), "Unable to retrieve the WiFi '%s' from the device profiles", ssidToConnect));
            }

            return null;
        }
    }
}
