/*
 * Read hook for Device.DeviceInfo.X_CYDALOR-COM_Mobile. that, on each read, sets SimCardSlots to
 * the SIM slot count from SimCard and ActiveNetworkInterfaceName to the active interface name from
 * Network, both for the request's context. Any exception is logged under the runner tag and
 * reported as INTERNAL_ERROR, with the exception text as the description.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.telephony.SimCard;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Network;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class MobileHook implements ReadHook {
    /**
     * Returned by name(); the parameters below are written by full path, not built from this
     * prefix.
     */
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_Mobile.";
    private String tag;

    MobileHook(String runnerTag) {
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
            final Context context = SDK.getContext(request.getContext());

            // Both sets run in order inside one try, so a failure on the slot count means
            // ActiveNetworkInterfaceName is not updated by this read.
            Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_Mobile.SimCardSlots", SimCard.getNumberOfSlots(context));
            Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_Mobile.ActiveNetworkInterfaceName", Network.getActiveNetworkInterface(context));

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
