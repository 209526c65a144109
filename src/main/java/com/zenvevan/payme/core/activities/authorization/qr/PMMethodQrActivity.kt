/*
 * Runs the QR payment-method screen. onCreate reads the session token, merchant code, charge
 * request, optional settings, style and method template from the launching intent, styles the
 * system bars and header, and shows an intro fragment in the content container. Fragments then
 * call nextProgress, which moves the progress bar forward and swaps in the next fragment. The
 * client delegate passes between instances and activities through companion static fields that are
 * read once and cleared. Leaving by the header button either finishes straight back to the method
 * list or, on the process fragment, asks for confirmation and cancels the charge on the server.
 */
package com.zenvevan.payme.core.activities.authorization.qr

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity
import com.zenvevan.payme.core.activities.authorization.qr.fragments.PMMQrIntroFragment
import com.zenvevan.payme.core.activities.authorization.qr.fragments.PMMQrProcessFragment
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.response.ChargesDeleteResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityMethodQrBinding

class PMMethodQrActivity : AppCompatActivity() {

  companion object {
    /**
     * Read and nulled in onCreate; onDestroy refills it only during a configuration change, so the
     * recreated instance gets the same delegate and no stale one is held otherwise.
     */
    internal var staticPaymeDelegate: PaymeClientDelegate? = null
  }

  val paymentMethod = PMPaymentMethod.QR
  private var maxProgress = 2
  /**
   * Starts at 0. initializeActivity sets it to 1 for the intro, and each nextProgress call adds
   * one, so the first following fragment shows 2.
   */
  private var currentProgress = 0
  internal var paymeDelegate: PaymeClientDelegate? = null

  private lateinit var binding: PmActivityMethodQrBinding
  private lateinit var sessionToken: String
  private lateinit var merchantCode: String
  private lateinit var chargesRequest: ChargesRequest
  private lateinit var methodTemplate: MethodTemplate
  private lateinit var styleConfig: PMStyleConfig
  private var paymeSetting: PAYMESettingData? = null
  internal lateinit var loadingDialog: PMLoadingDialog
  private var alertDialog: PMAlertDialog? = null

  /**
   * Keeps the field and the bar in step, and animates the change.
   */
  private fun setCurrentProgress(progress: Int) {
    this.currentProgress = progress
    binding.progressForm.setProgress(currentProgress, true)
  }

  /**
   * System back moves the whole task to the background instead of popping a fragment or finishing.
   * Only the header button leaves the flow, so back never triggers a cancel.
   */
  override fun onBackPressed() {
    this.moveTaskToBack(false)
  }

  override fun onPause() {
    super.onPause()
    PMUtil.hideKeyBoard(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    PMUtil.hideKeyBoard(this)
    // Hand the delegate back to the recreated instance after a configuration change
    if (isChangingConfigurations) {
      staticPaymeDelegate = paymeDelegate
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Saved fragments are not restored: their values live only in fields; the body is rebuilt
    super.onCreate(null)
    binding = PmActivityMethodQrBinding.inflate(this.layoutInflater)
    setContentView(binding.root)

    // The static slot is cleared right after it is read, so the delegate is not kept beyond this
    // instance.
    paymeDelegate = staticPaymeDelegate
    staticPaymeDelegate = null

    // getStringExtra and getParcelableExtra return null for a missing extra, and these non-null
    // casts then throw. Only the settings extra may be absent.
    sessionToken = intent.getStringExtra("SESSION_TOKEN") as String
    merchantCode = intent.getStringExtra("MERCHANT_CODE") as String
    chargesRequest = intent.getParcelableExtra("CHARGES_REQUEST") as ChargesRequest
    paymeSetting = intent.getParcelableExtra("PM_CHARGES_REQUEST_SETTING") as PAYMESettingData?
    styleConfig = intent.getParcelableExtra("STYLE_CONFIG") as PMStyleConfig
    methodTemplate = intent.getParcelableExtra("METHOD_TEMPLATE") as MethodTemplate

    initializeActivity()
  }

  private fun initializeActivity() {
    loadingDialog = PMLoadingDialog(this)
    alertDialog = PMAlertDialog(this, styleConfig)
    binding.progressForm.apply {
      progressTintList = ColorStateList.valueOf(styleConfig.buttonColor.toColor())
    }
    // Progress starts at 1 so the intro already shows as the first step.
    setCurrentProgress(1)
    buildHeader()
    val fragment  = PMMQrIntroFragment.newInstance(sessionToken, merchantCode, chargesRequest, paymeSetting, styleConfig, methodTemplate, paymeDelegate)
    supportFragmentManager.beginTransaction().apply {
      replace(R.id.viewContentFragment, fragment)
      // This is the first fragment, and no saved fragment state is restored, so a commit that
      // tolerates state loss cannot drop anything needed.
      commitAllowingStateLoss()
    }
  }

  private fun buildHeader() {
    // Dark icons are asked for only when the header colour is not dark, so the bar icons stay
    // readable against the same colour used for the bar.
    window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
    window.statusBarColor = styleConfig.headerColor.toColor()
    window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
    window.navigationBarColor = styleConfig.headerColor.toColor()
    // Clearing the translucent flag and asking to draw the bar backgrounds are what let the
    // statusBarColor and navigationBarColor set above take effect.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    with(binding) {
      viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())

      btnReturn.setCompoundDrawablesWithIntrinsicBounds(
        resources.getDrawable(
          R.drawable.pm_icn_back, null
        ), null, null, null
      )
      btnReturn.tintColor(styleConfig.buttonColor.toColor())

      btnReturn.setOnClickListener { returnListPaymentMethod() }
    }
    // The callback is switched to the UI thread before touching the view. A null bitmap leaves the
    // logo view as it was.
    PMImageLoader.loadImage(styleConfig.urlMerchantLogo) { bitmap ->
      runOnUiThread {
        if (bitmap != null) {
          binding.imageMerchantLogo.setImageBitmap(bitmap)
        }
      }
    }
    with(binding.labelOperationNumber) {
      text = resources.getString(
        R.string.payme_operation_number_header,
        this@PMMethodQrActivity.chargesRequest.merchantOperationNumber
      )
      setTextColor(styleConfig.buttonColor.toColor())
    }
  }

