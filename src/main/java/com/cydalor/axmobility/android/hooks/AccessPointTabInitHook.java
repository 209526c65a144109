/*
 * Read hook that rebuilds the Device.WiFi.SSID and Device.WiFi.AccessPoint tables from the WiFi
 * networks configured on the device. Each configured network fills the next SSID instance with its
 * unquoted name. It also fills the next AccessPoint instance with an SSIDReference to that SSID
 * and a Status that is Enabled only for the current network. Instances left over after the loop
 * are cleared, so the tables end with one paired entry per configured network. Without both
 * location and WiFi-state permission, or with WiFi off, the tables are left untouched and SUCCESS
 * is returned.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.android.utils.Wifi;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.type.CWMPResultCode;

import java.util.List;
import java.util.Locale;

/**
 * This hook initializes the AccessPoint tab using the WiFi profiles available in Android
 */
class AccessPointTabInitHook implements ReadHook {
    /**
     * Table path passed to getObjectInstance and returned by name().
     */
    private final String object = "Device.WiFi.AccessPoint.";

    private String tag;

    AccessPointTabInitHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(ReadHookRequest request) {
        Utils.printHookInfo(tag,
                            getClass().getSimpleName(),
                            request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        // check if we have permissions
        if (SDK.hasPermission("android.permission.ACCESS_FINE_LOCATION") && SDK.hasPermission("android.permission.ACCESS_WIFI_STATE")) {

            try {
                final Context context = SDK.getContext(request.getContext());

                // check, if wifi is enabled
                if (!Wifi.isEnabled(context)) { return new HookResponse.Builder().build(); }

                // get the list of all the access points (profiles)
                // in the device
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final List<WifiConfiguration> apProfiles = wifiManager.getConfiguredNetworks();

                Log.i(tag, String.format(Locale.getDefault(), "Number of WiFi profiles found: %d", apProfiles.size()));

                // get an instance of Datamodel Table
                Table accessPointTable = Datamodel.getObjectInstance(object);
                final String ssidObjectName = "Device.WiFi.SSID.";
                Table ssidTable = Datamodel.getObjectInstance(ssidObjectName);

                // The SSID and AccessPoint tables advance in step, so each AccessPoint written
                // here references the SSID instance written in the same pass; e.g. three profiles
                // fill three SSID and three AccessPoint instances, and the second AccessPoint
                // points at the second SSID.
                for (WifiConfiguration ap : apProfiles) {
                    ssidTable = Datamodel.getNextInstance(ssidTable);
                    Datamodel.set(ssidTable, "SSID", Utils.removeDoubleQuotes(ap.SSID));

                    // Device.WiFi.AccessPoint.
                    accessPointTable = Datamodel.getNextInstance(accessPointTable);

                    // set SSIDReference
                    Datamodel.set(accessPointTable, "SSIDReference", ssidTable.objectPath());

                    // set status
                    String status = "Disabled";

                    // Only the network that Android marks as CURRENT is reported Enabled; every
                    // other profile gets Disabled.
                    if (ap.status == WifiConfiguration.Status.CURRENT) {
                        status = "Enabled";
                    }

                    Datamodel.set(accessPointTable, "Status", status);
                }

                // this will ensure that if there is some remaining instance
                // not populated it is going to be deleted at the end
                Datamodel.clearNextInstances(accessPointTable);
                Datamodel.clearNextInstances(ssidTable);
            } catch (Exception e) {
                // An exception inside the loop stops it at the failing profile, so the clearing
                // calls are skipped and the error is reported as INTERNAL_ERROR with the exception
                // text.
                resultDescription = e.toString();
                Log.e(tag, getClass().getSimpleName(), e);
                resultCode = CWMPResultCode.INTERNAL_ERROR;
            }

        } else {
            Log.i(tag, "Hook without permission");
            return new HookResponse.Builder()
                    .withResultCode(resultCode)
                    .build();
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
}
