package net.jaldaren.app.smartdialentel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each outgoing call to PhoneCallController; a detected call is held back, and
 * PhoneCallActivity's resume button dials it again.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PhoneCallController.getInstance().detectCall(context, intent)) {
            setResultData(null);
        }
    }
}
