/*
 * Write hook for the DeviceOwner object whose only accepted Action is "remove-privileges". While
 * the request is still checking, it rejects any other non-null Action value. In the applied phase
 * it reads Action from the datamodel and asks AdmReceiver to drop the device owner privileges.
 * Errors in the applied phase become INTERNAL_ERROR, with the exception text as the description.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.AdmReceiver;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class DeviceOwnerWriteHook implements WriteHook {
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_DeviceOwner.";
    private String tag;

    DeviceOwnerWriteHook(String runnerTag) {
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

            try {
                final Context context = SDK.getContext(request.getContext());
                // A null stored Action throws on the equals call below, so it is reported as
                // INTERNAL_ERROR rather than INVALID_PARAMETER_VALUE.
                final String action = (String) Datamodel.get(object + "Action"); // Device.DeviceInfo.X_CYDALOR-COM_DeviceOwner.Action

                if (action.equals("remove-privileges")) {
                    AdmReceiver.removePrivileges(context);
                } else {
                    // Any other stored Action, e.g. "grant", gives INVALID_PARAMETER_VALUE and
                    // leaves the privileges untouched.
                    resultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                }
            } catch (Exception e) {
                resultDescription = e.toString();
                Log.e(tag, getClass().getSimpleName(), e);
                resultCode = CWMPResultCode.INTERNAL_ERROR;
            }
        } else {
            final String name = request.getName();
            final String value = request.getValue();

            // Only the Action parameter is validated here; other parameter names and a null value
            // pass with SUCCESS.
            if (name != null && name.equals("Action")) {
                if (value != null && !value.equals("remove-privileges")) {
                    resultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                }
            }
        }

        return new HookResponse.Builder()
                .withDescription(resultDescription)
                .withResultCode(resultCode)
                .build();
    }

    @Override
    public String name() {
        return object;
    }

    @Override
    public void cleanup() {

    }
}
