package com.cydalor.axmobility.datamodel;

/**
 * Details defining the maximum size of a string parameter.
 */
public final class StringSize extends Details {
    /**
     * Maximum string size; the value is not checked for being negative.
     */
    private int max;

    public StringSize(int max) {
        this.max = max;
    }

    int getMax() {
        return max;
    }

    @Override
    public DetailsType getType() {
        return DetailsType.DETAILS_STRINGSIZE;
    }

    @Override
    public ParamType getParamType() {
        return ParamType.PARAM_STRING;
    }
}
