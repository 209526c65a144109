package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Represents basic information in a TR-143 Upload Diagnostic.
 */
public final class UploadDiagnostic implements TR143Diagnostic {

    /**
     * Stays null when built with the no-argument constructor, so the getters then throw
     * NullPointerException.
     */
    private Info info;

    UploadDiagnostic() { }

    /**
     * Missing keys leave state null and customResult null; getAverageSpeed then throws.
     */
    UploadDiagnostic(String json) {
        info = (new Gson()).fromJson(json, Info.class);
    }

    /**
     * Get the state of the Upload Diagnostic. This value can be:
     * "Requested, Canceled, Error_InitConnectONFailed, Error_NoResponse, Error_TransferFailed,
     * Completed"
     *
     * @return the state of the Diagnostic
     */
    public String getState() throws RuntimeException {
        return info.state;
    }

    /**
     * Get the calculated average transfer speed of the Upload Diagnostic.
     *
     * @return the current average speed
     */
    public double getAverageSpeed() {
        return info.customResult.avgSpeed;
    }

    private class Info {
        @SerializedName(Constants.SUMMARY_DIAGNOSTIC_STATE)
        String state;

        @SerializedName(Constants.CUSTOM_RESULT)
        CustomResult customResult;

        /**
         * Only AverageSpeed is read from the custom result; other keys in it are ignored.
         */
        private class CustomResult {
            @SerializedName(Constants.SUMMARY_AVG_SPEED)
            double avgSpeed;
        }
    }
}
