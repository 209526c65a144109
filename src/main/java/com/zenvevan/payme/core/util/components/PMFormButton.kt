/*
 * Draws a form button as a rounded rectangle with a ripple, wrapping an inflated Button and
 * ProgressBar, and styles it from XML attributes read once in init. The style setters funnel into
 * updateDrawable, which recolours the shared GradientDrawable and the inner button according to
 * the view's enabled state. Setting isLoading disables the view, which triggers updateDrawable,
 * then blanks the button label and shows the progress bar. Click listeners are attached to the
 * inner button, so they do not fire while that button is disabled.
 */
package com.zenvevan.payme.core.util.components

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.zenvevan.payme.R
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.toColor
import kotlin.math.roundToInt

class PMFormButton (context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Inflated without a parent, so layout_ attributes on the layout's root are not applied; it is
     * attached with addView at the end of init.
     */
    private var view : View = LayoutInflater.from(context).inflate(R.layout.pm_view_form_button, null)
    private var button : Button = view.findViewById(R.id.pmFormButton)
    private var progressBar : ProgressBar = view.findViewById(R.id.pmFormProgress)
    /**
     * A single shape serves as both the ripple content and its mask, so later updateDrawable calls
     * restyle what is drawn without rebuilding the ripple.
     */
    private var drawable : GradientDrawable = GradientDrawable()
    private val rippleColor =
        "#000000".toColor().adjustAlpha(0.26f) // Default black with 0.26 alpha

    /**
     * Corner radius and border width hold dp values, which updateDrawable converts to pixels.
     */
    private var cornerRadius: Float = 6f

    private var borderColor: Int = 0

    private var borderWidth: Float = 0f

    var bgColorEnable : Int = "#007AFF".toColor()
        set(value) {
            field = value
            updateDrawable()
        }

    private var bgColorDisable : Int = "#E8E8EC".toColor()
        set(value) {
            field = value
            updateDrawable()
        }

    var text: String = ""
        set(value) {
            field = value
            updateDrawable()
        }

    var textColor : Int = "#FFFFFF".toColor()
        set(value) {
            field = value
            updateDrawable()
        }

    /**
     * Stored in pixels and applied with COMPLEX_UNIT_PX; the 18 default reaches the button only
     * when the setter runs, and init always runs it.
     */
    var textSize: Float = 18f
        set(value) {
            field = value
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, field)
        }

    var isLoading : Boolean = false
        set(value) {
            field = value
            // This goes through setEnabled, whose updateDrawable resets button.text, so the label
            // has to be blanked after this line.
            isEnabled = !field
            button.text = if (isLoading) "" else text
            progressBar.isHidden(!isLoading)
        }

    init {
        val attrsArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PMFormButton, 0, 0
        )
        initAttributesArray(attrsArray)
        attrsArray.recycle()

        // The attribute setters have already restyled the shared drawable; this wraps it in the
        // ripple and applies the final enabled state.
        button.background = getRippleDrawable(drawable)
        updateDrawable()

        addView(view)
    }

    private fun updateDrawable() {
        with(drawable) {
            shape = GradientDrawable.RECTANGLE
            // The inner button mirrors the container's enabled state, which is what stops clicks
            // while the view is disabled or loading.
            button.isEnabled = this@PMFormButton.isEnabled
            if (this@PMFormButton.isEnabled) {
                setColor(bgColorEnable)
                button.setTextColor(textColor)
            } else {
                setColor(bgColorDisable)
                // Disabled text uses a fixed colour, independent of textColor.
                button.setTextColor("#BCBCBF".toColor())
            }
            // Example: a radius of 6 at density 2.75 gives 6 × 2.75 + 0.5 = 17 px after
            // truncation.
            setCornerRadius(cornerRadius.calculateDp().toFloat())
            setStroke(borderWidth.calculateDp(), borderColor)
        }
        button.text = text
    }

    private fun getRippleDrawable(defaultDrawable: Drawable): Drawable {
        // Using the same drawable as content and mask clips the ripple to the rounded shape.
        return  RippleDrawable(ColorStateList.valueOf(rippleColor), defaultDrawable, defaultDrawable)
    }

    private fun Int.adjustAlpha(factor: Float): Int {
        // Only the alpha channel is scaled; an opaque colour (alpha 255) with factor 0.26 gives
        // 66.3, rounded to 66.
        val alpha = (Color.alpha(this) * factor).roundToInt()
        val red = Color.red(this)
        val green = Color.green(this)
        val blue = Color.blue(this)
        return Color.argb(alpha, red, green, blue)
    }

    private fun Float.calculateDp() : Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (this * scale + 0.5f).toInt()
    }

    private fun initAttributesArray(attrsArray: TypedArray) {
        // An absent attribute keeps the current field value as its default; the colour and text
        // setters each call updateDrawable as they are read.
        cornerRadius = attrsArray.getFloat(R.styleable.PMFormButton_corner_radius,cornerRadius)
        borderColor = attrsArray.getColor(R.styleable.PMFormButton_border_color,borderColor)
        borderWidth = attrsArray.getFloat(R.styleable.PMFormButton_border_width,borderWidth)
        bgColorEnable = attrsArray.getColor(R.styleable.PMFormButton_bg_color_enable,bgColorEnable)
        bgColorDisable = attrsArray.getColor(R.styleable.PMFormButton_bg_color_disable,bgColorDisable)
        text = attrsArray.getString(R.styleable.PMFormButton_button_text) ?: ""
        textColor = attrsArray.getColor(R.styleable.PMFormButton_button_text_color, textColor)
        // getDimension returns pixels, matching the px unit used by the textSize setter; without
        // the attribute the button keeps its own current size.
        textSize = attrsArray.getDimension(R.styleable.PMFormButton_button_text_size, button.textSize)
    }

    override fun setEnabled(enabled: Boolean) {
        // Restyles the drawable and the inner button whenever the enabled state changes.
        super.setEnabled(enabled)
        updateDrawable()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }
}
