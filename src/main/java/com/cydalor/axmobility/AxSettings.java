package com.cydalor.axmobility;

import com.cydalor.axmobility.datamodel.ObjectTemplate;
import com.cydalor.axmobility.transport.Axtract;
import com.cydalor.axmobility.transport.Key;
import com.cydalor.axmobility.transport.TR069;
import com.cydalor.axmobility.transport.TransportDriver;
import com.cydalor.axmobility.transport.TransportDriverModel;
import com.cydalor.axmobility.type.LogLevel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes of the {@link AxSettings} class.
 *
 */
public class AxSettings {

    /**
     * Private configurations.
     */
    private int periodic;
    /**
     * Fixed when the settings are built; applyBuilderChanges cannot change it.
     */
    private final boolean boot;
    private LogLevel logLevel;
    private String dynamicLibraryPath;
    private AxEvents events;
    /**
     * Read-only view over the builder's map, so spv calls made on that builder later still show
     * through it.
     */
    private final Map<String, Object> spv;
    /**
     * Null until unpack is called; getAcsURL returns null until then.
     */
    private Key expandedKey;
    private String rootPath;
    private String clientName;
    private String clientVersion;
    private final String logTag;
    private ObjectTemplate objectTemplate;

    /**
     * Holder of the transport configuration.
     */
    private TransportDriver transportDriver;

    /**
     * The {@link InnerBuilder} in charge to create a {@link AxSettings} class based on this class.
     * @return a new {@link Builder<?>}
     */
    public static Builder<?> Builder() {
        // The caller check runs before any builder exists, so a rejected caller never gets one.
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return new InnerBuilder();
    }

    /**
     * Creates a {@link AxSettings} initialized from the values specified in the
     * {@link Builder}.
     * @param builder {@link AxSettings.Builder}.
     */
    public AxSettings(Builder<?> builder) {
        // Copies the builder's values; only the spv map stays tied to the builder, through an
        // unmodifiable view.
        dynamicLibraryPath = builder.dynamicLibraryPath;
        logLevel = builder.logLevel;
        logTag = builder.logTag;
        periodic = builder.periodic;
        boot = builder.bootEvent;
        events = builder.events;
        // A view rather than a copy: later spv calls on the same builder still appear here.
        spv = Collections.unmodifiableMap(builder.spv);
        rootPath = builder.rootPath;
        clientName = builder.clientName;
        clientVersion = builder.clientVersion;
        transportDriver = builder.transportDriver;
        objectTemplate = builder.objectTemplate;
    }

