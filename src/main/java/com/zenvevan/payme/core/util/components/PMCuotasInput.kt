/*
 * A custom input shows the chosen installment option and opens a dropdown list of options when
 * tapped. Callers must call setConfig before setData or any tap, because both read the lateinit
 * style. setData fills one shared list whose first entry is null, meaning "no installment", and
 * each popup's adapter and click handler read that same list. Picking a row updates the labels,
 * invokes the selection callback and closes the popup, while the nested adapter draws each row
 * with the same label rules.
 */
package com.zenvevan.payme.core.util.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMInputID
import com.zenvevan.payme.core.model.installments.response.InstallmentItem
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.extension.applyStyleForInstallment
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.core.util.extension.toCurrency
import com.zenvevan.payme.databinding.PmViewCuotasInputBinding

import kotlin.math.ceil

class PMCuotasInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var ID = PMInputID.INPUT_INSTALLMENTS
    private lateinit var style: PMStyleConfig
    /**
     * Receives the picked item, or null when the leading "no installment" row is chosen.
     */
    private var selectionAction: ((InstallmentItem?) -> Unit)? = null

    private lateinit var binding: PmViewCuotasInputBinding
    /**
     * Shared by setData and every popup built later; after setData, index 0 holds null and the
     * real options follow in input order.
     */
    private val listInstallment: ArrayList<InstallmentItem?> = arrayListOf()

    init {
        // Attaching to this view makes the layout's children part of it before initView wires the
        // click listener.
        binding = PmViewCuotasInputBinding.inflate(LayoutInflater.from(context), this, true)
        initView()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    private fun initView() {
        binding.contentInput.setOnClickListener {
            binding.contentInput.background =
                context.resources.getDrawable(R.drawable.pm_bg_style_spinner_open)

            // A new popup is built on every tap, so its adapter shows listInstallment as it stands
            // at that moment, anchored right under this view.
            popupWindowSort(context).showAsDropDown(this, 0, 0)
        }
    }

    private fun popupWindowSort(context: Context): PopupWindow {

        val layout = FrameLayout(context)
        // Both the frame and the popup take this view's current width, so the list lines up with
        // the input.
        layout.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)

        // Passing true makes the popup focusable, so it can be dismissed by touching outside it.
        val popupWindow =
            PopupWindow(
                layout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true
            )

        popupWindow.width = width
        popupWindow.setBackgroundDrawable(context.resources.getDrawable(R.drawable.pm_bg_style_dropdown))
        // Runs on any dismissal, whether by selection or outside touch, restoring the closed
        // background.
        popupWindow.setOnDismissListener {
            binding.contentInput.background =
                context.resources.getDrawable(R.drawable.pm_bg_style_spinner_close)
        }

        val listView = ListView(context)
        listView.divider = null
        listView.background = null
        listView.adapter =
            PMInstallmentsAdapter(context, R.layout.pm_item_installment, listInstallment, style)

        // Position i indexes listInstallment directly, since the adapter wraps that same list.
        listView.setOnItemClickListener { _, _, i, _ ->
            val selectedItem = listInstallment[i]
            // Change the text of the label with the selected option
            if (selectedItem == null) {
                binding.labelDescription.text = context.resources.getString(R.string.payme_no_installment)
                binding.labelAdditionalInfo.text = ""
            } else {
                binding.labelDescription.text = selectedItem.installmentTxt.applyStyleForInstallment()
                if (selectedItem.interest) {
                    binding.labelAdditionalInfo.text = resources.getString(R.string.payme_con_interest)

                    binding.labelAdditionalInfo.setTextColor(context.resources.getColor(R.color.payme_color_black))
                } else {
                    binding.labelAdditionalInfo.text = resources.getString(R.string.payme_sin_interest)
                    // Interest-free options take the configured button color, while options with
                    // interest are shown in black.
                    binding.labelAdditionalInfo.setTextColor(style.buttonColor.toColor())
                }
            }
            // Execute the action specific to the selected option
            selectionAction?.invoke(selectedItem)
            // Close the popup
            popupWindow.dismiss()
        }

        layout.addView(listView)

        return popupWindow
    }

    /**
     * Must run before setData or a tap; otherwise reading style throws
     * UninitializedPropertyAccessException.
     */
    fun setConfig(style: PMStyleConfig, selectionAction: ((InstallmentItem?) -> Unit)? = null) {
        this.style = style
        this.selectionAction = selectionAction
    }

    /**
     * Overwrites installmentTxt on the caller's items. With style.transactionAmount 10000 and an
     * interest-free item of 3 installments, ceil(10000 / 3) = 3334, giving "3x", the currency
     * symbol and 3334 formatted with currencyExponent.
     */
    fun setData(listInstallmentItem: List<InstallmentItem>) {
        cleanData()
        // The null placeholder sits first so the popup always offers a "no installment" row.
        this.listInstallment.add(0, null)
        for (element in listInstallmentItem) {

            if (element.interest) {
                element.installmentTxt = context.resources.getString(
                    R.string.payme_number_installment,
                    element.installment.toString())

            } else {

                val installmentAmount =
                    ceil(style.transactionAmount.toDouble() / element.installment)
                        .toInt().toString()

                element.installmentTxt =
                    "${element.installment.toString()}x ${style.currencySymbol} ${installmentAmount.toCurrency(style.currencyExponent)}"
            }
            this.listInstallment.add(element)
        }

    }

    /**
     * setData calls this first, so repeated calls replace the list instead of appending
     * duplicates.
     */
    fun cleanData() {
        listInstallment.clear()
    }

    class PMInstallmentsAdapter(
        private val context: Context,
        private val resource: Int,
        private val installments: List<InstallmentItem?>,
        private val style: PMStyleConfig,

    ) : ArrayAdapter<InstallmentItem?>(
        context, resource, installments
    ) {
        /**
         * Reuses a recycled row when given one and inflates the row layout only otherwise.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            if (view == null) {
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(resource, parent, false)
            }

            val description = view?.findViewById<TextView>(R.id.labelDescription)
            val labelSemaphoreColor = view?.findViewById<TextView>(R.id.labelAdditionalInfo)
            val item = installments[position]

            if (item == null) {
                description?.text = context.resources.getString(R.string.payme_no_installment)
                labelSemaphoreColor?.text = context.resources.getString(R.string.payme_empty_string)
            } else {
                description?.text = item.installmentTxt.applyStyleForInstallment()
                if (item.interest) {
                    labelSemaphoreColor?.text =
                        context.resources.getString(R.string.payme_con_interest)

                    labelSemaphoreColor?.setTextColor(
                        context.resources.getColor(
                            R.color.payme_color_black
                        )
                    )
                } else {
                    labelSemaphoreColor?.text =
                        context.resources.getString(R.string.payme_sin_interest)
                    labelSemaphoreColor?.setTextColor(style.buttonColor.toColor())
                }
            }
            // Never null here, since the view was either passed in or just inflated.
            return view as View
        }
    }

}
