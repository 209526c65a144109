package com.cydalor.axmobility.datamodel;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * One data model parameter: name, string value, combined property flags and a type taken from the
 * details.
 */
public final class ObjectParam implements Serializable {
    private String name;
    private ParamType type;
    private int properties;
    private String value;
    private Details details;

    /**
     * Create a new data model object parameter.
     *
     * @param name    - The parameters name.
     * @param value   - The parameter value.
     * @param props   - The properties for this object, i.e. readable, writeable etc. 
     * @param details - The parameter details, either types of enums or string lengths.
     */
    public ObjectParam(String name, String value, EnumSet<Properties> props, ObjectParamType details)
    {
        // Every parameter is marked as NOBACKUP; the given properties are added on top.
        properties = Properties.NOBACKUP.getValue();

        for (Properties entry : props)
        {
            properties |= entry.getValue();
        }

        this.name = name;
        this.value = value;

        // Without details the parameter defaults to a string type with no details object.
        if (details == null)
        {
            type = ParamType.PARAM_STRING;
        }
        else if (details instanceof ParamType)
        {
            type = (ParamType)details;
        }
        else if (details instanceof Details)
        {
            this.details = (Details)details;
            type = this.details.getParamType();
        }
        else
        {
            // Any other ObjectParamType implementation is rejected at construction.
            throw new RuntimeException("Unsupported object as argument");
        }
    }

    /**
     * Create a new parameter.
     *
     * @param name  - The parameters name.
     * @param value - The string representation of the value of the parameter.
     * @param props - The properties for this object, i.e. readable, writeable etc.
     */
    public ObjectParam(String name, String value, EnumSet<Properties> props)
    {
        this(name, value, props, null);
    }

    /**
     * Constructing a simple data model object with no special parameter properties, i.e. readable, 
     * type as string.
     *
     * @param name  - The parameter name
     * @param value - The initial value.
     */
    public ObjectParam(String name, String value) {
        this(name, value, EnumSet.noneOf(Properties.class), null);
    }

    /**
     * Constructing a simple data model object with no special parameter properties, i.e. readable etc. 
     * The value type is defined by the details parameter passed in.
     *
     * @param name    - The parameter name.
     * @param value   - The initial value.
     * @param details - The parameter type.
     */
    public ObjectParam(String name, String value, ObjectParamType details) {
        this(name, value, EnumSet.noneOf(Properties.class), details);
    }

    /**
     * Constructing a new table instance of parameters.
     *
     * @param name    The name of the table object.
     * @param details The table details object.
     */
    public ObjectParam(String name, TableInstance details) {
        // Table parameters carry no value; their type becomes PARAM_INT from the table details.
        this(name, null, details);
    }

    /**
     * Gets the details for this data object.
     *
     * @return The details for this data object.
     */
    Details getDetails() {
        return details;
    }

    /**
     * Getting the data type of this parameter object.
     *
     * @return The data type of this parameter object.
     */
    ParamType getType() {
        return type;
    }

    /**
     * Gets the name of this data model parameter.
     *
     * @return The name of this data model parameter.
     */
    String getName() {
        return name;
    }

    /**
     * Getting the value for this data model object.
     *
     * @return The value for this data model object.
     */
    String getValue() {
        return value;
    }

    /**
     * Getting the overall properties defined for this data model object.
     *
     * @return The overall properties defined for this data model object.
     */
    int getProperties() {
        return properties;
    }
}
