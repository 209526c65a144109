/*
 * Details that add no constraint; the parameter is typed PARAM_STRING.
 */
package com.cydalor.axmobility.datamodel;

public final class None extends Details {
    @Override
    public DetailsType getType() {
        return DetailsType.DETAILS_NONE;
    }

    @Override
    public ParamType getParamType() {
        return ParamType.PARAM_STRING;
    }
}
