/*
 * Lists saved wallet cards as swipeable rows, with an "add new card" tile in the last slot. The
 * adapter chooses the holder type by position: every index but the last binds a card, and the last
 * binds the brand-icon tile. Selecting a card passes that card to actionForSelect, and tapping the
 * tile passes null. Both remove buttons only report the row's position through actionForRemove, so
 * the owner must call removeItem to change the list. PaymeSwipeHelper is shared by all card rows
 * and keeps only one row open at a time.
 */
package com.zenvevan.payme.core.adapters

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.util.components.walletview.PaymeSwipeHelper
import com.zenvevan.payme.core.util.components.walletview.PaymeSwipeLayout
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.toColor

/**
 * The last element of listCard fills the new-card slot, and its value is never read.
 */
internal class PMWalletAdapter(
    context: Context,
    private val listCard: MutableList<WalletTokenCard?>,
    private val listBrandAvailable: List<PMBrand>,
    private val actionForSelect: ((WalletTokenCard?) -> Unit)? = null,
    private val actionForRemove: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val paymeSwipeHelper = PaymeSwipeHelper()
    private val inflater = LayoutInflater.from(context)
    private val contextInternal = context

    init {
        // Opening one swipe row closes any other open row.
        paymeSwipeHelper.setOpenOnlyOne(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.pm_item_wallet_card) {
            val view = inflater.inflate(R.layout.pm_item_wallet_card, parent, false)
            // viewType is the layout id returned by getItemViewType, so it maps straight to the
            // inflated layout.
            PaymeWalletCardViewHolder(contextInternal,view)
        } else {
            val view = inflater.inflate(R.layout.pm_item_wallet_new_card, parent, false)
            PaymeWalletNewCardViewHolder(contextInternal, view)
        }
    }

    override fun getItemCount(): Int {
        return listCard.size
    }

    /**
     * The list and the adapter are updated together so their positions stay in step. A position
     * outside listCard throws IndexOutOfBoundsException.
     */
    fun removeItem(position: Int) {
        listCard.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val card = listCard[position]

        // A null entry at a card position gets no card binding at all.
        card?.let {
            (holder as? PaymeWalletCardViewHolder)?.apply {
                // The swipe state is keyed by card.token, so it follows the card rather than the
                // recycled view.
                paymeSwipeHelper.bind(viewMain, card.token)

                card.let {
                    // actionForSelect takes a nullable card and is passed where a non-null card
                    // handler is expected, which Kotlin allows because function parameter types
                    // are contravariant.
                    onBind(it, actionForSelect, actionForRemove)
                }
            }
        }

        (holder as? PaymeWalletNewCardViewHolder)?.apply {
            onBind(listBrandAvailable, actionForSelect)
        }
    }

    // The last position always shows the "add new card" item
    override fun getItemViewType(position: Int): Int {
        // For example, with three entries, positions 0 and 1 are cards and position 2 is the
        // new-card tile.
        return if (position == itemCount - 1) {
            R.layout.pm_item_wallet_new_card
        } else {
            R.layout.pm_item_wallet_card
        }
    }

    class PaymeWalletCardViewHolder(
        private val context: Context,
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val viewMain: PaymeSwipeLayout = view.findViewById(R.id.viewMain)

        private var viewCard = view.findViewById<ConstraintLayout>(R.id.viewCard)
        private var btnRemove = view.findViewById<ImageButton>(R.id.btnRemove)
        private var labelExpired = view.findViewById<ConstraintLayout>(R.id.labelExpired)
        private var labelIssuerName = view.findViewById<TextView>(R.id.labelIssuerName)
        private var imageBrand = view.findViewById<ImageView>(R.id.imageBrand)
        private var labelCardNumber = view.findViewById<LinearLayout>(R.id.labelCardNumber)
        private var labelCardHolder = view.findViewById<TextView>(R.id.labelCardHolder)
        private var labelExpirationDate = view.findViewById<TextView>(R.id.labelExpirationDate)
        private var btnTrash = view.findViewById<ImageButton>(R.id.btnTrash)

        fun onBind(
            card: WalletTokenCard,
            actionForSelect: ((WalletTokenCard) -> Unit)? = null,
            actionForRemove: ((Int) -> Unit)? = null
        ) {
            val paymeBrand = card.paymeBrand

            // applyBrandStyle first fills the number label with brand.cardFormat. The next call
            // rebuilds it from maskedPan, so the masked number is what finally shows.
            applyBrandStyle(paymeBrand)

            buildCardNumberLabel(card.maskedPan,paymeBrand.textColor.toColor())

            labelExpired.isHidden(!card.isExpired)

            labelIssuerName.text = card.issuerName?.uppercase()
            labelCardHolder.text = card.cardholderName.uppercase()

            labelExpirationDate.text = card.expiryDateFormatted

            viewCard.setOnClickListener {
                actionForSelect?.invoke(card)
            }

            btnRemove.setOnClickListener {
                // layoutPosition is read at click time, not captured at bind, so it reflects where
                // the row is after earlier removals.
                actionForRemove?.invoke(layoutPosition)
            }

            btnTrash.setOnClickListener {
                actionForRemove?.invoke(layoutPosition)
            }
        }

        private fun applyBrandStyle(brand: PMBrand) {
            viewCard.setBackgroundResource(brand.bgStyle)
            imageBrand.setImageResource(brand.image)

            buildCardNumberLabel(brand.cardFormat,brand.textColor.toColor())

            labelIssuerName.setTextColor(brand.textColor.toColor())
            labelCardHolder.setTextColor(brand.textColor.toColor())
            labelExpirationDate.setTextColor(brand.textColor.toColor())
        }

        private fun buildCardNumberLabel(cardNumber: String, color: Int) {
            // Clearing is needed because holders are recycled; otherwise the characters of the
            // previous card would pile up.
            labelCardNumber.removeAllViews()
            // weightSum equals the character count and each child has weight 1, so every character
            // gets an equal share. For a 19-character string, each one takes 1/19 of the width.
            labelCardNumber.weightSum = cardNumber.length.toFloat()

            for (char in cardNumber) {
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    weight = 1f
                    gravity = Gravity.CENTER
                }

                val textView = TextView(context).apply {
                    this.layoutParams = layoutParams
                    typeface = Typeface.DEFAULT_BOLD
                    text = char.toString()
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    setTextColor(color)
                }

                labelCardNumber.addView(textView)
            }
        }
    }

    class PaymeWalletNewCardViewHolder(
        private val context: Context,
        view: View
    ) : RecyclerView.ViewHolder(view) {
        private var viewCard = view.findViewById<ConstraintLayout>(R.id.viewCard)
        private var viewListImgBrand = view.findViewById<LinearLayout>(R.id.viewListImgBrand)

        fun onBind(listBrandAvailable: List<PMBrand>, action: ((WalletTokenCard?) -> Unit)? = null) {
            // The icons are rebuilt on each bind, so clearing first keeps a recycled tile from
            // duplicating them.
            viewListImgBrand.removeAllViews()

            // Each available brand gets one ImageView with weight 1, so the icons split the row's
            // width.
            for (brand in listBrandAvailable) {
                val layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                    ).apply {
                        weight = 1f
                        // setMarginStart takes pixels, so this gap does not scale with screen
                        // density.
                        setMarginStart(5)
                    }

                val img = ImageView(context).apply {
                    this.layoutParams = layoutParams
                    setImageResource(brand.icon)
                }

                viewListImgBrand.addView(img)
            }

            viewCard.setOnClickListener {
                // A null card tells actionForSelect that the add-new-card tile was tapped.
                action?.invoke(null)
            }
        }
    }
}
