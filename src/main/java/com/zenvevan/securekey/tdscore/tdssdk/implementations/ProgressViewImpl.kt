/*
 * Shows a modal progress dialog whose layout is inflated and set up once in the constructor, with
 * ProgressDialogType deciding whether the status text, the image from TDSConfiguration.psIMG and
 * the card background appear. start records the time and shows the dialog; stop dismisses it and
 * then runs actionAfterStop, delaying both so the dialog stays up for a couple of seconds. stop
 * does nothing unless start ran first and the dialog is still showing, and neither the back key
 * nor an outside touch closes it.
 */
package com.zenvevan.securekey.tdscore.tdssdk.implementations

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvevan.securekey.R
import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.zenvevan.securekey.tdscore.tdssdk.classes.ProgressDialogType
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.ProgressView
import com.zenvevan.securekey.tdscore.tdssdk.utils.setColor

import java.util.Date

class ProgressViewImpl(private val currentActivity: Activity, private val title: String = "", private val progressDialogType: ProgressDialogType) : ProgressView {

    private lateinit var progressDialog: Dialog
    private lateinit var tdsProgressView: View
    private lateinit var contentLoading: ConstraintLayout
    private lateinit var loadingTransaction: ProgressBar
    private lateinit var labelStatusTransaction: TextView
    private lateinit var imageDirectoryServer: ImageView
    private val colorProgress: Int = Color.parseColor("#808080")
    private var startTime: Date? = null
    var actionAfterStop: (() -> Unit)? = null

    /**
     * JvmName keeps this function from clashing on the JVM with the setter generated for the
     * actionAfterStop property, which takes the same parameter type.
     */
    @JvmName("setActionAfterStopBlock")
    fun setActionAfterStop(action: () -> Unit) { actionAfterStop = action }

    init {
        tdsProgressView = LayoutInflater.from(currentActivity).inflate(R.layout.tds_progress_view, null)

        // The !! make construction fail with NullPointerException if the layout lacks any of these
        // ids.
        contentLoading = tdsProgressView.findViewById<ConstraintLayout>(R.id.content_loading)!!
        loadingTransaction = tdsProgressView.findViewById<ProgressBar>(R.id.loading_transaction)!!
        labelStatusTransaction = tdsProgressView.findViewById<TextView>(R.id.label_status_transaction)!!
        imageDirectoryServer = tdsProgressView.findViewById<ImageView>(R.id.img_directory_server)!!

        val indeterminateDrawable = loadingTransaction.indeterminateDrawable
        indeterminateDrawable.setColor(colorProgress)

        labelStatusTransaction.text = title

        // Any type not listed keeps the visibilities defined in the layout.
        when (progressDialogType) {
            ProgressDialogType.INIT -> {
                contentLoading.background = currentActivity.resources.getDrawable(R.drawable.tds_bg_card_white)
                loadingTransaction.visibility = View.VISIBLE
                labelStatusTransaction.visibility = View.VISIBLE
                imageDirectoryServer.visibility = View.GONE
            }
            ProgressDialogType.FRICTIONLESS -> {
                contentLoading.background = currentActivity.resources.getDrawable(R.drawable.tds_bg_card_white)
                loadingTransaction.visibility = View.VISIBLE
                labelStatusTransaction.visibility = View.GONE
                imageDirectoryServer.visibility = View.VISIBLE
                imageDirectoryServer.setImageBitmap(TDSConfiguration.psIMG)
            }
            ProgressDialogType.CHALLENGE -> {
                contentLoading.background = null
                loadingTransaction.visibility = View.VISIBLE
                labelStatusTransaction.visibility = View.GONE
                imageDirectoryServer.visibility = View.GONE
            }
            else -> { }
        }

        buildProgressDialog()
    }

    private fun buildProgressDialog() {
        progressDialog = Dialog(currentActivity)
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        progressDialog.window?.setDimAmount(0.4f)
        // Together with the key listener below, this leaves stop as the only way to close the
        // dialog.
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setContentView(tdsProgressView)
        progressDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        progressDialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    override fun start() {
        startTime = Date()
        progressDialog.show()
    }

    override fun stop() {
        // Returning here also skips actionAfterStop, so a stop before start or after dismissal
        // runs no callback.
        if (startTime == null) return
        if (!progressDialog.isShowing) return

        // Whole seconds, truncated: after 0.4 s this is 0 and the delay is 2000 ms; after 1.7 s it
        // is 1 and the delay is 1000 ms, about 2.7 s in total; anything from 2.0 to 2.99 s gives 2
        // and a zero delay.
        val difference = ((Date().time - startTime!!.time) / 1000)
        if (difference <= 2) {
            // Handler() binds to the calling thread's Looper, so stop must run on a thread that
            // has one, such as the main thread.
            val handler = Handler()
            handler.postDelayed({
                progressDialog.dismiss()
                actionAfterStop?.invoke()
            }, (2 - difference) * 1000)
            return
        }

        progressDialog.dismiss()
        actionAfterStop?.invoke()
    }
}
