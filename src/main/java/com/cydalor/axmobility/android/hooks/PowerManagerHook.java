package com.cydalor.axmobility.android.hooks;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

/**
 * Fills the power and battery state of the device on each read.
 */
class PowerManagerHook implements ReadHook {
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_PowerManager.";
    private String tag;

    PowerManagerHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(ReadHookRequest request) {
        Utils.printHookInfo(tag, getClass().getSimpleName(), request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        try {
            final Context context = SDK.getContext(request.getContext());
            final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            Datamodel.set(objectName + "PowerSaveMode", powerManager.isPowerSaveMode());
            Datamodel.set(objectName + "DeviceIdleMode", powerManager.isDeviceIdleMode());
            Datamodel.set(objectName + "Interactive", powerManager.isInteractive());
            Datamodel.set(objectName + "BatteryLevel", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            Datamodel.set(objectName + "Charging", batteryManager.isCharging());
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
