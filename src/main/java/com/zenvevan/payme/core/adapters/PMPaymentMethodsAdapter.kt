/*
 * Lists the available payment methods, one row each, and lets the user pick one of them. For every
 * row the adapter looks up an alert text in dictAlertRangeAmount by the method's code. It passes
 * that text and the selection callback to the holder's onBind. A row with an alert shows the text
 * and is disabled, with no click listener. A row without an alert is enabled and calls
 * actionForSelect with its method when tapped.
 */
package com.zenvevan.payme.core.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMPaymentMethod

import java.util.ArrayList
import java.util.HashMap

internal class PMPaymentMethodsAdapter (
    context: Context,
    private val listPMethod: ArrayList<PMPaymentMethod>,
    private val dictAlertRangeAmount: HashMap<String, String>,
    private val actionForSelect: (PMPaymentMethod) -> Unit
) : RecyclerView.Adapter<PMPaymentMethodsAdapter.PaymePMethodCardViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val contextInternal: Context = context


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymePMethodCardViewHolder {
        val view = inflater.inflate(R.layout.pm_item_method, parent, false)
        return PaymePMethodCardViewHolder(contextInternal, view)
    }

    override fun getItemCount(): Int {
        return listPMethod.count()
    }

    override fun onBindViewHolder(holder: PaymePMethodCardViewHolder, position: Int) {
        val row = listPMethod[position]
        // A code missing from the map gives an empty string, which onBind treats as no alert, so
        // that method stays selectable.
        val alertRangeAmount = dictAlertRangeAmount[row.code] ?: ""
        holder.onBind(paymentMethod = row, alertRangeAmount, actionForSelect = actionForSelect)
    }

    /**
     * Returns the layout id as the view type, and onCreateViewHolder inflates that single layout
     * whatever the type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.pm_item_method
    }

    internal class PaymePMethodCardViewHolder(private val context: Context, view: View): RecyclerView.ViewHolder(view) {

        private var viewPMethod: ConstraintLayout = view.findViewById(R.id.viewPMethod)
        private var imgPMethod: ImageView = view.findViewById(R.id.imgPMethod)
        private var labelPMethodTitle: TextView = view.findViewById(R.id.labelPMethodTitle)
        private var labelAlertAmount: TextView = view.findViewById(R.id.labelAlertAmount)

        /**
         * Sets the icon, title and alert text, then decides whether the row is clickable from the
         * alert text alone.
         */
        fun onBind(paymentMethod: PMPaymentMethod,alertRangeAmount: String, actionForSelect: (PMPaymentMethod) -> Unit) {
            imgPMethod.setImageResource(paymentMethod.icon)
            labelPMethodTitle.text = paymentMethod.title
            labelAlertAmount.text = alertRangeAmount


            if (alertRangeAmount.isEmpty()) {
                viewPMethod.isEnabled = true
                viewPMethod.setOnClickListener{ actionForSelect(paymentMethod) }
            } else {
                viewPMethod.isEnabled = false
                // Clearing the listener matters because a recycled holder may still hold the
                // listener of a method bound earlier.
                viewPMethod.setOnClickListener(null)
            }
        }

    }

}
