/*
 * Holds the JSON key names that the tr143 result classes pass to Gson's SerializedName, so each
 * field is read from the key spelled here; changing a value changes which key is parsed.
 */
package com.cydalor.axmobility.tr143;

class Constants {

    /**
     * Key of a nested object; the result classes read average speed, packet loss, packets sent and
     * jitter from inside it rather than from the top level.
     */
    static final String CUSTOM_RESULT = "X_CYDALOR-COM_CustomResult";

    static final String SUMMARY_AVG_SPEED = "AverageSpeed";
    static final String SUMMARY_BOM_TIME = "BOMTime";
    static final String SUMMARY_DIAGNOSTIC_STATE = "DiagnosticsState";
    static final String SUMMARY_EOM_TIME = "EOMTime";
    static final String SUMMARY_TEST_BYTES_RECEIVED = "TestBytesReceived";
    static final String SUMMARY_TEST_BYTES_SENT = "TestBytesSent";
    static final String SUMMARY_TOTAL_BYTES_RECEIVED = "TotalBytesReceived";
    static final String SUMMARY_TOTAL_BYTES_SENT = "TotalBytesSent";

    static final String SUMMARY_JITTER = "Jitter";
    static final String SUMMARY_PACKET_LOSS = "PacketLoss";
    static final String SUMMARY_PACKET_SENT = "PacketsSent";
    static final String SUMMARY_AVG_TIME = "AverageResponseTime";
    static final String SUMMARY_FAILURE_COUNT = "FailureCount";
    static final String SUMMARY_MAX_TIME = "MaximumResponseTime";
    static final String SUMMARY_MIN_TIME = "MinimumResponseTime";
    static final String SUMMARY_SUCCESS_COUNT = "SuccessCount";

    static final String SUMMARY_OPEN_REQUEST = "TCPOpenRequestTime";
    static final String SUMMARY_OPEN_RESPONSE = "TCPOpenResponseTime";
    static final String SUMMARY_ROM_TIME = "ROMTime";

    /**
     * In-progress keys reuse the summary spellings, so progress and summary JSON carry the same
     * key for average speed and average response time.
     */
    static final String INPROGRESS_AVG_SPEED = SUMMARY_AVG_SPEED;
    static final String INPROGRESS_AVG_TIME = SUMMARY_AVG_TIME;
}
