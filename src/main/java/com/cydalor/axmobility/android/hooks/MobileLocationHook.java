package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.android.telephony.LocationData;
import com.cydalor.axmobility.android.telephony.Mobile;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

/**
 * Fills the last known position of the device; without a fix the values stay as they were.
 */
class MobileLocationHook implements ReadHook {
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_Mobile.Location.";
    private String tag;

    MobileLocationHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(ReadHookRequest request) {
        Utils.printHookInfo(tag, getClass().getSimpleName(), request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        try {
            final Context context = SDK.getContext(request.getContext());
            final LocationData location = Mobile.getLocation();
            if (location != null) {
                Datamodel.set(objectName + "Latitude", String.valueOf(location.getLatitude()));
                Datamodel.set(objectName + "Longitude", String.valueOf(location.getLongitude()));
                Datamodel.set(objectName + "Altitude", String.valueOf(location.getAltitude()));
                Datamodel.set(objectName + "Accuracy", String.valueOf(location.getAccuracy()));
                Datamodel.set(objectName + "Provider", location.getProvider());
            }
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
