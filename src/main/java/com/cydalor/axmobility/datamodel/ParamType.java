package com.cydalor.axmobility.datamodel;

/**
 * Integer codes are explicit and independent of declaration order.
 */
public enum ParamType implements ObjectParamType {  
    PARAM_INT(0),
    PARAM_STRING(1),
    PARAM_BOOLEAN(2);

    int value;

    ParamType(int value) {
        this.value = value;
    }

    /**
     * Getting the enum value.
     *
     * @return the enum value.
     */
    int getValue() {
        return value;
    }
}
