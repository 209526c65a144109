/*
 * Refreshes one value, the CPU usage figure under the process status object, from CpuInfo each
 * time the object is read. A failure in the measurement or in the datamodel write yields
 * INTERNAL_ERROR with the exception text; otherwise the result is SUCCESS with no description.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.CpuInfo;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class ProcessStatusHook implements ReadHook {
    private String tag;
    private String object = "Device.DeviceInfo.ProcessStatus.";

    ProcessStatusHook(String tag) {
        this.tag = tag;
    }

    @Override
    public HookResponse hook(final ReadHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);
        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;
        String message = null;

        try {
            int cpu = CpuInfo.getUsageCPU();
            // The parameter path is the object path with "CPUUsage" appended directly, which
            // relies on the trailing dot in object.
            Datamodel.set(object + "CPUUsage", cpu);
        } catch (Exception e) {
            message = e.toString();
            Log.e(tag, this.getClass().getSimpleName(), e);
            cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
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
