/*
 * Event kinds whose values run from 0 to 12 in declaration order, so each value equals its
 * ordinal; CycleInfo relies on this when indexing values().
 */
package com.cydalor.axmobility.type;

public enum TR69Event {
    UNKNOWN(0),
    DIAGNOSTICS_COMPLETE(1),
    MANUAL_REQUEST(2),
    PERIODIC(3),
    BOOT(4),
    BOOTSTRAP(5),
    TRANSFER_COMPLETE(6),
    DOWNLOAD(7),
    VALUE_CHANGE(8),
    CONNECTION_REQUEST(9),
    LOG_SESSION_AVAILABLE(10),
    UPLOAD(11),
    MANUAL_CANCEL(12);

    int value;

    TR69Event(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
