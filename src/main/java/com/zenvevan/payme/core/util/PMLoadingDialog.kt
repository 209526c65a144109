/*
 * Shows a loading dialog with a text label, then replaces the loading content with a success
 * animation chosen by card brand. The dialog is built once in init and reused by every call.
 * showLoading sets the label and shows the dialog. showAnimation hides the loading content and
 * reveals the animation container, then adds one of three views: a Visa SensoryBrandingView, a
 * SonicView played by a SonicController, or a VideoView playing a raw resource. Each branch adds
 * its view to viewContentAnimate, pins it with a ConstraintSet, and hides or dismisses the dialog
 * before running the caller's action. showAnimation never calls show(), so the dialog must already
 * be showing for the animation to appear.
 */
package com.zenvevan.payme.core.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zenvevan.payme.R
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.util.extension.dpToPx
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.toColor
import com.sylatix.sonic.controller.SonicController
import com.sylatix.sonic.controller.SonicEnvironment
import com.sylatix.sonic.controller.SonicType
import com.sylatix.sonic.listeners.OnCompleteListener
import com.sylatix.sonic.listeners.OnPrepareListener
import com.sylatix.sonic.model.SonicMerchant
import com.sylatix.sonic.widget.SonicBackground
import com.sylatix.sonic.widget.SonicView
import com.visa.CheckmarkMode
import com.visa.SensoryBrandingView

class PMLoadingDialog(context: Activity) {
    var context: Activity
    internal var dialog: Dialog
    /**
     * Used as the label text whenever showLoading receives a null title.
     */
    private val defaultTitle: String = context.resources.getString(R.string.payme_default_loading)

    /**
     * Built once per instance and reused by every MSCD animation when it calls prepare.
     */
    @SuppressLint("InflateParams")
    private val sonicMerchant = SonicMerchant.Builder().merchantName("ZENVEVAN")
        .merchantCategoryCodes(arrayOf("MCC 0000")).countryCode("PE").build()