    /**
     * Gets the periodic interval in seconds.
     *
     * @return The periodic inform interval value in seconds.
     *
     */
    public int getPeriodic() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return periodic;
    }

    /**
     *
     * @return <code>true</code> if the boot event must be send on start the SDK,
     * otherwise <code>false</code>.
     */
    public boolean getBoot() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return boot;
    }

    /**
     * Gets the tag with which the messages will be issued.
     *
     * @return The log tag string or default value `com.cydalor.axmobility` if value not set.
     *
     */
    public String getLogTag() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return logTag;
    }

    /**
     * Gets the log level.
     *
     * @return The log level or {@link LogLevel#INFO} default value if none is set.
     *
     */
    public LogLevel getLogLevel() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return logLevel;
    }

    /**
     * Gets the dynamic library path.
     *
     * @return The dynamic library path.
     *
     */
    String getDependencyPath() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return dynamicLibraryPath;
    }

    /**
     * Gets a raw Key.
     *
     * @return The key.
     *
     */
    public String getKey() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        // Throws NullPointerException if no transport driver or key was set on the builder.
        return transportDriver.getRawKey();
    }

    /**
     * Gets the ACS URL.
     *
     * @return The ACS URL.
     *
     */
    String getAcsURL() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
           throw new RuntimeException("not allowed to call this method");
        }
        // Null before unpack or when the key was empty; toJson then sends a null URL.
        return expandedKey != null ? expandedKey.getUrl() : null;
    }

    /**
     * Gets the set spvs at runtime located inside this object.
     * @return Set spvs or an empty map.
     */
    protected Map<String, Object> getSpvs() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return spv;
    }

    /**
     * Gets all the events from {@link AxEvents} class.
     *
     * @return An Events structure.
     *
     */
    AxEvents getEvents() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return events;
    }

    /**
     * Unpack metadata from the key of the transport driver.
     */
    void unpack() {
        // Replaces any previously extracted key; AxMobility calls this only for a non-empty raw
        // key.
        expandedKey = transportDriver.extract();
    }

    /**
     * Gets the root path.
     *
     * @return The root path or "" if a value was not set.
     */
    String getRootPath() {
        return rootPath;
    }

    /**
     * Gets the client name if it was set.
     *
     * @return The client name.
     */
    public String getClientName() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return clientName;
    }

    /**
     * Gets the client version if it was set.
     *
     * @return The client version.
     */
    public String getClientVersion() {
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return clientVersion;
    }

    /**
     * Gets the transport driver.
     *
     * @return The transport driver.
     */
    TransportDriver getTransportDriver() {
        return transportDriver;
    }

    /**
     * Gets the transport driver model.
     *
     * @return The transport Driver Model.
     */
    protected TransportDriverModel getTransportDriverModel() {
        // Throws NullPointerException when no transport driver is set; toJson depends on it too.
        return transportDriver.getType();
    }

    /**
     * Sets the periodic interval in seconds.
     *
     * @param periodic The periodic inform interval value in seconds.
     */
    protected void updatePeriodicInterval(int periodic) {
        this.periodic = periodic;
    }

    /**
     * Get the datamodel object template.
     *
     * @return Object template.
     */
    public ObjectTemplate getObjectTemplate() {
        return objectTemplate;
    }

    /**
     * Applies to these settings the values that were explicitly set on the given builder.
     *
     * @param builder The builder whose recorded calls are applied.
     */
    public void applyBuilderChanges(Builder<?> builder) {
        // Only calls recorded in traceCalls are applied. withPeriodic, withBoot, spv, withLogTag
        // and withTransportDriver record nothing, so they are never applied here.
        if (builder.traceCalls.size() > 0) {
            if (builder.traceCalls.containsKey("noPeriodic")) {
                // noPeriodic records only that it was called, so the interval drops to 0 whatever
                // else the builder holds.
                this.periodic = 0;
            }
            if (builder.traceCalls.containsKey("withLogLevel")) {
                LogLevel newLogLevel = (LogLevel)builder.traceCalls.get("withLogLevel");
                if (this.logLevel != newLogLevel) {
                    this.logLevel = newLogLevel;
                }
            }
            if (builder.traceCalls.containsKey("atDependencyPath")) {
                String newDynamicLibraryPath = (String)builder.traceCalls.get("atDependencyPath");
                // Comparing on the current value means a null current path throws here.
                if (!this.dynamicLibraryPath.equals(newDynamicLibraryPath)) {
                    this.dynamicLibraryPath = newDynamicLibraryPath;
                }
            }
            if (builder.traceCalls.containsKey("withKey")) {
                String newKey = (String)builder.traceCalls.get("withKey");
                // A changed key always rebuilds a TR069 driver, even if the current driver is of
                // another model. expandedKey is not refreshed until unpack runs again.
                if (!this.transportDriver.getRawKey().equals(newKey)) {
                    this.transportDriver = TR069.Builder().build(newKey);
                }
            }
            if (builder.traceCalls.containsKey("withEvents")) {
                // Events and the object template are assigned as recorded, including null.
                this.events = (AxEvents)builder.traceCalls.get("withEvents");
            }
            if (builder.traceCalls.containsKey("atRootPath")) {
                String newRootPath = (String)builder.traceCalls.get("atRootPath");
                // As above, a null current value throws NullPointerException when compared.
                if (!this.rootPath.equals(newRootPath)) {
                    this.rootPath = newRootPath;
                }
            }
            if (builder.traceCalls.containsKey("withClientName")) {
                String newClientName = (String)builder.traceCalls.get("withClientName");
                if (!this.clientName.equals(newClientName)) {
                    this.clientName = newClientName;
                }
            }
            if (builder.traceCalls.containsKey("withClientVersion")) {
                String newClientVersion = (String)builder.traceCalls.get("withClientVersion");
                if (!this.clientVersion.equals(newClientVersion)) {
                    this.clientVersion = newClientVersion;
                }
            }
            if (builder.traceCalls.containsKey("withDatamodelObjectTemplate")) {
                this.objectTemplate = (ObjectTemplate)builder.traceCalls.get("withDatamodelObjectTemplate");
            }
        }
    }

    /**
     * Translate the settings object to on json request that the core can read.
     *
     * @return string representing the json of the settings.
     */
    String toJson() {
        AxSettings.CoreArguments arguments = new AxSettings.CoreArguments();
        // The core always gets execute=false; periodic 0 means noPeriodic was applied.
        arguments.transport = new AxSettings.CoreArguments.Transport(periodic, boot, transportDriver.getType());
        arguments.datamodel = new AxSettings.CoreArguments.Datamodel(getAcsURL(), getSpvs());
        // An empty root path leaves the core section null; Gson skips null fields by default, so
        // "core" is omitted.
        if (!rootPath.isEmpty()) {
            arguments.core = new AxSettings.CoreArguments.Core(rootPath);
        }
        return new Gson().toJson(arguments);
    }

    protected Object serializeTransportDriver() {
        return transportDriver.serialize();
    }

    protected static TransportDriver deserializeTransportDriver(TransportDriverModel driverModel, Object serialized) {
        TransportDriver transportDriver = null;
        // A model not handled here yields null instead of throwing.
        switch (driverModel) {
            case TR069:
                transportDriver = TR069.Builder().deserialize(serialized);
                break;
            case AXTRACT:
                transportDriver = Axtract.Builder().deserialize(serialized);
                break;
        }
        return transportDriver;
    }

    /**
     * A bare key always produces a TR069 driver.
     */
    protected static TransportDriver deserializeTransportDriver(String key) {
        return TR069.Builder().build(key);
    }

    /**
     * The {@link Builder<?>} in charge to generate the
     * {@link AxSettings} initialized on this class.
     *
     */
    public abstract static class Builder<T extends Builder<T>> {

        private TransportDriver transportDriver;
        private String dynamicLibraryPath = "";
        private String logTag = "com.cydalor.axmobility";
        private LogLevel logLevel = LogLevel.INFO;
        private boolean bootEvent = true;
        /**
         * 86400 s = 24 × 60 × 60, the default periodic inform interval.
         */
        private int periodic = PublicConstants.DEFAULT_PERIODIC_INTERVAL; // 24 hours.
        private AxEvents events;
        private final HashMap<String, Object> spv = new HashMap<>();
        private String rootPath = "";
        private String clientName = "";
        private String clientVersion = "";
        private ObjectTemplate objectTemplate;
        /**
         * Records setter calls by method name so applyBuilderChanges can tell explicit settings
         * from defaults.
         */
        private HashMap<String, Object> traceCalls = new HashMap<>();

        /**
         * Set the transport driver.
         *
         * @param transportDriver The transport driver to be used.
         * @return the template builder.
         */
        public T withTransportDriver(TransportDriver transportDriver) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.transportDriver = transportDriver;
            return self();
        }

        /**
         * Disables the periodic functionality.
         *
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T noPeriodic() {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            // The value stored is a placeholder; only the presence of the key matters.
            traceCalls.put("noPeriodic", 0);
            this.periodic = 0;
            return self();
        }

        /**
         * Sets the periodic connection to 24 hours.
         *
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withPeriodic() {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            // Not recorded in traceCalls, so it does not undo an earlier noPeriodic during
            // applyBuilderChanges.
            this.periodic = PublicConstants.DEFAULT_PERIODIC_INTERVAL;
            return self();
        }

        /**
         * Sets the periodic interval.
         *
         * @param periodicInSeconds periodic interval in seconds.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withPeriodic(int periodicInSeconds) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.periodic = periodicInSeconds;
            return self();
        }

        /**
         * Disables the boot event.
         *
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T noBoot() {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.bootEvent = false;
            return self();
        }

        /**
         * Enables the boot event.
         *
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withBoot() {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.bootEvent = true;
            return self();
        }

        /**
         * Sets the boot event.
         *
         * @param boot set the boot event.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withBoot(boolean boot) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.bootEvent = boot;
            return self();
        }

        /**
         * Sets a spv at start time. Is the initial value of a parameter.
         *
         * @param name The name of the parameter to be added.
         * @param value The value of the parameter to be added.
         *
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T spv(String name, Object value) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            // First value wins: a repeated name keeps its original value.
            try {
                spv.putIfAbsent(name, value);
            } catch (NoSuchMethodError err) {
                if (!spv.containsKey(name)) {
                    spv.put(name, value);
                }
            }
            return self();
        }

        /**
         * Sets the tag with which the messages will be issued.
         *
         * @param tag The log tag string.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withLogTag(String tag) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.logTag = tag;
            return self();
        }

        /**
         * Sets the log level.
         *
         * @param level The log level.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withLogLevel(LogLevel level) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            traceCalls.put("withLogLevel", level);
            this.logLevel = level;
            return self();
        }

        /**
         * Sets the dynamic library path.
         *
         * @param dylibDirectory The dynamic library path used by the core.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T atDependencyPath(String dylibDirectory) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            traceCalls.put("atDependencyPath", dylibDirectory);
            this.dynamicLibraryPath = dylibDirectory;
            return self();
        }

        /**
         * Sets the TR-069 key.
         *
         * @param key The TR-069 key.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withKey(String key) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            // Replaces any driver set by withTransportDriver; the order of these two calls decides
            // which one is used.
            this.transportDriver = TR069.Builder().build(key);
            traceCalls.put("withKey", key);
            return self();
        }

        /**
         * Sets the events to register for some internal actions.
         *
         * @param events The events.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withEvents(AxEvents events) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            traceCalls.put("withEvents", events);
            this.events = events;
            return self();
        }

        /**
         * Sets the root path. Ignored on Android.
         *
         * @param path The root path.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T atRootPath(String path) {
            // On Android the path is neither stored nor recorded, and no caller check is run.
            if (SDK.isAndroid()) {
                return self();
            }
            traceCalls.put("atRootPath", path);
            this.rootPath = path;
            return self();
        }

        /**
         * Sets the client name.
         *
         * @param name name of the client.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withClientName(String name) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            traceCalls.put("withClientName", name);
            this.clientName = name;
            return self();
        }

        /**
         * Sets the client version, such as Software Version.
         *
         * @param version software version of the client.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withClientVersion(String version) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            traceCalls.put("withClientVersion", version);
            this.clientVersion = version;
            return self();
        }

        /**
         * Set default Object template as parameter.
         *
         * @param objectTemplate Content that will be used as base for the object creation.
         * @return Returns the current builder instance to build the {@link AxSettings}.
         */
        public T withDatamodelObjectTemplate(ObjectTemplate objectTemplate) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            traceCalls.put("withDatamodelObjectTemplate", objectTemplate);
            this.objectTemplate = objectTemplate;
            return self();
        }

        /**
         * Build the {@link AxSettings} instance specified on this
         * {@link T}.
         * @return A new {@link AxSettings} instance.
         * @throws AxException AxSettings exception
         */
        public AxSettings build() throws AxException {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            return new AxSettings(this);
        }

        /**
         * Helper method to returns the same class instance as the constructor
         *
         * @return a type that extends {@link Builder<T>}.
         */
        public abstract T self();
    }

    private static class InnerBuilder extends Builder<InnerBuilder> {

        @Override
        public InnerBuilder self() {
            // Every fluent setter ends here, so a rejected caller is stopped even after a setter's
            // own check has passed.
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            return this;
        }

    }

    private static class CoreArguments {
        @SerializedName("core")
        CoreArguments.Core core;
        @SerializedName("transport")
        CoreArguments.Transport transport;
        @SerializedName("datamodel")
        CoreArguments.Datamodel datamodel;

        private static class Transport {
            @SerializedName("execute")
            boolean execute = false;
            @SerializedName("periodic")
            int periodic;
            @SerializedName("boot")
            boolean boot;
            @SerializedName("type")
            String type;

            public Transport(int periodic, boolean boot, TransportDriverModel model) {
                this.periodic = periodic;
                this.boot = boot;
                this.type = model.getValue();
            }
        }

        private static class Datamodel {
            @SerializedName("objects")
            HashMap<String, Object>[] objects;
            public Datamodel(String acsUrl, Map<String, Object> spvs) {
                // Each entry becomes its own single-key object, URL first. For example, two spvs
                // give [{URL}, {a}, {b}].
                List<HashMap<String, Object>> objectList = new ArrayList();
                HashMap<String, Object> acsMap = new HashMap();
                acsMap.put("Device.ManagementServer.URL", acsUrl);
                objectList.add(acsMap);
                for (Map.Entry<String, Object> entry : spvs.entrySet()) {
                    HashMap<String, Object> spvMap = new HashMap();
                    spvMap.put(entry.getKey(), entry.getValue());
                    objectList.add(spvMap);
                }
                objects = objectList.toArray(new HashMap[0]);
            }
        }

        private static class Core {
            @SerializedName("path")
            String path;
            public Core(String path) {
                this.path = path;
            }
        }
    }

}
