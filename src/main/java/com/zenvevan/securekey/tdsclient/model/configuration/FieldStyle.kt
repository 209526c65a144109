/*
 * Holds one named set of display-style values mapped from JSON through Gson's SerializedName keys.
 * Every value stays an unparsed nullable string, such as a colour, font or size, and Serializable
 * lets a whole instance pass through Java serialization.
 */
package com.zenvevan.securekey.tdsclient.model.configuration

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor that Gson can use.
 * Keys missing from the JSON then stay null.
 */
data class FieldStyle(
    @SerializedName("name") var name: String? = null,

    @SerializedName("background") var background: String? = null,
    @SerializedName("background_color") var backgroundColor: String? = null,
    @SerializedName("border_color") var borderColor: String? = null,
    @SerializedName("border_width") var borderWidth: String? = null,
    @SerializedName("button_text") var buttonText: String? = null,
    @SerializedName("button_type") var buttonType: String? = null,
    @SerializedName("corner_radius") var cornerRadius: String? = null,
    @SerializedName("header_text") var headerText: String? = null,
    @SerializedName("heading_text_color") var headingTextColor: String? = null,
    @SerializedName("heading_text_font_name") var headingTextFontName: String? = null,
    @SerializedName("heading_text_font_size") var headingTextFontSize: String? = null,
    @SerializedName("text_color") var textColor: String? = null,
    @SerializedName("text_font_name") var textFontName: String? = null,
    @SerializedName("text_font_size") var textFontSize: String? = null,

) : Serializable
