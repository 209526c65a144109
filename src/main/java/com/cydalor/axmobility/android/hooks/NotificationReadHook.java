package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.android.activities.ScanQRActivity;
import com.cydalor.axmobility.android.utils.Constants;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

/**
 * Fills LastQRMessage with the text of the last QR code the notification activities read.
 */
class NotificationReadHook implements ReadHook {
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_Notification.";
    private String tag;

    NotificationReadHook(String runnerTag) {
        tag = runnerTag;
    }

    @Override
    public HookResponse hook(ReadHookRequest request) {
        Utils.printHookInfo(tag, getClass().getSimpleName(), request);

        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        String resultDescription = null;

        try {
            final Context context = SDK.getContext(request.getContext());
            final String message = ScanQRActivity.getLastQRMessage(context);
            if (message != null) {
                Datamodel.set(Constants.DM_LAST_QR_MESSAGE, message);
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
