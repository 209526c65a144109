/*
 * Fills the SIM card table with one row per entry returned by SimCard.getAllSimCardInfo, holding
 * its IMEI, operator and state. Exceptions become INTERNAL_ERROR responses, except those whose
 * text contains the permission phrase, which are not logged and are reported as SUCCESS with no
 * description.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.telephony.SimCard;
import com.cydalor.axmobility.android.telephony.SimCardInfo;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.type.CWMPResultCode;

class MobileSimCardHook implements ReadHook {
    private String tag;
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_Mobile.SimCard.";

    MobileSimCardHook(String tag) {
        this.tag = tag;
    }

    @Override
    public HookResponse hook(final ReadHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);
        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;
        String message = null;

        try {
            Table objectInstance = Datamodel.getObjectInstance(objectName);
            // With no SIM entries the loop writes nothing and clearNextInstances gets the object
            // instance itself.
            for (SimCardInfo simCardInfo : SimCard.getAllSimCardInfo(SDK.getContext(request.getContext()))) {
                objectInstance = Datamodel.getNextInstance(objectInstance);
                Datamodel.set(objectInstance, "IMEI", simCardInfo.getIMEI());
                Datamodel.set(objectInstance, "Operator", simCardInfo.getOperator());
                Datamodel.set(objectInstance, "State", simCardInfo.getState());
            }
            // Not reached when an exception is thrown, including the silenced permission case.
            Datamodel.clearNextInstances(objectInstance);
        } catch (Exception e) {
            String eMsg = e.toString();
            // A plain substring test on the exception's toString, so any change in that wording
            // makes the error count as INTERNAL_ERROR again.
            if (!eMsg.contains("no permission was given to call this method")) {
                message = e.toString();
                cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
                Log.e(tag, this.getClass().getSimpleName(), e);
            }
        }

        return new HookResponse.Builder()
                .withResultCode(cwmpResultCode)
                .withDescription(message)
                .build();
    }

    @Override
    public String name() {
        return objectName;
    }

    @Override
    public void cleanup() {
        // nothing to do
    }
}
