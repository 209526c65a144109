/*
 * Lists the driver kinds, each with a lowercase name from Constants that getValue returns; Axtract
 * reports AXTRACT through getType.
 */
package com.cydalor.axmobility.transport;

/**
 * List of known transport implementations
 */
public enum  TransportDriverModel {
    UNKNOWN(Constants.UNKNOWN_DRIVER),
    TR069(Constants.TR069_DRIVER),
    USP(Constants.USP_DRIVER),
    AXTRACT(Constants.AXTRACT_DRIVER);

    TransportDriverModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private String value;
}
