package com.cydalor.axmobility;

import com.cydalor.axmobility.events.CoreEvents;
import com.cydalor.axmobility.jni.JNI;
import com.cydalor.axmobility.transport.TransportDriver;
import com.cydalor.axmobility.type.TR69Event;

import java.io.IOException;

/**
 * The class in charge to start, stop and cleanup the AxMobility SDK components.
 */
public class AxMobility {

    // Core Handler.
    private final long coreHandler;

    // Settings.
    private final AxSettings settings;

    /**
     * Running the core.
     *
     * @param settings Settings to run the underlying Core.
     *
     * @throws IOException Could not connect with the core or unknown error.
     * @throws AxException On error connecting with the library.
     */
    public AxMobility(AxSettings settings) throws AxException, RuntimeException, IOException {
        // SDK.start must run before the key is read, because getKey and the other guarded getters
        // call SDK.blockedCall.
        SDK.start(settings);
        // An empty key skips unpacking, so the ACS URL stays null and is serialized as null.
        if (!settings.getKey().isEmpty()) {
            settings.unpack();
        }
        CPE cpe = null;
        // Only non-Android hosts publish a CPE; on Android Datamodel.initialize gets a null CPE.
        if (!SDK.isAndroid()) {
            CPE currentCpe = new CPE(settings);
            currentCpe.publish();
            cpe = currentCpe;
        }
        // The core is started before Datamodel.initialize, and the last error is checked right
        // after so a failed start never reaches datamodel setup or the success event.
        coreHandler = JNI.core_start(settings);
        if (JNI.get_last_error() != 0) {
            throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
        Datamodel.initialize(settings, cpe);
        // Settings are stored only after every step has succeeded; if construction throws,
        // onSuccess is never called.
        this.settings = settings;
        callOnSuccessEvent(settings);
    }

    /**
     * Calls onSuccess only when both the events and their core events are set; a missing part is
     * skipped without error.
     */
    private void callOnSuccessEvent(AxSettings settings) {
        AxEvents events = settings.getEvents();
        if (events != null) {
            CoreEvents coreEvents = events.getCoreEvents();
            if (coreEvents != null) {
                coreEvents.onSuccess();
            }
        }
    }

    /**
     * Starts the core. Does nothing on Android.
     *
     * @throws AxException Start with erroneous parameters.
     */
    public void start() throws AxException {
        // Android returns before the caller check, so it never throws here even for a rejected
        // caller.
        if (SDK.isAndroid()) {
            return;
        }
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        int result = JNI.core_execute(false);
        // A negative return means failure; the message comes from the core's last error code, not
        // from the result.
        if (result < 0) {
            throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
    }

    /**
     * Shutting down Core. Does nothing on Android.
     *
     *
     * @throws RuntimeException Error from the underlying C Core.
     * @throws AxException On error.
     */
    public void shutdown() throws AxException, RuntimeException {
        if (SDK.isAndroid()) {
            return;
        }
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        // Uses the handle from the constructor; calling this twice sends the same handle to the
        // core again.
        int result = JNI.core_finish(coreHandler);
        if (result < 0) {
            throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
    }

    /**
     * Cleans up the datamodel hooks.
     */
    public void cleanupHooks() throws RuntimeException {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        Datamodel.cleanupHooks();
    }

    /**
     * Returning the SDK version.
     *
     * @return The SDK version.
     * @throws AxException The same as throwing a JNI exception.
     */
    public static String version() throws AxException {
        if (SDK.isAndroid()) {
            // On Android the version comes from the datamodel parameter, and the cast fails if
            // that value is not a String.
            return (String)Datamodel.get("Device.DeviceInfo.SoftwareVersion");
        } else {
            String version = JNI.version();
            if (version == null) {
                throw new AxException("the SDK version is not available");
            }
            return version;
        }
    }

    /**
     * Runs the core manually by scheduling a manual request event.
     *
     * @throws AxException If the event could not be scheduled.
     */
    public void run() throws AxException, RuntimeException {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        // Same as scheduleEvent with TR69Event.MANUAL_REQUEST.
        int result = JNI.schedule_event(TR69Event.MANUAL_REQUEST);
        if (result < 0) {
            throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
    }

    /**
     * Schedule a core event manually.
     *
     * @param event The core event {@link TR69Event} associated with this scheduling action.
     *
     * @throws AxException If the event could not be scheduled.
     */
    public static void scheduleEvent(TR69Event event) throws AxException, RuntimeException {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        int result = JNI.schedule_event(event);
        if (result < 0) {
            throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
    }

    /**
     * Cancels the current event.
     *
     * @param force Set this parameter to true to force the event cancellation.
     *
     * @throws AxException If the event could not be cancelled.
     */
    public void cancel(boolean force) throws AxException, RuntimeException {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        int result = JNI.cancel_current_event(force);
        if (result < 0) {
            throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
    }

    /**
     * Set values in the environment to be used inside the Datamodel as operation.
     *
     * @param name String key.
     * @param value String/Boolean/Integer value.
     *
     * @throws AxException Error adding values.
     */
    public static void setEnv(String name, Object value) throws AxException, RuntimeException {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        // On Android the library-loaded check is skipped; elsewhere the value is rejected before
        // the core is loaded.
        if (!SDK.isAndroid() && !SDK.isLibraryLoaded()) {
            throw new AxException("the core library was not loaded yet:"+SDK.currentOS());
        }
        if (Utils.nameIsInvalid(name)) {
            throw new AxException("invalid environment value name");
        }
        int ret = JNI.env_set(name, value);
        if (ret < 0) {
            // The message carries the raw negative return code, not a strerror text.
            throw new AxException("unable to save value inside the environment:" + ret);
        }
    }

    /**
     * Get values from the environment that was set by {@link AxMobility#setEnv(java.lang.String, java.lang.Object) }.
     *
     * @param name String key.
     *
     * @return String/Boolean/Integer value.
     *
     * @throws AxException Error reading values.
     */
    public static Object getEnv(String name) throws AxException {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        if (!SDK.isAndroid() && !SDK.isLibraryLoaded()) {
            throw new AxException("the core library was not loaded yet:"+SDK.currentOS());
        }
        if (Utils.nameIsInvalid(name)) {
            throw new AxException("invalid environment value name");
        }
        // Returns whatever the core holds for the name; no type is enforced here.
        return JNI.env_get(name);
    }

    /**
     * Get the transport driver used by this system.
     *
     * @return {@link TransportDriver} driver that the client is using.
     *
     */
    public TransportDriver getTransportDriver() {
        return settings.getTransportDriver();
    }

}
