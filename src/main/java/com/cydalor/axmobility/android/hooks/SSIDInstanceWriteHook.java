/*
 * On writes to an SSID table instance, the checking pass refuses any Enable value other than "1".
 * The apply pass adds a WiFi profile from that instance's SSID and a passphrase found by
 * getPassword. getPassword links the SSID to its access point by matching each AccessPoint's
 * SSIDReference against the instance path. A disabled instance returns without adding anything; a
 * false result from Wifi.addProfile or an exception gives INTERNAL_ERROR.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.AxException;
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

class SSIDInstanceWriteHook implements WriteHook {
    private String tag;
    /**
     * There is no trailing dot, so for index "2" the built path is "Device.WiFi.SSID.2", the exact
     * form compared with SSIDReference and joined with ".Enable" and ".SSID".
     */
    private final String object = "Device.WiFi.SSID.{i}";

    SSIDInstanceWriteHook(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the empty string when no access point references ssidPath, and null when the
     * matching one has no passphrase stored.
     */
    private String getPassword(String ssidPath) throws AxException {
        String key = "%sAccessPoint.%d.Security.KeyPassphrase";
        String keyRef = "%sAccessPoint.%d.SSIDReference";
        String baseKey = "Device.WiFi.";
        String password = "";

        // A missing count unboxes null and throws, and the exception passes through to the catch
        // in hook.
        int numItems = (int) Datamodel.get("Device.WiFi.SSIDNumberOfEntries");
        for (int i = 0; i < numItems; i++) {
            // AccessPoint instances are counted from 1, so loop index 0 reads AccessPoint.1; the
            // count comes from SSIDNumberOfEntries, and a missing AccessPoint reads as null and
            // does not match.
            if (ssidPath.equals(Datamodel.get(String.format(Locale.US, keyRef, baseKey, (i + 1))))) {
                password = (String) Datamodel.get(String.format(Locale.US, key, baseKey, i + 1));
                break;
            }
        }

        return password;
    }

    @Override
    public HookResponse hook(WriteHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);
        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;
        String message = null;
        if (request.getStillChecking()) {
            String name = request.getName();
            String value = request.getValue();

            if (name != null && name.equals("Enable")) {
                // Only "1" is accepted; "0", "true" or "false" all get INVALID_PARAMETER_VALUE,
                // while a null value passes.
                if (value != null && !value.equals("1")) {
                    cwmpResultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                }
            }

        } else {
            String path = request.getPath();
            String index = Utils.getTableIndex(path);
            // The index taken from the request path replaces the literal {i} in the template.
            String newPath = object.replace("{i}", index);
            try {
                Context context = SDK.getContext(request.getContext());
                // A missing Enable value unboxes null and throws, which the catch turns into
                // INTERNAL_ERROR.
                boolean enabled = (boolean) Datamodel.get(newPath + ".Enable");
                if (!enabled) {
                    // The response is built with no result code or description set.
                    return new HookResponse.Builder().build();
                }

                boolean status = Wifi.addProfile(context, (String) Datamodel.get(newPath + ".SSID"), getPassword(newPath));
                message = status ? "Successfully added WiFi profile" : "Unable to add a new WiFi profile";
                if (!status) {
                    cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
                }
                Log.d(tag, message);
            } catch (Exception e) {
                message = e.toString();
                Log.e(tag, this.getClass().getSimpleName(), e);
                cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
            }
        }
        return new HookResponse.Builder()
                .withResultCode(cwmpResultCode)
                .withDescription(message)
                .build();
    }

    @Override
    public String name() {
        return object;
    }

    @Override
    public void cleanup() {
        // nothing to do
    }
}
