package com.cydalor.axmobility.datamodel;

import java.io.Serializable;

/**
 * Base for parameter details; each subclass fixes both its details tag and the parameter type it
 * implies.
 */
abstract class Details implements ObjectParamType, Serializable {
    // Tags to represent the details types attached to a parameter definition.
    abstract DetailsType getType();

    /**
     * Getting the parameter type from the inner class.
     *
     * @return The type of parameter of this object.
     */
    abstract ParamType getParamType();
}
