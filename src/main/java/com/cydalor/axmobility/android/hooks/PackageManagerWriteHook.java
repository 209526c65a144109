/*
 * Validates and then applies writes to the package manager object. The checking pass accepts only
 * Install, Uninstall or ExecuteApp for Action. The apply pass reads the stored Action and Package
 * and hands them to ApkManager. For Install, Package is a file path that must exist; for Uninstall
 * and ExecuteApp it is passed through as given. Exceptions in the apply pass become INTERNAL_ERROR
 * with the exception text as description.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.ApkManager;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

import java.io.File;
import java.util.Locale;

class PackageManagerWriteHook implements WriteHook {
    private String tag;
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_FileSystem.PackageManager.";

    PackageManagerWriteHook(String tag) {
        this.tag = tag;
    }

    @Override
    public HookResponse hook(WriteHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);
        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;
        String message = null;
        boolean stillChecking = request.getStillChecking();

        if (stillChecking) {
            String path = request.getName();
            String value = request.getValue();

            if (path != null && path.equals("Action")) {
                if (value != null) {
                    // Case-sensitive, so "install" fails the check; a null value and writes to
                    // other parameters are accepted.
                    if (!(value.equals("Install") || value.equals("Uninstall") || value.equals("ExecuteApp")))
                        cwmpResultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                }
            }
        } else {
            try {
                Context context = (Context) request.getContext();

                String action = (String) Datamodel.get(object + "Action");
                String uri = (String) Datamodel.get(object + "Package");
                // A null Action makes the switch throw NullPointerException, which the catch
                // reports as INTERNAL_ERROR.
                switch (action) {
                    case "Install":
                        File apkFile = new File(uri);
                        // A missing file returns INVALID_PARAMETER_VALUE at once, with the path in
                        // the description, before ApkManager is called; a null Package throws in
                        // the File constructor instead and ends as INTERNAL_ERROR.
                        if (!apkFile.exists()) {
                            message = String.format(Locale.getDefault(), "file '%s' does not exist", uri);
                            cwmpResultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                            Log.e(tag, message);
                            // cancel
                            return new HookResponse.Builder()
                                    .withDescription(message).withResultCode(cwmpResultCode).build();
                        }
                        ApkManager.installPackage(context, apkFile);
                        break;
                    case "Uninstall":
                        ApkManager.uninstallPackage(context, uri);
                        break;
                    case "ExecuteApp":
                        ApkManager.startPackage(context, uri);
                        break;
                    default:
                        // An Action that reached the datamodel without passing the check still
                        // ends here with INVALID_PARAMETER_VALUE and no description.
                        cwmpResultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
                        break;
                }
            } catch (Exception e) {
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
