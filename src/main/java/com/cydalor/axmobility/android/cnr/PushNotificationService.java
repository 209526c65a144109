package com.cydalor.axmobility.android.cnr;

import android.content.Context;

import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.taskmanager.TaskManager;
import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.type.TR69Event;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push connection requests: the push token goes to the datamodel through storeToken, and a push
 * message starts a CONNECTION_REQUEST cycle.
 */
public class PushNotificationService extends FirebaseMessagingService {

    /**
     * Asks the push service for the current token and stores it.
     */
    public static void getToken_2(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AxMobility.storeToken(task.getResult());
            } else {
                Log.e(Constants.DEFAULT_LOG_TAG, "Unable to get the push token: " + task.getException());
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        AxMobility.storeToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(Constants.DEFAULT_LOG_TAG, "Push connection request received");
        TaskManager.startWithCommand(AxMobility.getTaskType(), this, TR69Event.CONNECTION_REQUEST,
                Constants.DEFAULT_LOG_TAG, CPE.loadCPE(this).getWorkerTag(), null);
    }
}
