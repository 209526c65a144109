/*
 * Write hook for Device.ManagementServer. that, once the request is past checking, copies a
 * pending PeriodicInformInterval into the app settings through AxSettings. Nothing is validated
 * during the checking phase, and whenever the hook returns it reports SUCCESS with no description.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.AxSettings;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class ManagementServerWriteHook implements WriteHook {
    private final String object = "Device.ManagementServer.";

    private final String tag;

    ManagementServerWriteHook(String runnerTag) {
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
            // A null pending value skips the settings update; otherwise the value is cast to int,
            // e.g. a pending 300 passes 300 to updatePeriodicInterval.
            final Object periodicInformIntervalValue = Datamodel.getPending(object + "PeriodicInformInterval");

            if (periodicInformIntervalValue != null) {
                final int interval = (int) periodicInformIntervalValue;

                AxSettings.updatePeriodicInterval(SDK.getContext(request.getContext()), interval);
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