    init {
        this.context = context
        dialog = Dialog(context)
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of the inflate below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(context.layoutInflater.inflate(R.layout.pm_dialog_loading, null))
        // This is set after setContentView, so the window spans the full width and its height
        // follows the inflated layout.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Consume the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener { _, keyCode: Int, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * When the dialog is already visible, a second call only replaces the label text and does not
     * show it again.
     */
    fun showLoading(title: String? = null) {
        val labelLoading = dialog.findViewById<TextView>(R.id.labelLoading)
        labelLoading.text = title ?: defaultTitle

        if (!dialog.isShowing)
            dialog.show()
    }

    /**
     * A null brand, and any brand other than VISA or MSCD, falls through to the bundled video
     * animation.
     */
    fun showAnimation(brand: PMBrand? = null, action: (() -> Unit)? = null) {
        val viewContentLoading = dialog.findViewById<ConstraintLayout>(R.id.viewContentLoading)
        viewContentLoading.isHidden(true)

        when (brand) {
            PMBrand.VISA -> showAnimateViewForVisa(action)
            PMBrand.MSCD -> showAnimateViewForMSCD(action)
            else -> showAnimationViewForDefault(action)
        }
    }

    /**
     * This overload has no brand, so it always takes the video path.
     */
    fun showAnimation(action: (() -> Unit)? = null) {
        val viewContentLoading = dialog.findViewById<ConstraintLayout>(R.id.viewContentLoading)
        viewContentLoading.isHidden(true)

        showAnimationViewForDefault(action)
    }

    /**
     * Dismisses the dialog. The Visa and MSCD completion handlers call dialog.hide() instead,
     * while the video path ends here.
     */
    fun hideLoading() {
        dialog.dismiss()
    }

    private fun showAnimateViewForVisa(action: (() -> Unit)? = null) {
        // 40 dp is converted to pixels for this device. It is used both as the container margin
        // and as each constraint margin, so the branding view is inset on both levels.
        val safeMargin = 40.dpToPx(context)

        val viewContentAnimate = dialog.findViewById<ConstraintLayout>(R.id.viewContentAnimate)
        val layoutParams = viewContentAnimate.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.setMargins(safeMargin, safeMargin, safeMargin, safeMargin)
        viewContentAnimate.isHidden(false)

        val sensoryBrandingView = SensoryBrandingView(context, null)
        // ConstraintSet works by view id, and a view created in code has no id until one is
        // generated here.
        sensoryBrandingView.id = View.generateViewId()
        viewContentAnimate.addView(sensoryBrandingView)

        val constraintSet = ConstraintSet()
        // Cloning copies the constraints of the container's existing children, so applyTo keeps
        // them and only adds the new view's constraints.
        constraintSet.clone(viewContentAnimate)
        constraintSet.connect(sensoryBrandingView.id, ConstraintSet.TOP, viewContentAnimate.id, ConstraintSet.TOP, safeMargin)
        constraintSet.connect(sensoryBrandingView.id, ConstraintSet.START, viewContentAnimate.id, ConstraintSet.START, safeMargin)
        constraintSet.connect(sensoryBrandingView.id, ConstraintSet.BOTTOM, viewContentAnimate.id, ConstraintSet.BOTTOM, safeMargin)
        constraintSet.connect(sensoryBrandingView.id, ConstraintSet.END, viewContentAnimate.id, ConstraintSet.END, safeMargin)

        // The layout params are assigned before applyTo, so the constraints are written into these
        // params rather than into ones that get replaced later.
        sensoryBrandingView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        constraintSet.applyTo(viewContentAnimate)

        sensoryBrandingView.setCheckmarkMode(CheckmarkMode.CHECKMARK)
        sensoryBrandingView.setSoundEnabled(true)
        sensoryBrandingView.setHapticFeedbackEnabled(true)
        sensoryBrandingView.setBackdropColor("#FFFFFF".toColor())
        // Runs when the Visa animation finishes: the dialog is hidden first, then the caller's
        // action runs.
        sensoryBrandingView.animate {
            dialog.hide()
            action?.invoke()
        }
    }

    private fun showAnimateViewForMSCD(action: (() -> Unit)? = null) {
        val viewContentAnimate = dialog.findViewById<ConstraintLayout>(R.id.viewContentAnimate)
        viewContentAnimate.isHidden(false)

        val sonicView = SonicView(context)
        sonicView.id = View.generateViewId()
        viewContentAnimate.addView(sonicView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(viewContentAnimate)
        constraintSet.connect(sonicView.id, ConstraintSet.TOP, viewContentAnimate.id, ConstraintSet.TOP)
        constraintSet.connect(sonicView.id, ConstraintSet.START, viewContentAnimate.id, ConstraintSet.START)
        constraintSet.connect(sonicView.id, ConstraintSet.BOTTOM, viewContentAnimate.id, ConstraintSet.BOTTOM)
        constraintSet.connect(sonicView.id, ConstraintSet.END, viewContentAnimate.id, ConstraintSet.END)

        sonicView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        constraintSet.applyTo(viewContentAnimate)

        // Gives the Sonic animation a white background.
        sonicView.background = SonicBackground.WHITE

        val sonicController = SonicController()
        // play is started only from onPrepared. Neither callback checks statusCode, so the dialog
        // hides and the action runs whatever status comes back.
        sonicController.prepare(
            SonicType.SOUND_AND_ANIMATION,
            "checkout",
            SonicEnvironment.SANDBOX,
            sonicMerchant,
            true,
            context,
            object : OnPrepareListener {
                override fun onPrepared(statusCode: Int) {
                    sonicController.play(sonicView, object : OnCompleteListener {
                        override fun onComplete(statusCode: Int) {
                            dialog.hide()
                            action?.invoke()
                        }
                    })
                }
            })
    }

    private fun showAnimationViewForDefault(action: (() -> Unit)? = null) {
        // Builds an android.resource URI from the app's package name and the raw resource id, so
        // VideoView can load the bundled file.
        val mOfflineSuccessAnimationPath = "android.resource://" + context.packageName + "/" + R.raw.pm_animation_pay_success

        val viewContentAnimate = dialog.findViewById<ConstraintLayout>(R.id.viewContentAnimate)
        viewContentAnimate.isHidden(false)

        val videoSurfaceView = VideoView(context)
        videoSurfaceView.id = View.generateViewId()
        viewContentAnimate.addView(videoSurfaceView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(viewContentAnimate)
        constraintSet.connect(videoSurfaceView.id, ConstraintSet.TOP, viewContentAnimate.id, ConstraintSet.TOP)
        constraintSet.connect(videoSurfaceView.id, ConstraintSet.START, viewContentAnimate.id, ConstraintSet.START)
        constraintSet.connect(videoSurfaceView.id, ConstraintSet.BOTTOM, viewContentAnimate.id, ConstraintSet.BOTTOM)
        constraintSet.connect(videoSurfaceView.id, ConstraintSet.END, viewContentAnimate.id, ConstraintSet.END)

        // VideoView draws on its own surface. This setting puts that surface above the dialog
        // window so the video is not hidden behind it.
        videoSurfaceView.setZOrderOnTop(true)
        videoSurfaceView.setHapticFeedbackEnabled(true)

        // Unlike the other two branches, the height wraps the video instead of filling the
        // container.
        videoSurfaceView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        constraintSet.applyTo(viewContentAnimate)

        // A null media controller means no playback controls appear over the animation.
        videoSurfaceView.setMediaController(null)
        videoSurfaceView.setVideoURI(Uri.parse(mOfflineSuccessAnimationPath))
        videoSurfaceView.start()
        // On completion, hideLoading dismisses the dialog and then the caller's action runs.
        videoSurfaceView.setOnCompletionListener {
            hideLoading()
            action?.invoke()
        }
    }
}
