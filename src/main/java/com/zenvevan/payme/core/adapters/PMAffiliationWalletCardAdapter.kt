/*
 * Shows the user's saved wallet cards in a RecyclerView list and tracks the one selected card
 * through selectedPosition. Each bind fills the row from its WalletTokenCard, styles it by its
 * PMBrand, builds the masked number one character per TextView and sets the radio image from
 * selectedPosition. A tap on a non-expired card or on its radio button moves the selection, tells
 * the affected rows to redraw and passes the card to actionForSelect. The remove button hands the
 * row's position to actionForRemove. Entries should be dropped through removeItem so that the list
 * and selectedPosition stay in step.
 */
package com.zenvevan.payme.core.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.toColor

import java.util.ArrayList

/**
 * listWalletToken is held by reference, so removeItem's removeAt also shrinks the caller's list.
 * Both callbacks are optional and are simply skipped when null.
 */
internal class PMAffiliationWalletCardAdapter (
    context: Context,
    private val listWalletToken: ArrayList<WalletTokenCard>,
    private val actionForSelect: ((WalletTokenCard) -> Unit)? = null,
    private val actionForRemove: ((Int) -> Unit)? = null,
    private var style: PMStyleConfig
): RecyclerView.Adapter<PMAffiliationWalletCardAdapter.PmAffilWalletCardViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val contextInternal: Context = context

    /**
     * Holds the adapter position of the selected card, or RecyclerView.NO_POSITION when no card is
     * selected. It is public, so a caller can read it or preset it, and every bind compares the
     * row's position against it.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION



    override fun getItemCount(): Int {
        return listWalletToken.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PmAffilWalletCardViewHolder {
        val view = inflater.inflate(R.layout.pm_item_affiliation_wallet_card, parent, false)
        return PmAffilWalletCardViewHolder(view)
    }

    /**
     * Returns the layout id as the view type, while onCreateViewHolder ignores viewType and
     * inflates this same layout for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.pm_item_affiliation_wallet_card
    }

    /**
     * Removes the entry and shifts selectedPosition so it still points at the same card. With
     * selection 3, removing position 1 gives 2, removing 3 clears it to NO_POSITION, and removing
     * 5 leaves it at 3.
     */
    fun removeItem(position: Int) {
        listWalletToken.removeAt(position)
        if (position == selectedPosition) selectedPosition = RecyclerView.NO_POSITION
        else if (position < selectedPosition) selectedPosition--
        notifyItemRemoved(position)
    }


    /**
     * Sets every view of the row on each bind, because a recycled holder keeps whatever the
     * previously bound card set.
     */
    override fun onBindViewHolder(holder: PmAffilWalletCardViewHolder, position: Int) {
        val objWalletCard = listWalletToken[position]
        holder.labelExpired.isHidden(!objWalletCard.isExpired)
        holder.labelIssuerName.text = objWalletCard.issuerName?.uppercase()
        holder.labelCardHolder.text = objWalletCard.cardholderName.uppercase()
        holder.labelExpirationDate.text = objWalletCard.expiryDateFormatted

        val objBrand = objWalletCard.paymeBrand
        applyBrandStyle(holder = holder, brand = objBrand)
        buildCardNumberLabel(labelCardNumber = holder.labelCardNumber,
            cardNumber = objWalletCard.maskedPan,
            color = objBrand.textColor.toColor())

        holder.btnRemove.setOnClickListener{
            // Passes the position this row was bound at, not a position read at click time.
            actionForRemove?.invoke(position)
        }

        val colorPrimary = style.buttonColor
        holder.btnSelect.setColorFilter(colorPrimary.toColor())

        // The radio image is filled only for the row whose position equals selectedPosition.
        holder.btnSelect.setImageDrawable(
            if (position == selectedPosition) contextInternal.resources.getDrawable(R.drawable.radio_btn_on) else contextInternal.resources.getDrawable(R.drawable.radio_btn_off)
        )

        // Expired cards are dimmed and cannot be selected through either tap target.
        if (objWalletCard.isExpired) {
            holder.btnSelect.alpha = 0.4F
            // A recycled holder may still carry the listeners of a previously bound card
            holder.btnSelect.setOnClickListener(null)
            holder.viewCard.setOnClickListener(null)
        }else {
            holder.btnSelect.alpha = 1.0F
            holder.btnSelect.setOnClickListener {
                // Reads the position at click time so the selection follows items that have moved.
                // A tap on the already selected row does nothing.
                val currentPosition = holder.bindingAdapterPosition
                if(currentPosition != RecyclerView.NO_POSITION && selectedPosition != currentPosition){
                    // The new row's radio image is set directly here, and only the old row is
                    // notified so that it redraws as unselected.
                    holder.btnSelect.setImageDrawable(contextInternal.resources.getDrawable(R.drawable.radio_btn_on))
                    val oldPosition = selectedPosition
                    selectedPosition = currentPosition
                    notifyItemChanged(oldPosition)
                    actionForSelect?.invoke(objWalletCard)
                }
            }
            holder.viewCard.setOnClickListener {
                val currentPosition = holder.bindingAdapterPosition
                if(currentPosition != RecyclerView.NO_POSITION && selectedPosition != currentPosition){
                    holder.btnSelect.setImageDrawable(contextInternal.resources.getDrawable(R.drawable.radio_btn_on))
                    val oldPosition = selectedPosition
                    selectedPosition = currentPosition
                    notifyItemChanged(oldPosition)
                    // Unlike the button path, this tap also rebinds the new row, so its radio
                    // image is drawn by onBindViewHolder.
                    notifyItemChanged(selectedPosition)
                    actionForSelect?.invoke(objWalletCard)
                }
            }
        }


    }

    /**
     * Renders each character of the masked number as its own bold TextView of equal width.
     * weightSum equals the length and every child has weight 1, so a 16-character number yields 16
     * cells, each taking 1/16 of the row.
     */
    private fun buildCardNumberLabel(labelCardNumber: LinearLayout, cardNumber: String, @ColorInt color: Int) {
        // Clears the cells left by an earlier bind of this recycled holder before adding new ones.
        labelCardNumber.removeAllViews()
        labelCardNumber.weightSum = cardNumber.length.toFloat()

        cardNumber.forEach { char ->
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply{
                weight = 1F
                gravity = Gravity.CENTER
            }

            val labelDigit = TextView(contextInternal).apply {
                this.layoutParams = layoutParams
                typeface = Typeface.DEFAULT_BOLD
                text = "$char"
                textSize = 20F
                setTextColor(color)
            }

            labelCardNumber.addView(labelDigit)
        }
    }

    /**
     * Sets the background, brand image and text colors from the brand, so each bind overrides what
     * a recycled holder showed before.
     */
    private fun applyBrandStyle(holder: PmAffilWalletCardViewHolder, brand: PMBrand) {
        holder.viewCard.setBackgroundResource(brand.bgStyle)
        holder.imageBrand.setImageResource(brand.image)

        holder.labelIssuerName.setTextColor(brand.textColor.toColor())
        holder.labelCardHolder.setTextColor(brand.textColor.toColor())
        holder.labelExpirationDate.setTextColor(brand.textColor.toColor())
    }

    internal class PmAffilWalletCardViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var btnSelect: ImageView = view.findViewById(R.id.btnSelect)
        var viewCard: ConstraintLayout = view.findViewById(R.id.viewCard)
        var btnRemove: ImageButton = view.findViewById(R.id.btnRemove)
        var labelExpired: TextView = view.findViewById(R.id.labelExpired)
        var labelIssuerName: TextView = view.findViewById(R.id.labelIssuerName)
        var imageBrand: ImageView = view.findViewById(R.id.imageBrand)
        var labelCardNumber: LinearLayout = view.findViewById(R.id.labelCardNumber)
        var labelCardHolder: TextView = view.findViewById(R.id.labelCardHolder)
        var labelExpirationDate: TextView = view.findViewById(R.id.labelExpirationDate)

    }
}
