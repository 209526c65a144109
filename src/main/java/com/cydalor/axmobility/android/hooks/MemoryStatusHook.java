package com.cydalor.axmobility.android.hooks;

import android.app.ActivityManager;
import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

/**
 * Fills the total and free memory of the device, in KiB, on each read.
 */
class MemoryStatusHook implements ReadHook {
    private final String objectName = "Device.DeviceInfo.MemoryStatus.";
    private String tag;

    MemoryStatusHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(ReadHookRequest request) {
        Utils.printHookInfo(tag, getClass().getSimpleName(), request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        try {
            final Context context = SDK.getContext(request.getContext());
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            Datamodel.set(objectName + "Total", (int) (memoryInfo.totalMem / 1024));
            Datamodel.set(objectName + "Free", (int) (memoryInfo.availMem / 1024));
        } catch (Exception e) {
            resultDescription = e.toString();
            Log.e(tag, getClass().getSimpleName(), e);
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
