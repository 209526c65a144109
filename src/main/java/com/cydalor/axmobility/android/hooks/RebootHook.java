package com.cydalor.axmobility.android.hooks;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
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

/**
 * Write hook that reboots the device when Action is set to "reboot"; only a device owner may.
 */
class RebootHook implements WriteHook {
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_Reboot.";
    private String tag;

    RebootHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(WriteHookRequest request) {
        Utils.printHookInfo(tag, getClass().getSimpleName(), request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        if (request.getStillChecking()) {
            final String name = request.getName();
            final String value = request.getValue();
            if (name != null && name.equals("Action") && value != null && !value.equals("reboot")) {
                resultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
            }
        } else {
            try {
                final Context context = SDK.getContext(request.getContext());
                if ("reboot".equals(Datamodel.get(object + "Action"))) {
                    final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    dpm.reboot(new ComponentName(context, AdmReceiver.class));
                }
            } catch (Exception e) {
                resultDescription = e.toString();
                Log.e(tag, getClass().getSimpleName(), e);
                resultCode = CWMPResultCode.INTERNAL_ERROR;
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
