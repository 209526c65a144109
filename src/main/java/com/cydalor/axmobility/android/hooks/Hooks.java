package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.WriteHook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Hooks {

    private final List<ReadHook> readHooks;
    private final List<WriteHook> writeHooks;

    /**
     * The context is not used; the hook lists depend only on the SDK flavor.
     */
    public Hooks(Context context, String tag) {
        readHooks = getAvailableReadHooksByFlavor(tag);
        writeHooks = getAvailableWriteHooksByFlavor(tag);
    }

    private ArrayList<ReadHook> getAvailableReadHooksByFlavor(String tag) {
        // for generic flavor of the SDK
        ArrayList<ReadHook> readHooks = new ArrayList<>();

        readHooks.add(new MobileHook(tag));
        readHooks.add(new MemoryStatusHook(tag));
        readHooks.add(new MobileNetworkHook(tag));
        readHooks.add(new MobileLocationHook(tag));
        readHooks.add(new MobileSimCardHook(tag));
        readHooks.add(new PowerManagerHook(tag));
        readHooks.add(new XAXIROSDeviceInfoHook(tag));
        readHooks.add(new XAXIROSCpuHook(tag));
        readHooks.add(new WifiReadHook(tag));
        readHooks.add(new TimeZoneHook(tag));

        // The Cydalor flavor adds storage, WiFi profile, package, notification and device owner
        // hooks.
        if (SDK.isCydalorFlavor()) {
            readHooks.add(new StorageHook(tag));
            readHooks.add(new AccessPointTabInitHook(tag));
            readHooks.add(new PackageManagerReadHook(tag));
            readHooks.add(new NotificationReadHook(tag));
            readHooks.add(new DeviceOwnerReadHook(tag));
        }

        // ProcessStatusHook is only registered outside the Cydalor flavor.
        if (!SDK.isCydalorFlavor()) {
            readHooks.add(new ProcessStatusHook(tag));
        }

        return readHooks;
    }

    private ArrayList<WriteHook> getAvailableWriteHooksByFlavor(String tag) {
        // for generic flavor of the SDK
        final ArrayList<WriteHook> writeHooks = new ArrayList<>();

        writeHooks.add(new WifiNeighboringHook(tag));
        writeHooks.add(new ManagementServerWriteHook(tag));

        // Hooks that change device state, such as reboot, WiFi and device owner actions, are
        // registered only in the Cydalor flavor.
        if (SDK.isCydalorFlavor()) {
            // for Cydalor flavor of the SDK
            writeHooks.add(new AccessPointInstanceWriteHook(tag));
            writeHooks.add(new SSIDWriteHook(tag));
            writeHooks.add(new RebootHook(tag));
            writeHooks.add(new SSIDInstanceWriteHook(tag));
            writeHooks.add(new XMPPConnectionServerHook(tag));
            writeHooks.add(new PackageManagerWriteHook(tag));
            writeHooks.add(new NotificationWriteHook(tag));
            writeHooks.add(new DeviceOwnerWriteHook(tag));
        }

        return writeHooks;
    }

    /**
     * Callers get read-only views; the lists are fixed when the object is constructed.
     */
    public List<WriteHook> getWriteHooks() { return Collections.unmodifiableList(writeHooks); }

    public List<ReadHook> getReadHooks() { return Collections.unmodifiableList(readHooks); }
}
