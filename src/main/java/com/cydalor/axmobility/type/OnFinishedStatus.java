/*
 * Completion statuses keyed by explicit integer codes from -1 to 4, with a lookup from a code back
 * to its constant.
 */
package com.cydalor.axmobility.type;

import java.util.HashMap;
import java.util.Map;

public enum OnFinishedStatus {
    CANCELED(-1),
    OK(0),
    HTTP_CONNECTION_ERROR(1),
    COULD_NOT_SEND_REQUEST(2),
    COULD_NOT_ALLOCATE_REQUEST(3),
    COULD_NOT_CREATE_ACS_CONNECTION(4);

    /**
     * Filled once in the static block; the codes are unique, so no entry is overwritten.
     */
    private static final Map<Integer, OnFinishedStatus> statusMap = new HashMap<>();

    static {
        for (OnFinishedStatus status : OnFinishedStatus.values()) {
            statusMap.put( status.value, status );
        }
    }

    private final int value;

    OnFinishedStatus(int value){
        this.value = value;
    }

    int getValue(){
        return this.value;
    }

    /**
     * Overloads Enum.valueOf(String); returns null for a code that is not listed, such as 5.
     */
    static OnFinishedStatus valueOf(int value){
        return statusMap.get(value);
    }
}
