package com.cydalor.axmobility.datamodel;

/**
 * Parameter properties to be used when defining data model objects.
 */
public enum Properties {
    /**
     * Bit flags combined with OR; NOBACKUP is always added by ObjectParam.
     */
    WRITABLE(1),
    NOREAD(2),
    ACTION(4),
    NONOTIFYCHANGE(8),
    NOBACKUP(0x200);

    private int value;

    Properties(int value) {
        this.value = value;
    }

    /**
     * Gets the numeric flag value of this property.
     *
     * @return The value for this property.
     */
    int getValue() {
        return value;
    }
}
