/*
 * Runs one challenge screen: loadActivity reads the challenge response, UI look and message fields
 * from the launching intent, and takes the key, parameters, status receiver and transaction from
 * companion statics, which a launcher must set first and which are cleared once copied. Each
 * challenge step is shown as a fragment in one container. submitChallenge fills, encrypts and
 * sends a request through ACSRepository, and its reply callback bumps the counter and swaps in a
 * fragment for the new response. Past the max timeout it sends an error message instead and
 * reports timedout to the receiver. Cancelling uses the same path with a cancel indicator.
 */
package com.zenvevan.securekey.tdscore.tdssdk.activities

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zenvevan.securekey.R
import com.zenvevan.securekey.databinding.TdsActivityChallengeBinding
import com.zenvevan.securekey.tdscore.tdsrequestor.classes.TDSRequestor
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ChallengeStatusReceiver
import com.zenvevan.securekey.tdscore.tdssdk.classes.ProgressDialogType
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.UiCustomization
import com.zenvevan.securekey.tdscore.tdssdk.fragments.TDSChallengeFragment
import com.zenvevan.securekey.tdscore.tdssdk.implementations.ProgressViewImpl
import com.zenvevan.securekey.tdscore.tdssdk.implementations.TransactionImpl
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.ProgressView
import com.zenvevan.securekey.tdscore.tdssdk.model.ErrorMessageChallenge
import com.zenvevan.securekey.tdscore.tdssdk.model.creq.CReq
import com.zenvevan.securekey.tdscore.tdssdk.model.cres.CRes
import com.zenvevan.securekey.tdscore.tdssdk.services.ACSRepository
import com.zenvevan.securekey.tdscore.tdssdk.utils.SDKTimeOut
import com.zenvevan.securekey.tdscore.tdssdk.utils.TDSCrypto
import com.zenvevan.securekey.tdscore.tdssdk.utils.hideKeyboard
import com.google.gson.Gson
import javax.crypto.SecretKey

/**
 * Acts as its own click listener so the cancel button can be routed through onClick to
 * cancelChallenge.
 */
internal class TDSChallengeActivity: AppCompatActivity(), View.OnClickListener {

    /**
     * Values not carried in the intent: all four must be non-null when the activity is created,
     * since loadActivity asserts each one.
     */
    companion object {
        var staticSecretKey: SecretKey? = null
        var staticChallengeParameters: ChallengeParameters? = null
        var staticChallengeStatusReceiver: ChallengeStatusReceiver? = null
        var staticTransactionImpl: TransactionImpl? = null
    }

    private lateinit var binding: TdsActivityChallengeBinding

    /**
     * Number of the next request, sent zero-padded to three digits; it starts at 1 unless the
     * intent or a saved state gives another value.
     */
    private var sdkCounterStoA = 1

    private lateinit var messageVersion: String
    private lateinit var sdkTransactionID: String

    private lateinit var acsURL: String
    private lateinit var cRes: CRes
    private lateinit var uiCustomization: UiCustomization

    private lateinit var secretKey: SecretKey
    private lateinit var challengeParameters: ChallengeParameters
    private lateinit var challengeStatusReceiver: ChallengeStatusReceiver
    private lateinit var transactionImpl: TransactionImpl

    private lateinit var progressDialog: ProgressView
    private val tdsCrypto = TDSCrypto()

    /**
     * Back press doesn't finish the screen or pop the fragment back stack; moveTaskToBack(false)
     * moves the task back only when this activity is the task root, and otherwise does nothing.
     */
    override fun onBackPressed() {
        moveTaskToBack(false)
    }

