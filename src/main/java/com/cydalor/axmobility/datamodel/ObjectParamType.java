/*
 * Marker type that ObjectParam accepts as either a ParamType or a Details.
 */
package com.cydalor.axmobility.datamodel;

interface ObjectParamType {
}
