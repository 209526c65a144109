package com.zenvevan.payme.core.util.components.pinview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A row of one-digit boxes for a numeric code (6 by default, the Yape OTP). Typing a digit moves
 * to the next box, deleting in an empty box moves back; value is the digits typed so far.
 */
class Pinview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val pinLength: Int = 6
) : LinearLayout(context, attrs) {

    interface PinViewEventListener {
        fun onDataChange(pinview: Pinview)
        fun onDataEntered(pinview: Pinview, fromUser: Boolean)
    }

    /**
     * Gap between two boxes, in pixels.
     */
    var splitWidth: Int = (8 * resources.displayMetrics.density).toInt()
        private set

    private var listener: PinViewEventListener? = null
    private val editTextList = ArrayList<EditText>()

    val value: String
        get() = editTextList.joinToString("") { it.text.toString() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (i in 0 until pinLength) {
            val box = EditText(context).apply {
                gravity = Gravity.CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                filters = arrayOf(InputFilter.LengthFilter(1))
                isSingleLine = true
            }
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty() && i < pinLength - 1) editTextList[i + 1].requestFocus()
                    listener?.onDataChange(this@Pinview)
                    if (value.length == pinLength) listener?.onDataEntered(this@Pinview, true)
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN &&
                    box.text.isEmpty() && i > 0) {
                    editTextList[i - 1].apply { text.clear(); requestFocus() }
                    true
                } else false
            }
            editTextList.add(box)
            addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                if (i > 0) marginStart = splitWidth
            })
        }
    }

    fun setPinViewEventListener(listener: PinViewEventListener?) {
        this.listener = listener
    }

    fun setPinWidth(pinWidth: Int) {
        editTextList.forEach { it.layoutParams = it.layoutParams.apply { width = pinWidth } }
    }

    /**
     * Focuses the first empty box, or the last one when all are filled.
     */
    fun requestPinEntryFocus() {
        (editTextList.firstOrNull { it.text.isEmpty() } ?: editTextList.last()).requestFocus()
    }
}
