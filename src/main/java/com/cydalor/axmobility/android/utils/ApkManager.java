package com.cydalor.axmobility.android.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.cydalor.axmobility.AxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible of installing and uninstalling .apk files.
 */
public class ApkManager {

    private static final String APK_MANAGER_ERROR_TAG="ApkManager %s()";

    /**
     * This method will start a new application from its package name. If the package
     * does not exist, nothing is started.
     *
     * @param context The application's context
     * @param packageName The package name of the application to be started
     */
    public static void startPackage(Context context, String packageName) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (i != null) {
            context.startActivity(i);
        } else {
            Log.d("com.cydalor.axmobility",
                    String.format("Application with package name: %s does not exist, " +
                            "skipping ApkManager.startPackage()", packageName));
        }
    }

    /**
     * This method is responsible of installing a new apk file on the device. If the
     * application has Device Owner privileges, it will install it automatically. If no
     * privileges are conferred to the application, it will create a new Notification and require
     * the intervention of the user.
     *
     * @param context The application's context
     * @param file The file to be installed
     */
    public static void installPackage(Context context, File file) {
        if (AdmReceiver.hasDeviceOwnerPrivileges(context)) {
            Log.d("com.cydalor.axmobility","The application has device owner privilege, calling " +
                    "installPackageSilently");
            installPackageSilently(context, file);
        } else {
            Intent installIntent = installIntent(context, file);
            try {
                NotificationManager.createNotification(context,
                        NotificationManager.NotificationType.PACKAGE_ACTION,
                        "Install package",
                        "Click here to install package", installIntent);
            } catch (AxException me) {
                Log.e("com.cydalor.axmobility",String.format(APK_MANAGER_ERROR_TAG,"installPackage"), me);
            }
        }
    }

    @NonNull
    private static Intent installIntent(Context context, File file) {
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri fileUri = uriFromFile(context, file);
        installIntent.setData(fileUri);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return installIntent;
    }

    /**
     * If the application has Device Owner privileges it will uninstall the package without
     * asking the user permission. Else it will create a Notification and ask the
     * user's intervention.
     *
     * @param context The application's context
     * @param packageName The package name of the application to be uninstalled
     */
    public static void uninstallPackage(Context context, String packageName) {
        if (AdmReceiver.hasDeviceOwnerPrivileges(context)) {
            Log.d("com.cydalor.axmobility","The application has device owner privilege, " +
                    "calling uninstallPackageSilently");
            uninstallPackageSilently(context, packageName);
        } else {
            Intent uninstallIntent = uninstallIntent(context, packageName);
            try {
                NotificationManager.createNotification(context, NotificationManager.NotificationType.PACKAGE_ACTION,
                        "Uninstall package",
                        "Click here to uninstall package", uninstallIntent);
            } catch (AxException me) {
                Log.e("com.cydalor.axmobility",String.format(APK_MANAGER_ERROR_TAG,"uninstallPackage"), me);
            }
        }
    }

    @NonNull
    private static Intent uninstallIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        Uri data = Uri.parse("package:" + packageName);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri uriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.cydalor.axmobility.provider", file);
    }

    /**
     * Installs the apk file through a PackageInstaller session, without asking the user.
     *
     * @param context The application's context
     * @param file The apk file to be installed
     */
    private static void installPackageSilently(Context context, File file) {
        PackageManager packageManager = context.getPackageManager();
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        try {
            int sessionId = packageInstaller.createSession(params);
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            try (OutputStream out = session.openWrite("apk", 0L, -1L)) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[2048];
                    int c;
                    while ((c = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, c);
                    }
                }
            }
            Intent intent = new Intent(context, ApkManager.class);
            intent.setAction("com.cydalor.axmobility.APK_INSTALLATION_ACTION");
            PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            IntentSender statusReceiver = p.getIntentSender();

            // Commit the session
            session.commit(statusReceiver);
        } catch (IOException e) {
            Log.e("com.cydalor.axmobility",String.format(APK_MANAGER_ERROR_TAG,"installPackageSilently"), e);
        }
    }

    private static void uninstallPackageSilently(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        Intent intent = new Intent(context, ApkManager.class);
        intent.setAction("com.cydalor.axmobility.APK_UNINSTALLATION_ACTION");
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        IntentSender statusReceiver = p.getIntentSender();
        try {
            packageInstaller.uninstall(packageName, statusReceiver);
        } catch (Exception ex) {
            Log.e("com.cydalor.axmobility", String.format(APK_MANAGER_ERROR_TAG,"uninstallPackageSilently"), ex);
        }
    }
}
