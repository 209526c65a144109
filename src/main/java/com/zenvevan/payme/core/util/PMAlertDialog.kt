/*
 * Shows modal help and yes/no confirmation dialogs, styled from the colours in a PMStyleConfig.
 * Every show method reuses the one Dialog built in init: it inflates a layout, swaps it in as the
 * content view, tints the buttons and wires click handlers, then shows the dialog. Each button
 * first dismisses the dialog and then runs the caller's optional callback. The dialog has no title
 * and a transparent window, and a touch outside it does not close it.
 */
package com.zenvevan.payme.core.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.zenvevan.payme.R

import com.zenvevan.payme.core.util.extension.toColor

class PMAlertDialog(
    var context: Context,
    val styleConfig: PMStyleConfig
) {

    /**
     * One Dialog shared by all show methods, so only one layout is on screen at a time, and a
     * later call replaces the content of an earlier one.
     */
    private val dialog = Dialog(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
    private val layoutInflater = LayoutInflater.from(context)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)

        // Sizes the window to 90% of the screen in each direction; for example, a 1080-pixel-wide
        // display gives 972 pixels.
        val width = (context.resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (context.resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog.window?.setLayout(width, height)
    }

    fun showHelpCvvDialog() {
        val view = layoutInflater.inflate(R.layout.pm_dialog_help_cvv, null)
        dialog.setContentView(view)
        val button: Button = dialog.findViewById(R.id.btnClose)
        // SRC_IN tints the button's existing background shape with the style colour, which comes
        // from the configured value through toColor, so the layout's shape is kept but recoloured.
        button.background.setColorFilter(styleConfig.buttonColor.toColor(), PorterDuff.Mode.SRC_IN)
        button.setTextColor(styleConfig.buttonTextColor.toColor())
        button.setOnClickListener { dialog.dismiss() }
        // If the dialog is already visible, the new content view replaces the old one in place and
        // show is not called a second time.
        if(!dialog.isShowing) dialog.show()
    }

    fun showHelpYapeCodeDialog() {
        val view = layoutInflater.inflate(R.layout.pm_dialog_help_yape_code, null)
        dialog.setContentView(view)
        val button: Button = dialog.findViewById(R.id.btnClose)
        button.background.setColorFilter(styleConfig.buttonColor.toColor(), PorterDuff.Mode.SRC_IN)
        button.setTextColor(styleConfig.buttonTextColor.toColor())
        button.setOnClickListener { dialog.dismiss() }
        if(!dialog.isShowing) dialog.show()
    }

    /**
     * The body text comes from the caller, while the title is a fixed string resource; both
     * callbacks are optional and run only after the dialog has been dismissed.
     */
    fun showReturnMerchantDialog(bodyText: String, actionYes: (() -> Unit)? = null, actionNot: (() -> Unit)? = null) {

        val view = layoutInflater.inflate(R.layout.pm_dialog_confirmation, null)
        dialog.setContentView(view)

        val title = dialog.findViewById<TextView>(R.id.labelTitle)
        val body  = dialog.findViewById<TextView>(R.id.labelBody)
        val not = dialog.findViewById<Button>(R.id.btnActionNot)
        val yes = dialog.findViewById<Button>(R.id.btnActionYes)

        title.text = context.resources.getString(R.string.payme_dialog_return_merchant_title)
        body.text = bodyText

        not.background.setColorFilter(styleConfig.buttonColor.toColor(), PorterDuff.Mode.SRC_IN)
        not.setTextColor(styleConfig.buttonTextColor.toColor())
        // The dismiss call comes before the callback, so the callback may open another dialog
        // through this object without it being closed straight away.
        not.setOnClickListener { dialog.dismiss(); actionNot?.invoke() }

        // The yes button is drawn as an outline: its border and text both use buttonColor, while
        // the no button is filled and uses buttonTextColor for its text.
        val background = yes.background
        // Only a GradientDrawable background gets the 2-pixel stroke; with any other background,
        // just the text colour changes.
        if (background is GradientDrawable) {
            background.setStroke(2, styleConfig.buttonColor.toColor())
        }
        yes.setTextColor(styleConfig.buttonColor.toColor())
        yes.setOnClickListener { dialog.dismiss(); actionYes?.invoke() }

        if(!dialog.isShowing) dialog.show()
    }

    /**
     * Uses the same confirmation layout and styling as showReturnMerchantDialog, with both title
     * and body read from string resources.
     */
    fun showCancelMethodDialog(actionYes: (() -> Unit)? = null, actionNot: (() -> Unit)? = null) {

        val view = layoutInflater.inflate(R.layout.pm_dialog_confirmation, null)
        dialog.setContentView(view)

        val title = dialog.findViewById<TextView>(R.id.labelTitle)
        val body  = dialog.findViewById<TextView>(R.id.labelBody)
        val not = dialog.findViewById<Button>(R.id.btnActionNot)
        val yes = dialog.findViewById<Button>(R.id.btnActionYes)

        title.text = context.resources.getString(R.string.payme_dialog_cancel_method_title)
        body.text = context.resources.getString(R.string.payme_dialog_cancel_method_detail)

        not.background.setColorFilter(styleConfig.buttonColor.toColor(), PorterDuff.Mode.SRC_IN)
        not.setTextColor(styleConfig.buttonTextColor.toColor())
        not.setOnClickListener { dialog.dismiss(); actionNot?.invoke() }

        val background = yes.background
        if (background is GradientDrawable) {
            background.setStroke(2, styleConfig.buttonColor.toColor())
        }
        yes.setTextColor(styleConfig.buttonColor.toColor())
        yes.setOnClickListener { dialog.dismiss(); actionYes?.invoke() }

        if(!dialog.isShowing) dialog.show()
    }

    /**
     * Uses the same confirmation flow as showCancelMethodDialog, differing only in the title and
     * body strings.
     */
    fun showDeleteCardDialog(actionYes: (() -> Unit)? = null, actionNot: (() -> Unit)? = null) {

        val view = layoutInflater.inflate(R.layout.pm_dialog_confirmation, null)
        dialog.setContentView(view)

        val title = dialog.findViewById<TextView>(R.id.labelTitle)
        val body  = dialog.findViewById<TextView>(R.id.labelBody)
        val not = dialog.findViewById<Button>(R.id.btnActionNot)
        val yes = dialog.findViewById<Button>(R.id.btnActionYes)

        title.text = context.resources.getString(R.string.payme_dialog_remove_card_title)
        body.text = context.resources.getString(R.string.payme_dialog_remove_card_detail)

        not.background.setColorFilter(styleConfig.buttonColor.toColor(), PorterDuff.Mode.SRC_IN)
        not.setTextColor(styleConfig.buttonTextColor.toColor())
        not.setOnClickListener { dialog.dismiss(); actionNot?.invoke() }

        val background = yes.background
        if (background is GradientDrawable) {
            background.setStroke(2, styleConfig.buttonColor.toColor())
        }
        yes.setTextColor(styleConfig.buttonColor.toColor())
        yes.setOnClickListener { dialog.dismiss(); actionYes?.invoke() }

        if(!dialog.isShowing) dialog.show()
    }

}
