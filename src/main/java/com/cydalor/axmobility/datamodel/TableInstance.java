/*
 * Parameter details for a table: a name plus the ObjectParam definitions that make it up. It types
 * the owning ObjectParam as PARAM_INT, and the List constructor copies the list into an array.
 */
package com.cydalor.axmobility.datamodel;

import java.util.List;

public final class TableInstance extends Details {
    private ObjectParam[] params;
    private String name;

    public TableInstance(String name, ObjectParam[] details) {
        this.params = details;
        this.name = name;
    }

    public TableInstance(String name, List<ObjectParam> details) {
        this(name, details.toArray(new ObjectParam[0]));
    }

    @Override
    DetailsType getType() {
        return DetailsType.DETAILS_TABLEINSTANCE;
    }

    @Override
    ParamType getParamType() {
        return ParamType.PARAM_INT;
    }

    ObjectParam[] getParams() {
        return params;
    }

    String getName() {
        return name;
    }
}