  /**
   * The animation pairs enter from the right and leave to the left; the back-stack entry reverses
   * them when popped.
   */
  fun nextProgress(fragment: Fragment) {
    setCurrentProgress(currentProgress + 1)
    supportFragmentManager.beginTransaction()
      .setCustomAnimations(R.anim.pm_from_right, R.anim.pm_to_left, R.anim.pm_from_left, R.anim.pm_to_right)
      .replace(R.id.viewContentFragment, fragment)
      .addToBackStack(null)
      .commit()
  }

  /**
   * The delegate is handed to the result activity through its static field before it starts. This
   * activity then finishes, so the result screen replaces it. showErrorDefault goes out under the
   * settings key and is null unless given.
   */
  fun showResultScreen(response: PAYMEChargesResponse, showErrorDefault: Boolean? = null) {
    val intent = Intent(this, PMAuthorizationResultActivity::class.java)
    PMAuthorizationResultActivity.staticPaymeDelegate = paymeDelegate
    intent.putExtra("OPERATION_NUMBER", chargesRequest.merchantOperationNumber)
    intent.putExtra("PM_CHARGES_RESPONSE", response)
    intent.putExtra("STYLE_CONFIG", styleConfig)
    intent.putExtra("PM_CHARGES_REQUEST_SETTING", showErrorDefault)
    startActivity(intent)
    overridePendingTransition(R.anim.pm_from_right, R.anim.pm_to_left)
    finish()
  }

  /**
   * chargesResponse is the charge held by the process fragment. It becomes the reported outcome
   * whenever the cancel does not succeed.
   */
  internal fun cancelTransaction(chargesResponse: ChargesPostResponse) {
    loadingDialog.showLoading(resources.getString(R.string.payme_canceling_trans))
    ChargesRepository(this, sessionToken).cancelTransaction(object : INChargesCallback.CallbackDelete {
      override fun onSuccess(response: ChargesDeleteResponse) {
        // Only the text "true", in any letter case, counts as success here.
        if(response.success.toBoolean()) {
          val intent = Intent("com.zenvevan.payme.SET_PAYME_RESPONSE")
          val paymeResponse = PAYMEChargesResponse(false, PMResultCode.RESULT_CODE_CANCELED.value, PMResultCode.RESULT_CODE_CANCELED.getMessage(this@PMMethodQrActivity))
          // A commerce result is attached only when the operation has a transaction, built from
          // the first one. A missing operation number becomes an empty string.
          response.operation?.transactions?.firstOrNull()?.let {
            paymeResponse.result = PMUtil.generateResultForCommerce(response.operation?.merchantOperationNumber ?: "", it)
          }
          intent.putExtra("PM_CHARGES_RESPONSE", paymeResponse)
          // Listeners for this action inside the app receive the canceled result before this
          // screen closes.
          LocalBroadcastManager.getInstance(this@PMMethodQrActivity)
            .sendBroadcast(intent)
          loadingDialog.hideLoading()
          finish()
          overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
          // The delegate first hears that the method with this code was canceled, then that the
          // flow returns to the method list.
          paymeDelegate?.onPaymeEvents(PaymeEvent.CANCEL_PAYMENT_METHOD(paymentMethod.code))
          paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
        } else {
          // When the server refuses the cancel, the result screen shows the original charge
          // outcome instead. The message comes from the first status entry.
          val paymeResponse = PAYMEChargesResponse(chargesResponse.success.toBoolean(), chargesResponse.meta.status.code, chargesResponse.meta.status.messages.first().value ?: "")
          chargesResponse.transaction?.let {
            paymeResponse.result = PMUtil.generateResultForCommerce(chargesResponse.merchantOperationNumber, it)
          }
          loadingDialog.hideLoading()
          showResultScreen(paymeResponse, true)
        }
      }

      // A failed cancel request is handled the same way as a refused one: the original charge
      // outcome is shown.
      override fun onError(errorCode: String, errorDetail: String) {
        val paymeResponse = PAYMEChargesResponse(chargesResponse.success.toBoolean(), chargesResponse.meta.status.code, chargesResponse.meta.status.messages.first().value ?: "")
        chargesResponse.transaction?.let {
          paymeResponse.result = PMUtil.generateResultForCommerce(chargesResponse.merchantOperationNumber, it)
        }
        loadingDialog.hideLoading()
        showResultScreen(paymeResponse, true)
      }
    }, merchantCode, chargesRequest.merchantOperationNumber)
  }

  /**
   * The choice depends on which fragment is in the content container at the moment.
   */
  private fun returnListPaymentMethod() {
    val returnFragment = supportFragmentManager.findFragmentById(R.id.viewContentFragment)
    // Only the process fragment holds a live charge response, so only there does leaving require a
    // confirmed server-side cancel.
    if(returnFragment is PMMQrProcessFragment) {
      PMAlertDialog(this, styleConfig).showCancelMethodDialog(actionYes ={
        cancelTransaction(returnFragment.chargesResponse)
      })
    } else {
      // Before the process step no charge exists, so the screen closes with the reverse slide and
      // the delegate is told the flow returns to the list.
      finish()
      overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
      paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
    }
  }

}
