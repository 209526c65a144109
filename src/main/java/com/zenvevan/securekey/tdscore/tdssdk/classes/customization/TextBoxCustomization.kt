/*
 * Holds the text box border and corner settings. Every setter checks its input and throws
 * InvalidInputException instead of storing a refused value, so toString shows either accepted
 * values or the initial defaults.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException
import com.zenvevan.securekey.tdscore.tdssdk.utils.isValidHexColor

import java.io.Serializable

class TextBoxCustomization : Customization(), Serializable {

    /**
     * Starts at -1f, which the setter refuses, so -1f can only be read before any assignment; any
     * other float, including zero, is stored.
     */
    var borderWidth: Float? = -1f
        set(value) {
            field = when {
                value == null || value == -1f -> throw InvalidInputException("borderWidth is invalid")
                else -> value
            }
        }
    /**
     * Same checks as a button background: not empty and passing isValidHexColor.
     */
    var borderColor: String? = null
        set(value) {
            field = when {
                value.isNullOrEmpty() -> throw InvalidInputException("borderColor is invalid")
                !value.isValidHexColor() -> throw InvalidInputException("borderColor is invalid")
                else -> value
            }
        }
    var cornerRadius: Float? = -1f
        set(value) {
            field = when {
                value == null || value == -1f -> throw InvalidInputException("cornerRadius is invalid")
                else -> value
            }
        }

    override fun toString(): String {
        return "TextBoxCustomization(borderWidth=$borderWidth, borderColor=$borderColor, cornerRadius=$cornerRadius)"
    }
}
