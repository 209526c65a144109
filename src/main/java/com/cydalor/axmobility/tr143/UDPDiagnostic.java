package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Represents basic information in a TR-143 UDP Diagnostic.
 */
public final class UDPDiagnostic implements TR143Diagnostic {

    /**
     * Null after the no-argument constructor, so both getters throw until built from JSON.
     */
    private Info info;

    UDPDiagnostic() { }

    UDPDiagnostic(String json) {
        info = (new Gson()).fromJson(json, Info.class);
    }

    /**
     * Get the calculated average round-trip time of this Diagnostic. This parameter is the average
     * of all UDP responses round-trip time. If there are no responses, the value of this
     * parameter is 0.
     *
     * @return the current average response time
     */
    public double getAverageResponseTime() {
        // Absent AverageResponseTime key gives 0.0, indistinguishable from no responses.
        return info.avgTime;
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

    /**
     * Field types must match the JSON values; a non-numeric AverageResponseTime makes the
     * constructor throw.
     */
    private class Info {
        @SerializedName(Constants.SUMMARY_DIAGNOSTIC_STATE)
        String state;

        @SerializedName(Constants.SUMMARY_AVG_TIME)
        double avgTime;
    }
}
