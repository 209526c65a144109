/*
 * Posts library notifications. Each NotificationType maps to a channel, notification ID, title,
 * category and tap action, and one shared helper creates the channel and shows an ongoing,
 * auto-cancelling notification. The four-argument overload passes a null intent, which only
 * PACKAGE_ACTION rejects. The icon and the default channel name come from
 * AxMobility.getNotification(), which is read on every call.
 */
package com.cydalor.axmobility.android.utils;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.activities.ImagePickerActivity;
import com.cydalor.axmobility.android.activities.MessageNotificationActivity;
import com.cydalor.axmobility.android.activities.ScanQRActivity;
import com.cydalor.axmobility.android.settings.Notification;

public class NotificationManager {

  /**
   * The numeric values are exposed through getValue; the switch below selects on the constant
   * itself, not on these numbers.
   */
  public enum NotificationType {
    MESSAGE(1), PACKAGE_ACTION(2), TR69_PRECISE_SESSION(3), SCAN_QR(4), SIGN(5);
    private final int value;

    public int getValue() {
      return value;
    }

    NotificationType(int value) {
      this.value = value;
    }
  }

  /**
   * Builds the channel and the notification for the given type. TR69_PRECISE_SESSION uses the
   * precise task channel and leaves the ID at 0.
   */
  public static void createNotification(final Context context,
                                        final NotificationType notificationType, final String title,
                                        final String message, final Intent intent) throws AxException {
    String categoryId = null;
    PendingIntent pendingIntent = null;
    // Kept as the channel name only for TR69_PRECISE_SESSION, the one case that does not override
    // it.
    String contentTitle = AxMobility.getNotification().getName();
    String channelId = null;
    // Stays 0 for TR69_PRECISE_SESSION. Posting again with an ID already shown replaces that
    // notification, so each type keeps at most one on screen.
    int notificationId = 0;

    switch (notificationType) {
      case MESSAGE:
        // Tapping runs the message activity's dismiss intent keyed by DISMISS_NOTIFICATION_ID.
        pendingIntent = MessageNotificationActivity.getDismissIntent(Constants.DISMISS_NOTIFICATION_ID, context);
        channelId = Constants.MESSAGE_NOTIFICATION_ID_NAME;
        notificationId = Constants.MESSAGE_NOTIFICATION_ID;
        contentTitle = "Messages";
        categoryId = NotificationCompat.CATEGORY_MESSAGE;
        break;
      case PACKAGE_ACTION:
        // Checked before any channel is created, so a missing intent posts nothing and leaves
        // channels untouched.
        if (intent == null)
          throw new AxException("Must pass intent as parameter when calling install/uninstall");
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        channelId = Constants.PACKAGE_MANAGER_ID_NAME;
        notificationId = Constants.PACKAGE_MANAGER_NOTIFICATION_ID;
        contentTitle = "Package Manager";
        categoryId = NotificationCompat.CATEGORY_SERVICE;
        break;
      case TR69_PRECISE_SESSION:
        // No pending intent, category or ID is set, so this notification has no tap action and is
        // posted under ID 0.
        channelId = Constants.PRECISE_TASK_CHANNEL_ID_NAME;
        break;
      case SCAN_QR:
        channelId = Constants.SCAN_QR_NOTIFICATION_ID_NAME;
        notificationId = Constants.IMAGE_PICKER_NOTIFICATION_ID;
        contentTitle = "Scan QR Code";
        categoryId = NotificationCompat.CATEGORY_SERVICE;
        pendingIntent = PendingIntent.getActivity(context, 0,
            new Intent(context, ScanQRActivity.class),
            PendingIntent.FLAG_IMMUTABLE);
        break;
      case SIGN:
        channelId = Constants.IMAGE_PICKER_NOTIFICATION_ID_NAME;
        notificationId = Constants.SCAN_QR_NOTIFICATION_ID;
        contentTitle = "Pick QR Code";
        categoryId = NotificationCompat.CATEGORY_SERVICE;
        pendingIntent = PendingIntent.getActivity(context, 0,
            new Intent(context, ImagePickerActivity.class),
            PendingIntent.FLAG_IMMUTABLE);
        break;
    }

    // show the new notification
    showNotification(context, pendingIntent, title, message, channelId,
        contentTitle, NotificationManagerCompat.IMPORTANCE_DEFAULT,
        NotificationCompat.VISIBILITY_PRIVATE,
        NotificationCompat.PRIORITY_DEFAULT, categoryId, notificationId);
  }

  public static void createNotification(final Context context,
                                        final NotificationType notificationType, final String title,
                                        final String message) throws AxException {
    createNotification(context, notificationType, title, message, null);
  }

  /**
   * Creates or updates the channel before building, because a notification on Android O and later
   * needs an existing channel. Here contentTitle names the channel, while title is the heading the
   * user sees.
   */
  private static void showNotification(final Context context, final PendingIntent pendingIntent,
                                       final String title, final String message, final String channelId, final String contentTitle,
                                       final int importance, final int visibility, final int priority,
                                       final String categoryId, final int notificationId) {
    final Notification notification = AxMobility.getNotification();

    final NotificationManagerCompat notificationManagerCompat =
        NotificationManagerCompat.from(context);
    final NotificationChannel notificationChannel =
        new NotificationChannel(channelId, contentTitle, importance);
    // Private visibility hides the notification's content on a secure lock screen.
    notificationChannel.setLockscreenVisibility(visibility);
    notificationManagerCompat.createNotificationChannel(notificationChannel);
    final NotificationCompat.Builder notBuilder =
        new NotificationCompat.Builder(context, channelId);

    notBuilder.setSmallIcon(notification.getIcon());
    // Ongoing stops the user from swiping it away, while auto-cancel still removes it once its
    // content intent is tapped.
    final android.app.Notification n = notBuilder
        .setOngoing(true)
        .setPriority(priority)
        .setCategory(categoryId)
        .setContentIntent(pendingIntent)
        .setContentTitle(title)
        .setContentText(message)
        .setAutoCancel(true)
        .build();
    notificationManagerCompat.notify(notificationId, n);
  }
}
