package com.cydalor.axmobility.android.utils;

import android.app.NotificationChannel;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cydalor.axmobility.android.taskmanager.TaskType;

import java.util.Locale;

/**
 * Helpers shared by the hooks, the telephony layer and the task services.
 */
public class Utils {

    /**
     * Logs which hook runs and the request the core handed to it.
     */
    public static void printHookInfo(String tag, String hookName, Object request) {
        Log.d(tag, String.format(Locale.getDefault(), "%s: %s", hookName, request));
    }

    /**
     * The last numeric segment of a datamodel path, e.g. "2" for "Device.WiFi.SSID.2.Enable".
     */
    public static String getTableIndex(String path) {
        String index = null;
        for (String segment : path.split("\\.")) {
            if (isNumber(segment)) {
                index = segment;
            }
        }
        return index;
    }

    public static String addDoubleQuotes(String value) {
        return "\"" + value + "\"";
    }

    public static String removeDoubleQuotes(String value) {
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static boolean isNumber(String value) {
        return value != null && value.matches("\\d+");
    }

    /**
     * Puts the service in the foreground with a notification on its own channel.
     */
    public static void startForegroundService(Service service, int id, String channelId, TaskType taskType) {
        NotificationManagerCompat.from(service).createNotificationChannel(
                new NotificationChannel(channelId, channelId, NotificationManagerCompat.IMPORTANCE_LOW));
        android.app.Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(String.valueOf(taskType))
                .build();
        service.startForeground(id, notification);
    }

    public static void delay(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
