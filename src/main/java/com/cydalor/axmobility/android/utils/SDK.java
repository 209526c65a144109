package com.cydalor.axmobility.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android SDK's own state: its flavor, its version, the application context and the runtime
 * permissions the hooks check.
 */
public class SDK {

    private static final String VERSION = "1.3.0-rc1";

    /**
     * The flavor is fixed per build; here it is the JVM property that is also handed to the core.
     */
    private static final String FLAVOR_PROPERTY = "__axmobility_flavor__";

    private static final String[] USER_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    private static Context context;

    public static String getFlavor() {
        return System.getProperty(FLAVOR_PROPERTY, Constants.FLAVOR_CYDALOR);
    }

    public static boolean isCydalorFlavor() {
        return Constants.FLAVOR_CYDALOR.equals(getFlavor());
    }

    public static boolean isISPFlavor() {
        return Constants.FLAVOR_ISP.equals(getFlavor());
    }

    public static boolean isIspQosFlavor() {
        return Constants.FLAVOR_ISP_QOS.equals(getFlavor());
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Keeps the application context, so the permission checks need none.
     */
    public static void loadPermissions(Context ctx) {
        context = ctx.getApplicationContext();
        for (String permission : USER_PERMISSIONS) {
            Log.d(Constants.DEFAULT_LOG_TAG, permission + " granted: " + hasPermission(permission));
        }
    }

    /**
     * The context the core passes to a hook, or else the application context.
     */
    public static Context getContext(Object coreContext) {
        if (coreContext instanceof Context) {
            return (Context) coreContext;
        }
        return context;
    }

    public static boolean hasPermission(String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions still missing.
     *
     * @return true when all of them were already granted
     */
    public static boolean requestUserPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : USER_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), Constants.PERMISSION_REQUEST_CODE);
        return false;
    }

    public static void requestBackgroundLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Constants.PERMISSION_REQUEST_CODE);
    }

    /**
     * A call is blocked unless it comes from inside the SDK package.
     */
    public static boolean blockedCall(StackTraceElement[] stack) {
        return stack.length <= Constants.CALLER_STACK_INDEX
                || !stack[Constants.CALLER_STACK_INDEX].getClassName().startsWith(Constants.PACKAGE_ID);
    }
}
