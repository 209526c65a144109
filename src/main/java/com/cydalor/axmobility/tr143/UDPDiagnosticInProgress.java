package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Represents progress information in a TR-143 UDP diagnostic.
 */
public final class UDPDiagnosticInProgress implements InProgress {

    private Info info;

    /**
     * Only AverageResponseTime is read; missing key yields 0.0.
     */
    UDPDiagnosticInProgress(String json) {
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
        return info.avgTime;
    }

    /**
     * Relies on INPROGRESS_AVG_TIME equal to the summary key name.
     */
    private class Info {
        @SerializedName(Constants.INPROGRESS_AVG_TIME)
        double avgTime;
    }
}
