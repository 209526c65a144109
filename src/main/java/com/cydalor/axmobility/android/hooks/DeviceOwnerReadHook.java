/*
 * Read hook for Device.DeviceInfo.X_CYDALOR-COM_DeviceOwner. that, on each read, stores in
 * HasPrivileges whether the app holds device owner privileges, as reported by AdmReceiver for the
 * request's context. Any exception is logged and reported as INTERNAL_ERROR with the exception
 * text; otherwise the result is SUCCESS.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.AdmReceiver;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

public class DeviceOwnerReadHook implements ReadHook {
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_DeviceOwner.";
    private String tag;

    /**
     * The constructor is package-private, so instances are created within this package, as the
     * Hooks registry does.
     */
    DeviceOwnerReadHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(ReadHookRequest request) {
        Utils.printHookInfo(tag,
                            getClass().getSimpleName(),
                            request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        try {
            // The value is recomputed on every read, so it follows the current privilege state
            // rather than a value stored earlier.
            Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceOwner.HasPrivileges", AdmReceiver.hasDeviceOwnerPrivileges(SDK.getContext(request.getContext())));
        } catch (Exception e) {
            resultDescription = e.toString();
            Log.e(tag,
                  getClass().getSimpleName(), e);
            resultCode = CWMPResultCode.INTERNAL_ERROR;
        }

        return new HookResponse.Builder()
                .withResultCode(resultCode)
                .withDescription(resultDescription)
                .build();
    }

    @Override
    public String name() {
        return objectName;
    }

    @Override
    public void cleanup() {

    }
}