    /**
     * loadActivity must run before applyLookFeel, which reads the uiCustomization it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TdsActivityChallengeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadActivity()
        applyLookFeel()
        // A screen recreated after a configuration change goes on from the counter it had reached
        if (savedInstanceState != null) sdkCounterStoA = savedInstanceState.getInt("sdkCounterStoA")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("sdkCounterStoA", sdkCounterStoA)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hand the values back to the instance recreated for a configuration change
        if (isChangingConfigurations) {
            staticSecretKey = secretKey
            staticChallengeParameters = challengeParameters
            staticChallengeStatusReceiver = challengeStatusReceiver
            staticTransactionImpl = transactionImpl
        }
    }


    private fun loadActivity() {
        // Both JSON extras are parsed with Gson; the response feeds the first fragment and the UI
        // look is reused for every later one.
        cRes = Gson().fromJson(intent.getStringExtra("cResJson"), CRes::class.java)
        uiCustomization = Gson().fromJson(intent.getStringExtra("uiCustomJson"), UiCustomization::class.java)
        // A missing counter extra falls back to 1.
        sdkCounterStoA = intent.getIntExtra("sdkCounterStoA", 1)
        // These three extras are required; any missing one throws at the non-null assertion.
        messageVersion = intent.getStringExtra("messageVersion")!!
        sdkTransactionID = intent.getStringExtra("sdkTransactionID")!!
        acsURL = intent.getStringExtra("acsURL")!!

        secretKey = staticSecretKey!!
        challengeParameters = staticChallengeParameters!!
        challengeStatusReceiver = staticChallengeStatusReceiver!!
        transactionImpl = staticTransactionImpl!!

        // The statics are cleared right after being copied, so a second launch of this activity
        // without setting them again fails on the non-null assertions above (onDestroy sets them
        // again for the instance recreated after a configuration change).
        cleanStaticParam()

        binding.btnCancelChanllenge.setOnClickListener(this)

        // The same progress view is started before each request and stopped in each reply
        // callback.
        progressDialog = ProgressViewImpl(this, "", ProgressDialogType.CHALLENGE)

        // Once the progress view stops, close this screen and run the requestor's follow-up action
        TDSRequestor.staticFunFinishChallenge = {
            (progressDialog as? ProgressViewImpl)?.actionAfterStop = {
                finish()
                it?.invoke()
            }
            progressDialog.stop()
        }

        // A recreated screen keeps the challenge step its fragment manager restored
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) showTDSChallengeFragment()
    }


    private fun applyLookFeel() {
        // Every toolbar field used here must be set, and Color.parseColor throws on a color string
        // it can't parse; the font size is applied in sp.
        binding.secureTitle.setTextColor(Color.parseColor(uiCustomization.toolbarCustomization!!.textColor))
        binding.secureTitle.textSize = uiCustomization.toolbarCustomization!!.textFontSize!!.toFloat()
        binding.secureTitle.text = uiCustomization.toolbarCustomization!!.headerText
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(uiCustomization.toolbarCustomization!!.backgroundColor))
        binding.topBar.background = drawable
        binding.btnCancelChanllenge.setTextColor(
            Color.parseColor(
                uiCustomization.toolbarCustomization!!.textColor
            )
        )

        // The flag is needed for statusBarColor to take effect, so the status bar matches the
        // toolbar background.
        this.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.parseColor(uiCustomization.toolbarCustomization!!.backgroundColor)
        }
    }


    private fun cleanStaticParam() {
        staticSecretKey = null
        staticChallengeParameters = null
        staticChallengeStatusReceiver = null
        staticTransactionImpl = null
    }


    /**
     * Shows the response from the intent as the first step, added to the back stack like every
     * later step.
     */
    private fun showTDSChallengeFragment() {
        val fragment = TDSChallengeFragment(cRes, uiCustomization)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    /**
     * Hides the keyboard and starts the progress view before anything else, so both the timeout
     * path and the request path end by stopping it.
     */
    fun submitChallenge(cReq: CReq) {
        hideKeyboard()
        progressDialog.start()

        // Once the transaction has run past its max timeout, no request is built; the error goes
        // to the ACS URL and its callback stops the progress view and reports timedout.
        if (SDKTimeOut.instance.exceededMaxTimeOut()) {
            val errorMessageChallenge = ErrorMessageChallenge().apply {
                threeDSServerTransID = challengeParameters.threeDSServerTransactionID
                acsTransID = challengeParameters.acsTransactionID
                dsTransID = sdkTransactionID
                this.messageVersion = this@TDSChallengeActivity.messageVersion
                sdkTransID = sdkTransactionID
                errorMessageType = "CRes"
                messageType = "Erro"
                errorComponent = "C"
                errorCode = "402"
                errorDescription = "Transaction timed-out"
                errorDetail = "Exceeded the max timeout for this transaction"
            }

            ACSRepository().sendError(acsURL, errorMessageChallenge) {
                progressDialog.stop()
                challengeStatusReceiver.timedout()
            }
            return
        }

        // Fills the message fields on the caller's request; the counter is padded to three digits,
        // so 1 becomes "001" and 12 becomes "012", while 1000 stays four digits.
        cReq.apply {
            this.messageType = "CReq"
            this.messageVersion = this@TDSChallengeActivity.messageVersion
            this.sdkTransID = sdkTransactionID
            this.acsTransID = challengeParameters.acsTransactionID
            this.sdkCounterStoA = this@TDSChallengeActivity.sdkCounterStoA.toString().padStart(3, '0')
            this.threeDSServerTransID = challengeParameters.threeDSServerTransactionID
            this.threeDSRequestorAppURL = challengeParameters.threeDSRequestorAppURL
        }

        val cReqJson = Gson().toJson(cReq)
        // The JSON is encrypted with the secret key and the ACS transaction ID, which must be
        // non-null here.
        val cReqEncrypted = tdsCrypto.encryptCReq(
            challengeParameters.acsTransactionID!!,
            secretKey,
            cReqJson
        )

        ACSRepository().apply {
            this.acsProtocol = transactionImpl
            // cancelling is true only when a cancel indicator is set, as cancelChallenge does with
            // "01".
            this.cancelling = cReq.challengeCancel != null
            this.requestChallenge(acsURL, cReqEncrypted, {
                progressDialog.stop()

                // The counter is raised only in this reply callback, so after the first reply 1
                // becomes 2 and the next request sends "002".
                sdkCounterStoA += 1

                val fragment = TDSChallengeFragment(it, uiCustomization)
                val transaction = supportFragmentManager.beginTransaction()
                // New steps slide in from the right, and popping the back stack plays the reverse
                // slide.
                transaction.setCustomAnimations(
                    R.anim.tds_enter_from_right,
                    R.anim.tds_exit_to_left,
                    R.anim.tds_enter_from_left,
                    R.anim.tds_exit_to_right
                )
                transaction.replace(R.id.fragmentContainer, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            })
        }
    }


    /**
     * Only the cancel button is handled; clicks on any other view do nothing.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_cancel_chanllenge -> {
                cancelChallenge()
            }
        }
    }

    /**
     * A cancel goes through submitChallenge like any step, so it is also replaced by the timeout
     * error when the max timeout has passed.
     */
    private fun cancelChallenge() {
        submitChallenge(CReq().also {
            it.challengeCancel = "01"
        })
    }
}
