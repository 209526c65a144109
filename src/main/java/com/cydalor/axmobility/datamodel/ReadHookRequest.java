/*
 * Request handed to a ReadHook, holding an opaque context and the object name. Its JSON form from
 * toString comes from a HookInfo built as READ with only the object name set, so check is left
 * out.
 */
package com.cydalor.axmobility.datamodel;

public final class ReadHookRequest {
    private Object context;
    private String objectName;

    private HookInfo info;

    ReadHookRequest(Object context, String objectName) {
        this.context = context;
        this.objectName = objectName;

        info = new HookInfo
                .HookInfoBuilder()
                .withObjectName(objectName)
                .build(HookType.READ);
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
}
