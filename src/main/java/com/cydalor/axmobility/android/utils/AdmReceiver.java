package com.cydalor.axmobility.android.utils;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cydalor.axmobility.AxException;

/**
 * This class will receive device admin notifications and will handle the situations
 * dealing with enabling and disabling Device Owner privileges.
 */
public class AdmReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        try {
            NotificationManager.createNotification(context,
                    NotificationManager.NotificationType.MESSAGE,
                    "Device Owner", "Granted with privileges");
        } catch (AxException me) {
            Log.e("com.cydalor.axmobility","AdmReceiver onEnabled()", me);
        }
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);

        try {
            NotificationManager.createNotification(context,
                    NotificationManager.NotificationType.MESSAGE,
                    "Device Owner", "Removed privileges");
        } catch (AxException me) {
            Log.e("com.cydalor.axmobility","AdmReceiver onEnabled()", me);
        }
    }

    public static void removePrivileges(Context context){
        try {
            String canonicalName = AdmReceiver.class.getCanonicalName();
            ComponentName name = new ComponentName(context, canonicalName);
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            devicePolicyManager.removeActiveAdmin(name);
            devicePolicyManager.clearDeviceOwnerApp(context.getPackageName());
        } catch (Exception e) {
            Log.e("com.cydalor.axmobility", "AdmReceiver removePrivileges()", e);
        }
    }

    public static boolean hasDeviceOwnerPrivileges(Context context) {
        String canonicalName = AdmReceiver.class.getCanonicalName();
        ComponentName name = new ComponentName(context, canonicalName);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return devicePolicyManager.isAdminActive(name);
    }
}
