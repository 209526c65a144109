/*
 * Holds the data passed to a data model hook and renders it as JSON for the request objects'
 * toString. A HookInfoBuilder fills a single HookInfoData, and build records the hook type and
 * wraps that data in a HookInfo, whose getters then read it. Serialization goes through
 * HookInfoSerializer, which converts the data with a plain Gson and removes the check field when
 * the hook is a read.
 */
package com.cydalor.axmobility.datamodel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

class HookInfo {
    private HookInfoData info;

    private HookInfo(HookInfoData info) {
        this.info = info;
    }

    public String getObjectName() {
        return info.objectName;
    }

    public String getParameter() {
        return info.parameterName;
    }

    public String getValue() {
        return info.value;
    }

    public boolean getStillChecking() {
        return info.check;
    }

    @Override
    public String toString() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Registering the adapter makes Gson send HookInfoData through HookInfoSerializer rather
        // than reflecting over it directly, and the serializer is where read hooks lose their
        // check field.
        gsonBuilder.registerTypeAdapter(HookInfoData.class, new HookInfoSerializer());

        Gson gson = gsonBuilder.create();

        return gson.toJson(info);
    }

    public static class HookInfoSerializer implements JsonSerializer<HookInfoData> {
        @Override
        public JsonElement serialize(HookInfoData data, Type type, JsonSerializationContext context) {
            // Serializing the hook info into a JSON tree. Removing part of the information
            // depending on read/write type.
            JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(data);

            // ReadHookRequest never calls withChecking, so check would only hold the default
            // false; for READ data the field is taken out of the JSON tree.
            if (data.type == HookType.READ) {
                jsonObject.remove("check");

            }

            return jsonObject;
        }
    }

    private static class HookInfoData {
        @SerializedName("check")
        boolean check;
        @SerializedName("object")
        String objectName;
        @SerializedName("parameter")
        String parameterName;
        @Expose(serialize = false, deserialize = false)
        HookType type;
        @SerializedName("value")
        String value;
    }

    static class HookInfoBuilder {
        private HookInfoData data;

        HookInfoBuilder() {
            data = new HookInfoData();
        }

        HookInfoBuilder withObjectName(String name) {
            data.objectName = name;

            return this;
        }

        HookInfoBuilder withParameterName(String name) {
            data.parameterName = name;

            return this;
        }

        HookInfoBuilder withValue(String val) {
            data.value = val;

            return this;
        }

        HookInfoBuilder withChecking(boolean check) {
            data.check = check;

            return this;
        }

        /**
         * The builder passes its own HookInfoData to the new HookInfo, so any with-call made on
         * this builder after build also changes that HookInfo.
         */
        HookInfo build(HookType type) {
            data.type = type;

            return new HookInfo(data);
        }
    }
}
