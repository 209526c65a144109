package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Represents progress information in a TR-143 Download diagnostic.
 */
public final class DownloadDiagnosticInProgress implements InProgress {

    private Info info;

    /**
     * Only the custom result is mapped, so progress payloads need nothing else.
     */
    DownloadDiagnosticInProgress(String json) {
        info = (new Gson()).fromJson(json, Info.class);
    }

    /**
     * Get the calculated average speed of the test file of this Diagnostic. This parameter is
     * initialized to 0, becomes positive when a segment of the test file is downloaded for the
     * first time and is updated whenever a HTTP 200 or 206 response status is being received,
     * i.e. when new data (besides the HTTP response headers) have become available.
     *
     * @return the AverageSpeed of the Diagnostic.
     */
    public double getAverageSpeed() {
        // Throws NullPointerException if the progress JSON had no custom result object.
        return info.customResult.avgSpeed;
    }

    /**
     * Gson maps only the keys named here; other keys in the payload are skipped.
     */
    private class Info {
        @SerializedName(Constants.CUSTOM_RESULT)
        CustomResult customResult;

        private class CustomResult {
            @SerializedName(Constants.SUMMARY_AVG_SPEED)
            double avgSpeed;
        }
    }
}
