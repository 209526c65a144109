/*
 * Builds a text field with a floating label: an inflated layout holds an EditText and a hint label
 * that sits centred while the field is empty and unfocused, and shrinks to the top when the field
 * is focused or filled. Each layout pass recalculates the label's two vertical positions and the
 * EditText's top padding, and focus changes and text assignment animate between them. Init reads
 * the framework inputType first, then the custom attributes through the property setters, and
 * finally installs the filter and focus listener. Most public properties write straight through to
 * the inner EditText or label.
 */
package com.zenvevan.payme.core.util.components

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMInputID
import com.zenvevan.payme.core.enums.PMInputType
import com.zenvevan.payme.core.util.PMInputFilter
import com.zenvevan.payme.core.util.extension.dpToPx
import com.zenvevan.payme.core.util.extension.hideKeyboard
import com.zenvevan.payme.core.util.extension.showKeyboard
import com.zenvevan.payme.core.util.extension.spToPx
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmViewFormInputBinding

class PMFormInput @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent and attached at once, so the child views exist before any
     * setter runs in init.
     */
    private var binding: PmViewFormInputBinding =
        PmViewFormInputBinding.inflate(LayoutInflater.from(context), this, true)
    private var animationDuration: Long = 200
    /**
     * Pixel size the label shrinks to when collapsed.
     */
    private var collapsedTextSize = 12f.spToPx(context)
    private var collapsedHintY: Float = 0f
    private var expandedHintY: Float = 0f

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The label positions depend on the measured height, so they are recomputed after every
        // layout.
        updateParamsForAnimation()
    }

    private fun initView() {
        binding.inputText.filters = arrayOf(filter)
        binding.inputText.setOnFocusChangeListener { _, hasFocus ->
            animateHint(hasFocus)
            // Forwards the inner EditText's focus events to any listener set on this view, passing
            // this view rather than the EditText.
            onFocusChangeListener?.onFocusChange(this, hasFocus)
        }
    }

    private fun updateParamsForAnimation() {
        val paintHint = Paint()
        paintHint.textSize = collapsedTextSize
        val boundsHint = Rect()
        paintHint.getTextBounds(hintText.toString(), 0, hintText.length, boundsHint)
        // Pushes typed text below the collapsed label: the top padding becomes the label's height
        // at the collapsed size plus 5 dp.
        binding.inputText.setPadding(
            binding.inputText.paddingLeft,
            boundsHint.height() + 5.dpToPx(context),
            binding.inputText.paddingRight,
            binding.inputText.paddingBottom
        )

        val paintInput = Paint()
        paintInput.textSize = textSize
        val boundsInput = Rect()
        paintInput.getTextBounds(hintText.toString(), 0, hintText.length, boundsInput)
        // Centres text of the measured height inside the content padding; for example, a height of
        // 56, paddings of 8 and 8 and bounds of 16 give (56 − 8 − 8 − 16) / 2 = 12.
        expandedHintY =
            (height - binding.contentInput.paddingTop - binding.contentInput.paddingBottom - boundsInput.height()) / 2f
        collapsedHintY = binding.contentInput.paddingTop.toFloat()
    }

    private fun animateHint(hasFocus: Boolean) {
        val text = binding.inputText.editableText
        // Non-blank text keeps the label where it is; text made only of spaces is blank but not
        // empty, so losing focus then moves nothing.
        if (text.isNotBlank()) return
        if (hasFocus) {
            animateLabelUp()
        } else if (binding.inputText.text.isEmpty()) {
            animateLabelDown()
        }
    }

    private fun animateLabelUp() {
        // Animates in pixels from textSize down to collapsedTextSize.
        val textSizeAnimator = ValueAnimator.ofFloat(textSize, collapsedTextSize)
        textSizeAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            // TextView.setTextSize takes sp, so the pixel value is divided by scaledDensity; 32 px
            // at scaledDensity 2 becomes 16 sp.
            binding.labelHint.textSize = animatedValue / resources.displayMetrics.scaledDensity
        }

        val labelYAnimator = ValueAnimator.ofFloat(expandedHintY, collapsedHintY)
        labelYAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            binding.labelHint.y = animatedValue
        }

        val animatorSet = AnimatorSet()
        animatorSet.duration = animationDuration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        // Size and position change in parallel over the same duration and easing.
        animatorSet.playTogether(textSizeAnimator, labelYAnimator)
        animatorSet.start()
    }

    private fun animateLabelDown() {
        // The reverse of animateLabelUp, returning the label's size and position to the expanded
        // values.
        val textSizeAnimator = ValueAnimator.ofFloat(collapsedTextSize, textSize)
        textSizeAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            binding.labelHint.textSize = animatedValue / resources.displayMetrics.scaledDensity
        }

        val labelYAnimator = ValueAnimator.ofFloat(collapsedHintY, expandedHintY)
        labelYAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            binding.labelHint.y = animatedValue
        }

        val animatorSet = AnimatorSet()
        animatorSet.duration = animationDuration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.playTogether(textSizeAnimator, labelYAnimator)
        animatorSet.start()
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        binding.inputText.addTextChangedListener(watcher)
    }

    fun setSelection(position: Int) {
        binding.inputText.setSelection(position)
    }

    fun showKeyboard() {
        this.binding.inputText.showKeyboard()
    }

    fun hideKeyboard() {
        this.binding.inputText.hideKeyboard()
    }

    /**
     * Reports whether the inner EditText has focus, not the container.
     */
    override fun hasFocus(): Boolean {
        return binding.inputText.hasFocus()
    }

    lateinit var ID : PMInputID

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
     * Declared after type and maxLength so their initial values seed it; their setters later
     * update this same instance.
     */
    private var filter = PMInputFilter(type, maxLength)

    /**
     * Sets the background of the whole container, not of the inner EditText.
     */
    var hasError: Boolean = false
        set(value) {
            field = value
            if (field) {
                setBackgroundResource(R.drawable.pm_bg_style_input_error)
            } else {
                setBackgroundResource(R.drawable.pm_bg_style_input)
            }
        }

    var hintText: CharSequence = ""
        set(value) {
            field = value
            binding.labelHint.text = value
        }

    var hintTextColor = "#AAAAAA".toColor()
        set(value) {
            field = value
            binding.labelHint.setTextColor(value)
        }

    /**
     * -1 is only the initial field value; init overwrites it with the XML value or the EditText's
     * current type.
     */
    var inputType: Int = -1
        set(value) {
            field = value
            binding.inputText.inputType = field

        }

    var textColor = "#000000".toColor()
        set(value) {
            field = value
            binding.inputText.setTextColor(value)
        }

    var textSize = 16f.spToPx(context)
        set(value) {
            field = value
            binding.inputText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, value
            )
        }

    var text: CharSequence = ""
        get() {
            // Reads the live EditText content, so text the user has typed is returned.
            return binding.inputText.text
        }
        set(value) {
            // Setting text in code causes no focus change, so the label is moved up here when the
            // field goes from empty to filled; clearing the text does not move it back down.
            if (text.isEmpty() && value.isNotEmpty()) {
                updateParamsForAnimation()
                animateLabelUp()
            }
            binding.inputText.setText(value)
            field = value
        }

    var digits: String = ""
        set(value) {
            field = value
            // An empty string leaves the current key listener unchanged.
            if (field.isNotEmpty()) {
                binding.inputText.keyListener = DigitsKeyListener.getInstance(field)
            }
        }

    var ems: Int = 0
        set(value) {
            field = value
            binding.inputText.setEms(field)
        }

    /**
     * -1 equals View.NO_ID, which means no explicit next view; it is also the default passed to
     * getResourceId in init.
     */
    var nextFocusDown: Int = -1
        set(value) {
            field = value
            binding.inputText.nextFocusDownId = field
        }

    init {
        // inputType is a framework attribute, so it is read in its own request. Index 0 is the
        // only requested attribute, and the EditText's current type is kept when it is absent.
        val attrsArray = context.obtainStyledAttributes(
            attrs, intArrayOf(android.R.attr.inputType)
        )

        inputType = attrsArray.getInt(0, binding.inputText.inputType)
        attrsArray.recycle()

        val attrsArrayCustom = context.obtainStyledAttributes(
            attrs, R.styleable.PMFormInput, 0, 0
        )

        hintText = attrsArrayCustom.getString(R.styleable.PMFormInput_hintText) ?: ""
        hintTextColor = attrsArrayCustom.getColor(R.styleable.PMFormInput_hintTextColor, hintTextColor)
        // Runs before inputTextSize is read, so initial XML text animates the label from the
        // default text size.
        text = attrsArrayCustom.getString(R.styleable.PMFormInput_inputText) ?: ""
        textColor = attrsArrayCustom.getColor(R.styleable.PMFormInput_inputTextColor, textColor)
        textSize = attrsArrayCustom.getDimension(
            R.styleable.PMFormInput_inputTextSize, textSize,
        )
        digits = attrsArrayCustom.getString(R.styleable.PMFormInput_inputDigits) ?: digits
        ems = attrsArrayCustom.getInt(R.styleable.PMFormInput_inputEms, ems)
        nextFocusDown = attrsArrayCustom.getResourceId(
            R.styleable.PMFormInput_inputNextFocusDown, nextFocusDown
        )

        attrsArrayCustom.recycle()
        // Runs last, so the filter is installed and the focus listener attached only after the XML
        // text has been set.
        initView()
    }
}
