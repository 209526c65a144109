/*
 * Package-private integer event codes 0 to 12, matching the TR69Event constants in both name and
 * number.
 */
package com.cydalor.axmobility.type;

class Constants {
    /**
     * Zero is the unknown event, as TR69Event.UNKNOWN is.
     */
    static final int EVENT_UNKNOWN = 0;
    static final int EVENT_DIAGNOSTICS_COMPLETE = 1;
    static final int EVENT_MANUAL_REQUEST = 2;
    static final int EVENT_PERIODIC = 3;
    static final int EVENT_BOOT = 4;
    static final int EVENT_BOOTSTRAP = 5;
    static final int EVENT_TRANSFER_COMPLETE = 6;
    static final int EVENT_DOWNLOAD = 7;
    static final int EVENT_VALUE_CHANGE = 8;
    static final int EVENT_CONNECTION_REQUEST = 9;
    static final int EVENT_LOG_SESSION_AVAILABLE = 10;
    static final int EVENT_UPLOAD = 11;
    static final int EVENT_MANUAL_CANCEL = 12;
}
