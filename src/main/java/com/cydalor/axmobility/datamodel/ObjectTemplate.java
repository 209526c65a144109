package com.cydalor.axmobility.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * Named object under a parent path, grouping the parameters that form it.
 */
public final class ObjectTemplate implements Serializable {
    private String parent;
    private String name;
    private ObjectParam[] params;

    /**
     * Creating an object template.
     *
     * @param parent - The parent object path.
     * @param name   - The name of the object template.
     * @param params - The set of data model parameters that make up this object.
     */
    public ObjectTemplate(String parent, String name, ObjectParam[] params)
    {
        // A null array is rejected at once; an empty array is accepted.
        if (params == null) {
            throw new NullPointerException();
        }

        this.parent = parent;
        this.name = name;
        // The array is stored as given, so later changes by the caller show through.
        this.params = params;
    }

    /**
     * Creating a object template.
     *
     * @param parent - The parent object path.
     * @param name   - The name of the object
     * @param params - The set of parameters associated with this object.
     */
    public ObjectTemplate(String parent, String name, List<ObjectParam> params)
    {
        // A null list throws here before the array check is reached.
        this(parent, name, params.toArray(new ObjectParam[0]));
    }

    /**
     * Retrieving the set of parameters associated with this object.
     *
     * @return The set of parameters associated with this object.
     */
    ObjectParam[] getParams() {
        return params;
    }

    /**
     * Gets the parent object name.
     *
     * @return The parent object name.
     */
    public String getParent() {
        return parent;
    }

    /**
     * Gets the object name.
     *
     * @return The object name.
     */
    public String getName() {
        return name;
    }
}
