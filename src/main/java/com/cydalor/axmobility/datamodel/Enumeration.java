/*
 * Parameter details that list a fixed set of string options; the parameter is always typed
 * PARAM_STRING, and the options array is stored as given.
 */
package com.cydalor.axmobility.datamodel;

public final class Enumeration extends Details {

    private String[] options;

    public Enumeration(String[] opts) {
        this.options = opts;
    }

    String[] getOptions() {
        return options;
    }

    @Override
    public DetailsType getType() {
        return DetailsType.DETAILS_ENUMERATION;
    }

    @Override
    public ParamType getParamType() {
        return ParamType.PARAM_STRING;
    }
}
