/*
 * Holds the button style settings, and each setter throws InvalidInputException on a refused
 * value, so an instance only ever holds validated values or its initial defaults.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException
import com.zenvevan.securekey.tdscore.tdssdk.utils.isValidHexColor

import java.io.Serializable

class ButtonCustomization: Customization(), Serializable {

    /**
     * Stays null until assigned; null, empty, or strings failing isValidHexColor are refused.
     */
    var backgroundColor: String? = null
        set(value) {
            field = when {
                value.isNullOrEmpty() -> throw InvalidInputException("backgroundColor is invalid")
                !value.isValidHexColor() -> throw InvalidInputException("backgroundColor is invalid")
                else -> value
            }
        }
    /**
     * Starts at -1f, the same value the setter refuses, so reading -1f means the radius was never
     * assigned.
     */
    var cornerRadius: Float? = -1f
        set(value) {
            field = when {
                value == null || value == -1f -> throw InvalidInputException("cornerRadius is invalid")
                else -> value
            }
        }

    override fun toString(): String {
        return "ButtonCustomization(backgroundColor=$backgroundColor, cornerRadius=$cornerRadius)"
    }
}
