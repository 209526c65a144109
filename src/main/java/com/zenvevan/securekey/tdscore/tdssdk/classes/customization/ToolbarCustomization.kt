/*
 * Holds the toolbar colour and two text labels, and refuses bad input at assignment with
 * InvalidInputException, so stored values are always either the null defaults or checked strings.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException
import com.zenvevan.securekey.tdscore.tdssdk.utils.isValidHexColor

import java.io.Serializable

class ToolbarCustomization : Customization(), Serializable {

    var backgroundColor: String? = null
        set(value) {
            field = when {
                value.isNullOrEmpty() -> throw InvalidInputException("backgroundColor is invalid")
                !value.isValidHexColor() -> throw InvalidInputException("backgroundColor is invalid")
                else -> value
            }
        }
    /**
     * Only null and empty are refused here; unlike backgroundColor, no format check is applied to
     * the text.
     */
    var headerText: String? = null
        set(value) {
            field = when {
                value.isNullOrEmpty() -> throw InvalidInputException("headerText is invalid")
                else -> value
            }
        }
    /**
     * Same rule as headerText.
     */
    var buttonText: String? = null
        set(value) {
            field = when {
                value.isNullOrEmpty() -> throw InvalidInputException("buttonText is invalid")
                else -> value
            }
        }

    override fun toString(): String {
        return "ToolbarCustomization(backgroundColor=$backgroundColor, headerText=$headerText, buttonText=$buttonText)"
    }
}
