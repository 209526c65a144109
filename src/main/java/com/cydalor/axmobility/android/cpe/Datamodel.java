package com.cydalor.axmobility.android.cpe;

import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.type.TR69Event;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Android specific Datamodel interface.
 */
@SuppressWarnings("WeakerAccess")
public class Datamodel extends com.cydalor.axmobility.Datamodel {

    static {
        // The native core is loaded once, when this class is first used, so the datamodel
        // accessors below work even if AxMobility was not initialized.
        if (!AxMobility.isInitialized()) { AxMobility.loadCore(); }
    }

    // pattern matching the prefix that marks a modified value
    // inside the datamodel map
    private final static String KEY_PREFIX = "^dm-vchange-";

    /**
     * State of the last cycle, read from Device.DeviceInfo.X_CYDALOR-COM_Cycle.State.
     */
    public enum CycleState {
        CYCLE_STATE_UNKNOWN,
        CYCLE_STATE_RETRY,
        CYCLE_STATE_CANCELED,
        CYCLE_STATE_OK
    }

    /**
     * @return the next TR69Event executed during Retry/Repeated Cycle.
     */
    public static TR69Event getNextEvent() throws AxException  {
        // The stored number is used as an ordinal of TR69Event; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        int value = (int) com.cydalor.axmobility.Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Cycle.NextEvent");
        return TR69Event.values()[value];
    }

    /**
     * In the Cydalor flavors, RetryDelay is capped at MaxRetryDelay. Other product flavors
     * just return Device.DeviceInfo.X_CYDALOR-COM_Cycle.RetryDelay
     * @return the next cycle delay either retry or repeated cycle
     */
    public static int getNextCycleDelay() throws AxException {
        final int retryDelay = (int) com.cydalor.axmobility.Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Cycle.RetryDelay");

        if (SDK.isCydalorFlavor()) {
            final int maxRetryDelay = (int) com.cydalor.axmobility.Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Cycle.MaxRetryDelay");
            // Only in the Cydalor flavor is the delay capped, e.g. RetryDelay 600 with
            // MaxRetryDelay 300 gives 300.
            return retryDelay > maxRetryDelay ? maxRetryDelay : retryDelay;
        }

        return retryDelay;
    }

    /**
     * @return the last CycleState
     */
    public static CycleState lastCycleState() {
        // Any failure to read the state, a null state or an unrecognized string all yield
        // CYCLE_STATE_UNKNOWN; CYCLE_STATE_OK is never returned here.
        CycleState cycleState = CycleState.CYCLE_STATE_UNKNOWN;

        try {
            final String state = (String) com.cydalor.axmobility.Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Cycle.State");

            if (state != null) {
                switch (state) {
                    case "Retry":
                        cycleState = CycleState.CYCLE_STATE_RETRY;
                        break;

                    case "Canceled":
                        cycleState = CycleState.CYCLE_STATE_CANCELED;
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception ignored) { }

        return cycleState;
    }

    /**
     * Helper class used for storing datamodel values
     */
    public static class Values implements Serializable {
        // stored values; keys of modified values carry the change prefix
        private Map<String, Object> values = null;

        Values() { }

        public void store(String key, Object value) { store(key, value, true); }

        /**
         * With applyPrefix false the key is stored as given, so entries that are already prefixed
         * or unprefixed keep their form.
         */
        void store(String key, Object value, boolean applyPrefix) {
            if (values == null) { values = new HashMap<>(); }
            // A key "Device.X" becomes "dm-vchange-Device.X", which marks it as a change for
            // updateDatamodel.
            key = applyPrefix ? String.format(Locale.getDefault(), "%s%s", "dm-vchange-", key) : key;
            values.put(key, value);
        }

        /**
         * If nothing was stored the map is still null, which gives an empty map.
         */
        public Map<String, Object> data() { return values == null ? Collections.emptyMap() : Collections.unmodifiableMap(values); }
    }

    /**
     * Returns a <code>Values</code> object enabling to store changed values that will be handled by the updateDatamodel
     * method.
     *
     * @return the changed values object of type <code>Values</code>
     */
    public static Values values() { return new Values(); }

    /**
     * Creates a new <code>Values</code> using data that was already aggregated.
     * 
     * @param data the data map to use for the creation of a values object
     * @return the pre-loaded <code>Values</code>
     */
    public static Values fromData(Map<String, Object> data) {
        // A null map gives a null Values, not an empty one.
        if (data == null) { return null; }

        Values values = new Values();

        for (Map.Entry<String, Object> e : data.entrySet()) {
            String key = e.getKey();
            boolean prefixed = false;

            // Prefixed keys are stripped and re-prefixed by store, so prefixed entries stay
            // prefixed and unprefixed ones stay unprefixed.
            if (key.startsWith("dm-vchange-")) {
                prefixed = true;
                // KEY_PREFIX is a regex anchored with ^, so only a leading prefix is removed.
                key = key.replaceFirst(KEY_PREFIX, "");
            }

            values.store(key, e.getValue(), prefixed);
        }

        return values;
    }

    /**
     * Applies the changed values to the datamodel.
     *
     * @param storeObj object containing changes that should be applied to the datamodel
     */
    public static void updateDatamodel(Values storeObj) throws AxException {
        // A null Values is a no-op.
        if (storeObj == null) { return; }

        for (Map.Entry<String, Object> e : storeObj.data().entrySet()) {
            final String key = e.getKey();

            // dont store values that were not explicitly modified/added
            if (!key.startsWith("dm-vchange-")) { continue; }

            // The prefix is removed before setting, so the core receives the plain parameter path.
            com.cydalor.axmobility.Datamodel.set(key.replaceFirst(KEY_PREFIX, ""), e.getValue());
        }
    }

    /**
     * Removes the cwmp/db.xml file below the given folder
     */
    public static void purge(String folderPath) {
        // Only folderPath/cwmp/db.xml is removed; the folder itself is left in place.
        final String path = folderPath + "/cwmp/db.xml";
        final File file = new File(path);

        // A missing file is silently ignored; a failed delete is only logged, never thrown.
        if (file.exists()) {
            if (!file.delete()) {
                Log.d("com.cydalor.axmobility", String.format(Locale.getDefault(),
                                                             "Could not remove file '%s'",
                                                             path));
            } else {
                Log.d("com.cydalor.axmobility",
                      String.format(Locale.getDefault(),
                                    "Successfully removed old '%s' file",
                                    path));
            }
        }
    }
}
