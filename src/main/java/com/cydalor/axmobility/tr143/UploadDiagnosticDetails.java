package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Represents detailed information in a TR-143 Upload Diagnostic.
 */
public final class UploadDiagnosticDetails implements Details {

    /**
     * Set once from JSON; the getters never change it.
     */
    private Info info;

    /**
     * JSON without the custom result leaves customResult null, and getAverageSpeed then throws
     * NullPointerException.
     */
    UploadDiagnosticDetails(String json) {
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
     * Pattern uses HH, a 24-hour field, and S, milliseconds. A text such as "2020-01-01
     * 13:05:00.5" parses leniently. Any text not in this shape gives null instead of an exception.
     */
    private Date convertDate(String dateText) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH);
        Date date;
        try {
            // A null dateText, from an absent key, makes parse throw NullPointerException, which
            // is not caught here.
            date = sdf.parse(dateText);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

    /**
     * Get the BOMTime of this Upload Diagnostic.
     *
     * The time when the upload diagnostic connection is first available.
     *
     * @return the BOMTime of the upload diagnostic
     */
    public Date getBOMTime() throws RuntimeException {
        return convertDate(info.bom);
    }

    /**
     * Get the EOMTime of this Upload Diagnostic.
     *
     * The time when the device last sends an HTTP segment / parameter to the Upload Server and
     * the HTTP response status is 200 or 206. This parameter is set to a value different than the
     * ROMTime when the UploadDiagnostics has completed.
     *
     * @return the EOMTime of the upload diagnostic
     */
    public Date getEOMTime() throws RuntimeException {
        return convertDate(info.eom);
    }

    /**
     * Get the ROMTime of this Upload Diagnostic.
     *
     * @return the ROMTime of the upload diagnostic
     */
    public Date getROMTime() {
        return convertDate(info.rom);
    }

    /**
     * Get the OpenRequestTime of this Upload Diagnostic.
     *
     * The time (in UTC) when a NEW TCP connection has been requested by the device to upload the
     * test file. In case the TCP connection is reused for subsequent HTTP requests, then this
     * parameter MUST be set to the Unknown Time value("0001-01-01T00:00:00.000000Z").
     *
     * @return the OpenRequestTime of the upload diagnostic
     */
    public Date getOpenRequestTime() {
        return convertDate(info.openRequest);
    }

    /**
     * Get the OpenResponseTime of this Upload Diagnostic.
     *
     * The time (in UTC) when the TCP SYN ACK has been first received by the device to upload the
     * test file; If the TCP connection is reused for subsequent HTTP requests, then this parameter
     * MUST be set to the Unknown Time value("0001-01-01T00:00:00.000000Z").
     *
     * @return the OpenResponseTime of the upload diagnostic
     */
    public Date getOpenResponseTime() {
        return convertDate(info.openResponse);
    }

    /**
     * Get the calculated average speed of this Upload Diagnostic
     *
     * This parameter is initialized to 0, becomes positive when a segment of the test file is
     * uploaded for the first time and is updated whenever a HTTP 200 or 206 is being received by
     * the Upload Server indicative that the HTTP segment / parameter has been received.
     *
     * @return the AverageSpeed of the upload diagnostic
     */
    public double getAverageSpeed() {
        return info.customResult.avgSpeed;
    }

    /**
     * Get the total bytes uploaded of this Upload Diagnostic. The sum of all Content-Length /
     * parameters sent until the HTTP response status is different than 200 or 206. This
     * parameter is set to 0 when an HTTP response status different than "200 or 206" is received
     *
     * @return the TotalBytesSent of this Upload Diagnostic.
     */
    public long getTotalBytes() {
        return info.totalBytesSent;
    }

    /**
     * Get the summary of the HTTP segments' Content-Length header uploaded for the test file of
     * this Upload Diagnostic. The sum of the HTTP segments' Content-Length header sent with an
     * HTTP response status of either 200 or 206 for the test file until the EOMTime or until an
     * HTTP response status different than either 200 or 206 is received. This parameter is reset
     * to 0 when an HTTP response status different than "200 or 206" is received.
     *
     * @return the TestBytesSent of this Upload Diagnostic.
     */
    public long getTestBytes() {
        return info.testBytesSent;
    }

    /**
     * Upload reads the Sent byte keys where download reads Received. Date fields stay raw strings
     * and byte counts default to 0.
     */
    private class Info {
        @SerializedName(Constants.SUMMARY_DIAGNOSTIC_STATE)
        String state;

        @SerializedName(Constants.SUMMARY_OPEN_REQUEST)
        String openRequest;

        @SerializedName(Constants.SUMMARY_OPEN_RESPONSE)
        String openResponse;

        @SerializedName(Constants.SUMMARY_ROM_TIME)
        String rom;

        @SerializedName(Constants.SUMMARY_BOM_TIME)
        String bom;

        @SerializedName(Constants.SUMMARY_EOM_TIME)
        String eom;

        @SerializedName(Constants.SUMMARY_TEST_BYTES_SENT)
        long testBytesSent;

        @SerializedName(Constants.SUMMARY_TOTAL_BYTES_SENT)
        long totalBytesSent;

        @SerializedName(Constants.CUSTOM_RESULT)
        CustomResult customResult;

        private class CustomResult {
            @SerializedName(Constants.SUMMARY_AVG_SPEED)
            double avgSpeed;
        }
    }
}
