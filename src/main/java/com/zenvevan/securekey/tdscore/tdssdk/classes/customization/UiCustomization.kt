/*
 * Gathers the style objects for each component: label, text box and toolbar are single properties,
 * while button styles live in two maps, one keyed by the ButtonType enum and one by free-form
 * strings. Each setter throws InvalidInputException on null, so once assigned, a property can be
 * replaced but never cleared back to null. The two maps are independent, so the enum getter never
 * returns a style stored under a string, and the string getter never returns one stored under an
 * enum.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException

class UiCustomization {

    var labelCustomization: LabelCustomization? = null
        set(value) {
            field = when {
                value == null -> throw InvalidInputException("labelCustomization is invalid")
                else -> value
            }
        }
    var textBoxCustomization: TextBoxCustomization? = null
        set(value) {
            field = when {
                value == null -> throw InvalidInputException("textBoxCustomization is invalid")
                else -> value
            }
        }
    var toolbarCustomization: ToolbarCustomization? = null
        set(value) {
            field = when {
                value == null -> throw InvalidInputException("toolbarCustomization is invalid")
                else -> value
            }
        }

    /**
     * Assigning the same ButtonType again overwrites the earlier style.
     */
    private val buttonCustomizations = mutableMapOf<ButtonType, ButtonCustomization>()
    private val extraButtonCustomizations = mutableMapOf<String, ButtonCustomization>()

    fun setButtonCustomization(buttonCustomization: ButtonCustomization?, buttonType: ButtonType?) {
        when {
            buttonCustomization == null -> throw InvalidInputException("buttonCustomization is invalid")
            buttonType == null -> throw InvalidInputException("buttonType is invalid")
            else -> buttonCustomizations[buttonType] = buttonCustomization
        }
    }

    fun setButtonCustomization(buttonCustomization: ButtonCustomization?, buttonType: String) {
        when {
            buttonCustomization == null -> throw InvalidInputException("buttonCustomization is invalid")
            else -> extraButtonCustomizations[buttonType] = buttonCustomization
        }
    }

    fun getButtonCustomization(buttonType: ButtonType?): ButtonCustomization? {
        when {
            buttonType == null -> throw InvalidInputException("buttonType is invalid")
            else -> return buttonCustomizations[buttonType]
        }
    }

    /**
     * Returns null for any string never passed to the string setter; unlike the enum getter, it
     * never throws.
     */
    fun getButtonCustomization(buttonType: String): ButtonCustomization? {
        return extraButtonCustomizations[buttonType]
    }
}
