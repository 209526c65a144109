package com.cydalor.axmobility.tr143;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Represents detailed information in a TR-143 Download Diagnostic.
 */
public final class DownloadDiagnosticDetails implements Details {

    /**
     * Set once from JSON; the getters never change it.
     */
    private Info info;

    /**
     * JSON without the custom result leaves customResult null, and getAverageSpeed then throws
     * NullPointerException.
     */
    DownloadDiagnosticDetails(String json) {
        info = (new Gson()).fromJson(json, Info.class);
    }

    /**
     * Get the state of the Download Diagnostic. This value can be:
     *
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
     * Get the BOMTime of this Download Diagnostic.
     *
     * The time when the download diagnostic connection is first available.
     *
     * @return the BOMTime of the download diagnostic
     */
    public Date getBOMTime() throws RuntimeException {
        return convertDate(info.bom);
    }

    /**
     * Get the EOMTime of this Download Diagnostic.
     *
     * The time when the device last requests an HTTP segment / parameter and the HTTP response
     * status is 200 or 206. This parameter is set to a value different than the ROMTime when the
     * DownloadDiagnostics has completed.
     *
     * @return the EOMTime of the download diagnostic
     */
    public Date getEOMTime() throws RuntimeException {
        return convertDate(info.eom);
    }

    /**
     * Get the ROMTime of this Download Diagnostic.
     *
     * @return the ROMTime of the download diagnostic
     */
    public Date getROMTime() {
        return convertDate(info.rom);
    }

    /**
     * Get the OpenRequestTime of this Download Diagnostic.
     *
     * The time (in UTC) when a NEW TCP connection has been requested by the device to download the
     * test file. In case the TCP connection is reused for subsequent HTTP requests, then this
     * parameter MUST be set to the Unknown Time value("0001-01-01T00:00:00.000000Z").
     *
     * @return the OpenRequestTime of the download diagnostic
     */
    public Date getOpenRequestTime() {
        return convertDate(info.openRequest);
    }

    /**
     * Get the OpenResponseTime of this Download Diagnostic.
     *
     * The time (in UTC) when the TCP SYN ACK has been first received by the device to download the
     * test file; If the TCP connection is reused for subsequent HTTP requests, then this parameter
     * MUST be set to the Unknown Time value("0001-01-01T00:00:00.000000Z").
     *
     * @return the OpenResponseTime of the download diagnostic
     */
    public Date getOpenResponseTime() {
        return convertDate(info.openResponse);
    }

    /**
     * Get the calculated average speed of the test file of this Download Diagnostic.
     *
     * This parameter is initialized to 0, becomes positive when a segment of the test file is
     * downloaded for the first time and is updated whenever a HTTP 200 or 206 response status is
     * being received, i.e. when new data (besides the HTTP response headers) have become available.
     *
     * @return the AverageSpeed of the download diagnostic
     */
    public double getAverageSpeed() {
        return info.customResult.avgSpeed;
    }

    /**
     * Get the total bytes downloaded of this Download Diagnostic. The sum of all Content-Length /
     * parameters received until the HTTP response status is different than 200 or 206. This
     * parameter is set to 0 when an HTTP response status different than "200 or 206" is received
     *
     * @return the TotalBytesReceived of this Download Diagnostic.
     */
    public long getTotalBytes() {
        return info.totalBytesReceived;
    }

    /**
     * Get the summary of the HTTP segments' Content-Length header downloaded for the test file of
     * this Download Diagnostic. The sum of the HTTP segments' Content-Length header received in an
     * HTTP response status of either 200 or 206 for the test file until the EOMTime or until an
     * HTTP response status different than either 200 or 206 is received. This parameter is reset
     * to 0 when an HTTP response status different than "200 or 206" is received.
     *
     * @return the TestBytesReceived of this Download Diagnostic.
     */
    public long getTestBytes() {
        return info.testBytesReceived;
    }

    /**
     * Date fields are kept as raw strings and parsed on every getter call. Byte counts default to
     * 0 when absent.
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

        @SerializedName(Constants.SUMMARY_TEST_BYTES_RECEIVED)
        long testBytesReceived;

        @SerializedName(Constants.SUMMARY_TOTAL_BYTES_RECEIVED)
        long totalBytesReceived;

        @SerializedName(Constants.CUSTOM_RESULT)
        CustomResult customResult;

        private class CustomResult {
            @SerializedName(Constants.SUMMARY_AVG_SPEED)
            double avgSpeed;
        }
    }
}
