/*
 * Makes a PMInputFilter the EditText's only input filter and keeps the filter's value type and
 * maximum length in step with the type and maxLength properties, while hasError switches between
 * the normal and error backgrounds.
 */
package com.zenvevan.payme.core.util.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMInputID
import com.zenvevan.payme.core.enums.PMInputType
import com.zenvevan.payme.core.util.PMInputFilter

class PMFormEditText : AppCompatEditText {

    /**
     * Replaces any filters set from XML; the filter property is already initialised here because
     * class initialisers run before a secondary constructor's body.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Set custom filters
        filters = arrayOf(filter)

    }

    constructor(context: Context) : this(context, null)

    var hasError: Boolean = false
        set(value) {
            field = value
            if (field) {
                setBackgroundResource(R.drawable.pm_bg_style_input_error)
            } else {
                setBackgroundResource(R.drawable.pm_bg_style_input)
            }
        }

    /**
     * Writes into the existing filter instead of creating a new one, so the installed filter sees
     * the change.
     */
    var type : PMInputType = PMInputType.NONE
        set(value) {
            field = value
            filter.valueType = field
        }

    var maxLength : Int = 50
        set(value) {
            field = value
            filter.maxLength = field
        }

    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var ID : PMInputID
    private var filter = PMInputFilter(type, maxLength)
}
