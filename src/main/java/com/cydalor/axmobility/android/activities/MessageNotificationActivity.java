package com.cydalor.axmobility.android.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.cydalor.axmobility.android.utils.Constants;

/**
 * Opened from a message notification: it dismisses the notification with the given id and closes.
 */
public class MessageNotificationActivity extends Activity {

    private static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static PendingIntent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, MessageNotificationActivity.class)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, Constants.DISMISS_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManagerCompat.from(this).cancel(getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, 0));
        finish();
    }
}
