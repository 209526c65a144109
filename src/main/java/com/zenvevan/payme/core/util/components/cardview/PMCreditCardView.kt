/*
 * Renders a card preview with front and back faces, styled by the card brand. One loadView fills
 * it from a stored card; the other resets it to the unbranded look and lists the available brands.
 * Setters for number, expiry, CVV and names then update labels. Brand changes pass through
 * setCurrentBrand, which restyles only when the brand differs from the last one applied. The
 * number row holds one TextView per character of a format. beginEditingCVV and endEditingCVV flip
 * the card and track the face in showingBack.
 */
package com.zenvevan.payme.core.util.components.cardview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get

import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.util.PMBrandUtil
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.removeWhitespace
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmViewCreditCardBinding

import java.util.Locale

class PMCreditCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val binding =
        PmViewCreditCardBinding.inflate(LayoutInflater.from(context), this, true)
    private val DEFAULT_COLOR_NO_CARD: Int = "#F4F4F6".toColor()
    private val DEFAULT_DARK_COLOR_NO_CARD: Int = "#E5E5EA".toColor()
    private val DEFAULT_TEXT_COLOR_NO_CARD: Int = "#636366".toColor()
    private var currentBrand: PMBrand? = null
    private var oldBrand: PMBrand? = null
    private var listBrandAvailable: List<PMBrand> = emptyList()
    var showingBack: Boolean = false

    /**
     * applyBrandStyle is called directly because setCurrentBrand(null) skips restyling when the
     * last brand was already null.
     */
    fun loadView(listBrandAvailable: List<PMBrand>)
    {
        this.binding.labelExpired.isHidden(true)
        this.binding.labelIssuerName.text = ""
        this.setCurrentBrand(null)
        this.applyBrandStyle()
        this.setListBrandAvailable(listBrandAvailable)
    }

    /**
     * Order matters. setCurrentBrand may rebuild the number row from the brand format, so the row
     * is rebuilt afterwards from the masked PAN. The CVV visibility set during styling is then
     * overridden: the front CVV shows only for AMEX when a CVV is required.
     */
    fun loadView(card: WalletTokenCard, requiredCVV: Boolean = false)
    {
        this.setCurrentBrand(card.paymeBrand)
        this.setListBrandAvailable(listOf())
        this.buildCardNumberLabel(card.maskedPan, card.paymeBrand.textColor.toColor())
        this.binding.labelExpired.isHidden(!card.isExpired)
        this.binding.labelIssuerName.text = card.issuerName?.uppercase(Locale.getDefault())
        this.binding.labelFrontCVV.isHidden(!(requiredCVV && card.paymeBrand == PMBrand.AMEX))
        this.binding.labelCardHolder.text = card.cardholderName.uppercase(Locale.getDefault())
        this.binding.labelExpirationDate.text = card.expiryDateFormatted
    }

    /**
     * Whitespace is stripped and a brand is chosen from the digits and listBrandAvailable. The
     * formatted number then goes into the existing cells. currentBrand must be non-null here, or
     * the !! throws.
     */
    var cardNumberString: String = ""
        set(value) {
            field = value.removeWhitespace()

            if (field.isEmpty()) {
                this.setCurrentBrand(null)
            } else {
                this.setCurrentBrand(
                    PMBrandUtil.shared.getBrand(
                        field,
                        listBrandAvailable
                    )
                )

                this.setCardNumber(
                    PMBrandUtil.shared.applyFormat(
                        this.currentBrand!!.cardFormat,
                        field,
                        true
                    )
                )
            }
        }

    var expirationDateString: String = ""
        set(value) {
            field = value
            // An empty value shows the default expiration placeholder.
            this.binding.labelExpirationDate.text = if (field.isEmpty()) resources.getString(R.string.payme_default_expiration_date) else field
        }

    var cvvString: String = ""
        set(value) {
            field = value
            // Only the CVV length is shown, as asterisks on both faces, so "123" shows "***". An
            // empty value restores both placeholders.
            if (field.isEmpty()) {
                this.binding.labelFrontCVV.text = resources.getString(R.string.payme_default_cvv)
                this.binding.labelBackCVV.text = resources.getString(R.string.payme_default_back_cvv)
            } else {
                field.length.let {
                    this.binding.labelFrontCVV.text = "*".repeat(it)
                    this.binding.labelBackCVV.text = "*".repeat(it)
                }
            }
        }

    var cardHolderName: String = ""
        set(value) {
            field = value
            // Both name setters rebuild the label from the first and last names together. Trimming
            // removes the stray space when one part is blank, and the placeholder is used when
            // both parts are blank.
            this.binding.labelCardHolder.text = "$field $cardHolderLastName".trim().uppercase()
                .ifEmpty { resources.getString(R.string.payme_default_card_holder) }
        }

    var cardHolderLastName: String = ""
        set(value) {
            field = value
            this.binding.labelCardHolder.text = "$cardHolderName $field".trim().uppercase()
                .ifEmpty { resources.getString(R.string.payme_default_card_holder) }
        }

    /**
     * Replaces the icon row with one equally weighted icon per brand, in list order.
     */
    private fun setListBrandAvailable(value: List<PMBrand>) {
        listBrandAvailable = value
        this.binding.listImageBrand.removeAllViews()
        value.forEach { brand ->
            val param = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            param.weight = 1.0f
            param.marginStart = 5
            val imageView = ImageView(context)
            imageView.layoutParams = param
            imageView.setImageResource(brand.icon)
            this.binding.listImageBrand.addView(imageView)
        }
    }

    /**
     * Comparing with oldBrand means repeated calls with the same brand do not rebuild the styled
     * views.
     */
    private fun setCurrentBrand(value: PMBrand?) {
        currentBrand = value
        if (currentBrand != oldBrand) {
            oldBrand = currentBrand
            this.applyBrandStyle()
        }
    }

    /**
     * With a brand, applies its background, text colours, logo and format row, and hides the brand
     * list. Without one, it returns to the default look, shows the brand list and hides the front
     * CVV.
     */
    private fun applyBrandStyle() {
        currentBrand?.let {
            this.binding.viewFront.setBackgroundResource(it.bgStyle)
            this.binding.viewaBack.setBackgroundResource(it.bgStyle)
            this.binding.labelIssuerName.setTextColor(it.textColor.toColor())
            this.binding.labelFrontCVV.setTextColor(it.textColor.toColor())
            this.buildCardNumberLabel(it.cardFormat, it.textColor.toColor())
            this.binding.labelCardHolder.setTextColor(it.textColor.toColor())
            this.binding.labelExpirationDate.setTextColor(it.textColor.toColor())
            this.binding.imageCurrentBrand.setImageResource(it.image)
            this.binding.listImageBrand.isHidden(true)
            this.binding.imageCurrentBrand.isHidden(false)
            this.binding.labelFrontCVV.isHidden(it != PMBrand.AMEX)
        } ?: run {
            this.binding.viewFront.setBackgroundResource(R.drawable.pm_bg_brand_default)
            this.binding.viewaBack.setBackgroundResource(R.drawable.pm_bg_brand_default)
            this.binding.labelFrontCVV.setTextColor(resources.getColor(R.color.payme_text_color_no_card))
            this.buildCardNumberLabel(resources.getString(R.string.payme_default_card_number), resources.getColor(R.color.payme_text_color_no_card))
            this.binding.labelCardHolder.setTextColor(resources.getColor(R.color.payme_text_color_no_card))
            this.binding.labelExpirationDate.setTextColor(resources.getColor(R.color.payme_text_color_no_card))
            this.binding.imageCurrentBrand.setImageDrawable(null)
            this.binding.listImageBrand.isHidden(false)
            this.binding.imageCurrentBrand.isHidden(true)
            this.binding.labelFrontCVV.isHidden(true)
        }
    }

    /**
     * weightSum equals the format length and each cell has weight 1, so every character gets an
     * equal width. A 19-character format, for example, yields 19 cells.
     */
    private fun buildCardNumberLabel(cardFormat: String, color: Int) {
        this.binding.labelCardNumber.removeAllViews()
        this.binding.labelCardNumber.weightSum = cardFormat.length.toFloat()
        for (element in cardFormat) {
            val param = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            param.weight = 1.0f
            param.gravity = Gravity.CENTER
            val textView = TextView(context)
            textView.layoutParams = param
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.text = element.toString()
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            textView.setTextColor(color)
            this.binding.labelCardNumber.addView(textView)
        }
    }

    /**
     * Writes character i into cell i. Cells past the end of the string are blanked, and characters
     * beyond the cell count are dropped. With 19 cells and "4111", cells 4 to 18 become empty.
     */
    private fun setCardNumber(cardNumber: String) {
        for (i in 0 until this.binding.labelCardNumber.childCount) {
            ((this.binding.labelCardNumber[i]) as? TextView)?.text =
                if (cardNumber.length > i) cardNumber[i].toString() else ""
        }
    }

    /**
     * Flips only when a brand is known and it is not AMEX, whose CVV is on the front face.
     */
    fun beginEditingCVV() {
        if (!showingBack) {
            currentBrand?.let { brand ->
                if (brand != PMBrand.AMEX) {
                    this.flipCard()
                    showingBack = true
                }
            }
        }
    }

    fun endEditingCVV() {
        if (showingBack) {
            this.flipCard()
            showingBack = false
        }
    }

    /**
     * Each flip builds a new RotationAnimation and starts it at once.
     */
    private fun flipCard()
    {
        val animation: Animation = RotationAnimation()
        animation.animate(this.binding.viewFront,this.binding.viewaBack,  this).start()
    }
}
