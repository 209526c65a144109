/*
 * Carries a hook's result code and optional description back to the caller and is created through
 * Builder, which defaults to SUCCESS with a null description. The response keeps a reference to
 * its builder rather than copying fields, so each getter reads the builder's current values.
 * getResultCodeAsInt turns the code into its number through CWMPResultCode.getValue.
 */
package com.cydalor.axmobility.datamodel;

import com.cydalor.axmobility.type.CWMPResultCode;

public final class HookResponse {
    private Builder builder;

    private HookResponse(Builder builder) {
        this.builder = builder;
    }

    public CWMPResultCode getResultCode() {
        return builder.resultCode;
    }

    public String getDescription() {
        return builder.description;
    }

    int getResultCodeAsInt() {
        return builder.resultCode.getValue();
    }

    public static class Builder {
        private CWMPResultCode resultCode;
        private String description;

        public Builder() {
            resultCode = CWMPResultCode.SUCCESS;
            description = null;
        }

        public Builder withResultCode(CWMPResultCode resultCode) {
            this.resultCode = resultCode;

            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;

            return this;
        }

        public HookResponse build() {
            return new HookResponse(this);
        }
    }
}
