/*
 * Request handed to a WriteHook with the context, object name, parameter path, new value and a
 * still-checking flag. The constructor also builds a WRITE HookInfo from those values, which
 * toString renders as JSON holding object, parameter, value and check.
 */
package com.cydalor.axmobility.datamodel;

public final class WriteHookRequest {
    private Object context;
    private String path;
    private String objectName;
    private String value;
    private boolean stillChecking;

    private HookInfo info;

    WriteHookRequest(Object context, String path, String objectName, String value, boolean stillChecking) {
        this.context = context;
        this.path = path;
        this.objectName = objectName;
        this.value = value;
        this.stillChecking = stillChecking;

        info = new HookInfo
                .HookInfoBuilder()
                .withObjectName(objectName)
                .withParameterName(path)
                .withValue(value)
                .withChecking(stillChecking)
                .build(HookType.WRITE);
    }

    @Override
    public String toString() {
        return info.toString();
    }

    public Object getContext() {
        return context;
    }

    public String getName() {
        return objectName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the same field as getPath; HookInfo serializes that path under the key parameter.
     */
    public String getParameterName() {
        return path;
    }

    public String getValue() {
        return value;
    }

    public boolean getStillChecking() {
        return stillChecking;
    }
}
