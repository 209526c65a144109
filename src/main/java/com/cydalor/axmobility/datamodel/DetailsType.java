package com.cydalor.axmobility.datamodel;

/**
 * Each tag carries a fixed integer code, zero for no details, kept apart from the ordinal.
 */
public enum DetailsType {  DETAILS_NONE(0),
    DETAILS_ENUMERATION(1),
    DETAILS_STRINGSIZE(2),
    DETAILS_INTRANGE(3),
    DETAILS_TABLEINSTANCE(4);

    int value;

    DetailsType(int value) {
        this.value = value;
    }

    /**
     * Extracting the value enum value.
     *
     * @return the enum value.
     */
    public int getValue() {
        return value;
    }
}
