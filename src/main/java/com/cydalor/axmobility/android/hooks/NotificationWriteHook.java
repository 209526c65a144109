/*
 * Handles writes to the notification object in two passes selected by getStillChecking. The
 * checking pass only validates a value written to Action against message, scan-code and sign. The
 * later pass reads the stored Action and Message from the datamodel and raises the matching
 * notification through NotificationManager. An AxException from the datamodel or the notification
 * call becomes INTERNAL_ERROR with the exception text as description.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.NotificationManager;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class NotificationWriteHook implements WriteHook {
    private String tag;
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_Notification.";

    NotificationWriteHook(String tag) {
        this.tag = tag;
    }

    @Override
    public HookResponse hook(WriteHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);
        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;
        String message = null;
        // True while the write is being validated and false when it is applied; exactly one of the
        // two branches below runs per call.
        boolean stillChecking = request.getStillChecking();

        if (stillChecking) {
            String path = request.getName();
            String value = request.getValue();

            // Only the Action parameter is checked; writes to any other name, and a null value for
            // Action, pass with SUCCESS.
            if (path != null && path.equals("Action")) {
                if (value != null) {
                    // The comparison is case-sensitive, so "Message" is rejected with
                    // INVALID_PARAMETER_VALUE.
                    if (!(value.equals("message") || value.equals("scan-code") || value.equals("sign")))
                        cwmpResultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                }
            }
        } else {
            try {
                // Both values come from the datamodel, not from the request, so the apply pass
                // acts on whatever Action and Message are stored.
                String action = (String) Datamodel.get(object + "Action");
                String messageText = (String) Datamodel.get(object + "Message");

                Context context = (Context) request.getContext();
                // A null action returns an error response; an unknown action does nothing and
                // still returns SUCCESS.
                if (action == null) {
                    message = "Action is not set";
                    cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
                } else switch (action) {
                    case "message":
                        // The action string itself goes in as the third argument, and messageText
                        // is passed through even when Message was never set and is null.
                        NotificationManager.createNotification(context, NotificationManager.NotificationType.MESSAGE, action, messageText);
                        break;
                    case "scan-code":
                        NotificationManager.createNotification(context, NotificationManager.NotificationType.SCAN_QR, action, messageText);
                        break;
                    case "sign":
                        NotificationManager.createNotification(context, NotificationManager.NotificationType.SIGN, action, messageText);
                        break;
                }
            } catch (AxException e) {
                message = e.toString();
                Log.e(tag, this.getClass().getSimpleName(), e);
                cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
            }
        }

        return new HookResponse.Builder()
                .withDescription(message).withResultCode(cwmpResultCode).build();
    }

    @Override
    public String name() {
        return object;
    }

    @Override
    public void cleanup() {
    }
}
