package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Represents detailed information in a TR-143 UDP Diagnostic.
 */
public final class UDPDiagnosticDetails implements Details {

    /**
     * Success, failure and min/max times come from top-level keys; loss, jitter and packets sent
     * come from the custom result.
     */
    private Info info;

    UDPDiagnosticDetails(String json) {
        info = (new Gson()).fromJson(json, Info.class);
    }

    /**
     * Get the packet loss of this UDP Diagnostic. This is a calculated parameter equal to:
     * 100 * ( 1 - SuccessCount / PacketsSent )
     *
     * @return the packet loss in %
     */
    public double getPacketLoss() {
        // Computed elsewhere; with 20 sent and 15 succeeded it is 100 * (1 - 15/20) = 25.
        return info.customResult.packetLoss;
    }

    /**
     * Get the success count of this UDP Diagnostic. This is the total number of successful
     * connections.
     *
     * @return success count
     */
    public int getSuccessCount() {
        // Same field as getPacketsReceived, filled from the SuccessCount key.
        return info.packetsReceived;
    }

    /**
     * Get the failure count of this UDP Diagnostic. This is the total number of failed attempts at
     * connections.
     *
     * @return failure count
     */
    public int getFailureCount() {
        return info.errorCount;
    }

    /**
     * Get the number of connections sent for this UDP Diagnostic.
     *
     * @return packets sent
     */
    public int getPacketsSent() {
        // Throws NullPointerException when the custom result object is absent.
        return info.customResult.packetsSent;
    }

    /**
     * Get the number of successful connections of this UDP Diagnostic (same as the success count).
     *
     * @return packets received
     */
    public int getPacketsReceived() {
        return info.packetsReceived;
    }

    /**
     * Get the calculated average round-trip time of this Diagnostic. This parameter is the average
     * of all UDP responses round-trip time. If there are no responses, the value of this
     * parameter is 0.
     *
     * @return the current average response time
     */
    public double getAverageResponseTime() {
        return info.avgTime;
    }

    /**
     * Get the calculated maximum round-trip time of this Diagnostic. This parameter is the
     * maximum of all UDP responses round-trip time. If there are no responses, the value of this
     * parameter is 0.
     *
     * @return the maximum response time
     */
    public int getMaximumResponseTime() {
        return info.maximumResponseTime;
    }

    /**
     * Get the calculated minimum round-trip time of this Diagnostic. This parameter is the
     * minimum of all UDP responses round-trip time. If there are no responses, the value of this
     * parameter is 0.
     *
     * @return the minimum response time
     */
    public int getMinimumResponseTime() {
        return info.minimumResponseTime;
    }

    /**
     * Get the calculated jitter of this Diagnostic. This parameter is the jitter
     * of all UDP responses round-trip time.
     *
     * @return the current jitter
     */
    public double getJitter() {
        return info.customResult.jitter;
    }

    /**
     * Get the state of the UDP Diagnostic. This value can be:
     * "Requested, Canceled, Error_Internal, Error_CannotResolveHostName, Completed"
     *
     * @return the state of the Diagnostic
     */
    public String getState() {
        return info.state;
    }

    private class Info {
        @SerializedName(Constants.SUMMARY_DIAGNOSTIC_STATE)
        String state;

        @SerializedName(Constants.SUMMARY_SUCCESS_COUNT)
        int packetsReceived;

        @SerializedName(Constants.SUMMARY_FAILURE_COUNT)
        int errorCount;

        @SerializedName(Constants.SUMMARY_AVG_TIME)
        double avgTime;

        /**
         * Declared int, so fractional minimum or maximum times in the JSON make parsing fail.
         */
        @SerializedName(Constants.SUMMARY_MIN_TIME)
        int minimumResponseTime;

        @SerializedName(Constants.SUMMARY_MAX_TIME)
        int maximumResponseTime;

        @SerializedName(Constants.CUSTOM_RESULT)
        CustomResult customResult;

        private class CustomResult {
            @SerializedName(Constants.SUMMARY_PACKET_LOSS)
            double packetLoss;

            @SerializedName(Constants.SUMMARY_PACKET_SENT)
            int packetsSent;

            @SerializedName(Constants.SUMMARY_JITTER)
            double jitter;
        }
    }
}
