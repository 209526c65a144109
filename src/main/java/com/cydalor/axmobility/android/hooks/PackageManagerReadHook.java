/*
 * Lists installed packages into the InstalledPackage table, one row per package holding its name.
 * Packages flagged as system and the app running this code are left out. Rows follow the order
 * getInstalledPackages returns, and any exception becomes INTERNAL_ERROR with its text as
 * description.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.type.CWMPResultCode;

import java.util.List;

class PackageManagerReadHook implements ReadHook {
    private String tag;
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_FileSystem.PackageManager.";

    PackageManagerReadHook(String tag) {
        this.tag = tag;
    }

    private boolean isSystemPackage(PackageInfo pkg) {
        // Any nonzero result of masking applicationInfo.flags with FLAG_SYSTEM counts as a system
        // package.
        return ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private boolean isSelfPackage(PackageInfo pkg, Context context) {
        // A null packageName is compared as "n/a", so equals never receives null.
        return context.getPackageName().equals(pkg.packageName != null ? pkg.packageName : "n/a");
    }

    @Override
    public HookResponse hook(final ReadHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);
        String message = null;
        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;

        try {
            Context context = (Context) request.getContext();

            PackageManager pm = context.getPackageManager();
            // Flags 0 requests no extra package details; only packageName and applicationInfo are
            // read below.
            List<PackageInfo> packages = pm.getInstalledPackages(0);

            // The table path is the object path plus "InstalledPackage.", so name() returns the
            // parent object rather than the table itself.
            Table objectInstance = Datamodel.getObjectInstance(object + "InstalledPackage.");
            for (PackageInfo pkg : packages) {
                if (isSystemPackage(pkg))
                    continue;

                if (isSelfPackage(pkg, context))
                    continue;

                objectInstance = Datamodel.getNextInstance(objectInstance);
                // Uses the same "n/a" fallback as isSelfPackage, so a package without a name still
                // gets a row.
                Datamodel.set(objectInstance, "Name", pkg.packageName != null ? pkg.packageName : "n/a");
            }

            Datamodel.clearNextInstances(objectInstance);
        } catch (Exception e) {
            message = e.toString();
            Log.e(tag, this.getClass().getSimpleName(), e);
            cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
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
