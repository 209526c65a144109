/*
 * Top-level Gson model for the configuration reply, holding a success flag, the required
 * configuration and optional method templates.
 */
package com.zenvevan.payme.core.model.config.response

import com.google.gson.annotations.SerializedName

data class ConfigurationResponse (
    @SerializedName("success") var success: Boolean,
    @SerializedName("configuration") var configuration: ConfigurationData,
    @SerializedName("method_templates") var methodTemplates: ArrayList<MethodTemplate>?
)
