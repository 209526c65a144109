package com.cydalor.axmobility;

import com.cydalor.axmobility.events.CoreEvents;
import com.cydalor.axmobility.events.CycleEvents;
import com.cydalor.axmobility.events.EventExtension;
import com.cydalor.axmobility.events.TR143DetailEvents;
import com.cydalor.axmobility.events.TR143Events;
import com.cydalor.axmobility.events.WifiScanEvents;

/**
 * The attributes of the {@link AxEvents} class.
 *
 */
public class AxEvents {

    /**
     * The builder is kept rather than copied, so later changes made through it show up in this
     * instance's getters.
     */
    private Builder builder;
    /**
     * Shared by every AxEvents instance; registering again replaces the class for all of them.
     */
    private static Class<EventExtension> cycleEventsExtension;

    /**
     * Creates an {@link AxEvents} initialized from the values specified in the
     * {@link Builder}.
     * @param builder {@link AxEvents.Builder}.
     */
    private AxEvents(Builder builder) {
        // Holds a reference to the builder, not a snapshot of its fields.
        this.builder = builder;
    }

    /**
     * Gets the events for TR-143 Datamodel Diagnostics execution.
     *
     * @return The {@link TR143Events}, or <code>null</code> if none were set.
     */
    TR143Events getTR143Events() {
        return builder.tr143Events;
    }

    /**
     * Gets the detailed events from the TR-143 Datamodel Diagnostics execution.
     *
     * @return The {@link TR143DetailEvents}, or <code>null</code> if none were set.
     */
    TR143DetailEvents getTR143DetailEvents() {
        return builder.tr143DetailEvents;
    }

    /**
     * Gets the core SDK events.
     *
     * @return The {@link CoreEvents}, or <code>null</code> if none were set.
     *
     */
    CoreEvents getCoreEvents() {
        return builder.coreEvents;
    }

    /**
     * Gets the events for the TR-069 Cycle.
     *
     * @return The {@link CycleEvents}, or <code>null</code> if none were set.
     *
     */
    CycleEvents getCycleEvents() {
        return builder.cycleEvents;
    }

    /**
     * Register the extension {@link EventExtension} for the Cycle operation. A cycle extension can configure any part of the
     * core environment before trigger the cycle execution.
     *
     * @param <T> The extension that implements the cycle extension {@link EventExtension}.
     * @param extension The extension class that implements a part of the environment configuration.
     *
     */
    public static <T extends EventExtension> void registerCycleEventsExtension(Class<T> extension) {
        // The unchecked cast is allowed because T is bounded by EventExtension; only the class is
        // stored, and an instance is made on each request.
        cycleEventsExtension = (Class<EventExtension>)extension;
    }

    /**
     * Returns a new extension instance on every call, or null when none is registered or
     * instantiation fails.
     */
    EventExtension getCycleEventsExtension() {
        // A null class gives a NullPointerException here, which the catch turns into a null
        // result.
        try {
            // Needs an accessible no-argument constructor; otherwise the failure is caught and
            // null is returned.
            return cycleEventsExtension.newInstance();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Gets the events for Wifi Scan Diagnostics execution.
     *
     * @return The {@link WifiScanEvents}, or <code>null</code> if none were set.
     *
     */
    public WifiScanEvents getWifiScanEvents() {
        // The check looks at the caller's stack trace, so this getter throws rather than returning
        // when SDK.blockedCall rejects the caller.
        if (SDK.blockedCall(new Exception().getStackTrace())) {
            throw new RuntimeException("not allowed to call this method");
        }
        return builder.wifiScanEvents;
    }

    /**
     * The {@link Builder} in charge to generate the {@link AxEvents}
     * initialized on this class.
     *
     */
    public static class Builder {

        private TR143Events tr143Events;
        private TR143DetailEvents tr143DetailEvents;
        private CoreEvents coreEvents;
        private CycleEvents cycleEvents;
        private WifiScanEvents wifiScanEvents;

        /**
         * Specifies the {@link TR143Events} that will be used to raise events on TR-143.
         *
         * @param tr143Events the {@link TR143Events} to be set.
         * @return Returns the current builder instance to build the {@link AxEvents}.
         */
        public Builder withTR143Events(TR143Events tr143Events) {
            // Each builder setter runs the same caller check before touching state, so a rejected
            // caller leaves the builder unchanged.
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.tr143Events = tr143Events;
            return this;
        }

        /**
         * Specifies the {@link TR143DetailEvents} that will be used to raise detailed events on TR-143.
         *
         * @param tr143DetailEvents the {@link TR143DetailEvents} to be set.
         * @return Returns the current builder instance to build the {@link AxEvents}.
         */
        public Builder withTR143DetailEvents(TR143DetailEvents tr143DetailEvents) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.tr143DetailEvents = tr143DetailEvents;
            return this;
        }

        /**
         * Specifies the {@link CoreEvents} that will be used to know the core state.
         *
         * @param coreEvents the {@link CoreEvents} to be set.
         * @return Returns the current builder instance to build the {@link AxEvents}.
         */
        public Builder withCoreEvents(CoreEvents coreEvents) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.coreEvents = coreEvents;
            return this;
        }

        /**
         * Specifies the {@link CycleEvents} that will be used for the Cycle related operations.
         *
         * @param cycleEvents the {@link CycleEvents} to be set.
         * @return Returns the current builder instance to build the {@link AxEvents}.
         */
        public Builder withCycleEvents(CycleEvents cycleEvents) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.cycleEvents = cycleEvents;
            return this;
        }

        /**
         * Specifies the {@link WifiScanEvents} that will be used to raise events on Wifi Scan Diagnostics.
         *
         * @param wifiScanEvents the {@link WifiScanEvents} to be set.
         * @return Returns the current builder instance to build the {@link AxEvents}.
         *
         */
        public Builder withWifiScanEvents(WifiScanEvents wifiScanEvents) {
            if (SDK.blockedCall(new Exception().getStackTrace())) {
                throw new RuntimeException("not allowed to call this method");
            }
            this.wifiScanEvents = wifiScanEvents;
            return this;
        }

        /**
         * Build the {@link AxEvents} instance specified on this {@link Builder}.
         * @return A new {@link AxEvents} instance.
         */
        public AxEvents build() {
            // Later builder calls still affect the result because the builder is shared, not
            // copied.
            return new AxEvents(this);
        }
    }

}
