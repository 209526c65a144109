/*
 * Shows one challenge screen from a challenge response (CRes) and turns the user's answer into a
 * challenge request (CReq) for the host TDSChallengeActivity. The CRes and UiCustomization travel
 * as Gson JSON in the fragment arguments and are decoded lazily on first use. After the view is
 * created, loadFragment builds either a WebView page (type "05") or native inputs (types "01" to
 * "04") and then applies the customization. Input views are kept in listChallengeInputData, and
 * submitChallengeForm reads them back by position. viewStatus moves from LOADING to LOADED to
 * REFRESHED, and onResume uses it to decide whether updateView runs.
 */
package com.zenvevan.securekey.tdscore.tdssdk.fragments

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.zenvevan.securekey.R
import com.zenvevan.securekey.databinding.TdsFragmentChallengeBinding
import com.zenvevan.securekey.tdscore.tdssdk.activities.TDSChallengeActivity
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ButtonType
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.UiCustomization
import com.zenvevan.securekey.tdscore.tdssdk.model.creq.CReq
import com.zenvevan.securekey.tdscore.tdssdk.model.cres.CRes
import com.zenvevan.securekey.tdscore.tdssdk.utils.OTPReceiver
import com.zenvevan.securekey.tdscore.tdssdk.utils.fromDpToPx
import com.google.gson.Gson

import java.net.URL

/**
 * Handles clicks for the submit and resend buttons and the why and expand labels. All of them come
 * to one onClick, which dispatches on the view id.
 */
class TDSChallengeFragment() : Fragment(),
    View.OnClickListener {

    // The CRes and customization live in the arguments, so the system can recreate the fragment
    constructor(cRes: CRes, uiCustomization: UiCustomization) : this() {
        // Both objects are stored as JSON strings, so the arguments Bundle needs no Parcelable
        // model classes.
        arguments = Bundle().apply {
            putString("cResJson", Gson().toJson(cRes))
            putString("uiCustomJson", Gson().toJson(uiCustomization))
        }
    }

    /**
     * Decoded on first access. requireArguments throws if the fragment has no arguments, so an
     * instance built with the no-arg constructor alone fails here.
     */
    private val cRes by lazy { Gson().fromJson(requireArguments().getString("cResJson"), CRes::class.java) }
    private val uiCustomization by lazy {
        Gson().fromJson(requireArguments().getString("uiCustomJson"), UiCustomization::class.java)
    }

    private lateinit var binding: TdsFragmentChallengeBinding
    /**
     * Input views in the order they were added. Types "01" and "02" add one view, read at index 0.
     * Type "03" adds one CheckBox per challengeSelectInfo entry, so index i matches entry i.
     */
    private val listChallengeInputData = mutableListOf<Any>()
    /**
     * One of LOADING, LOADED or REFRESHED. Only LOADED lets onResume call updateView, so the
     * refresh happens at most once.
     */
    private var viewStatus = "LOADING"
    /**
     * Stays false until the first onResume finishes. The resume that follows creation therefore
     * skips updateView; only later resumes refresh.
     */
    private var fragmentLoaded = false
    /**
     * Query string captured from the WebView form navigation, sent as challengeHTMLDataEntry.
     */
    private var responseForWebView = ""
    /**
     * True while a page load started by this fragment is in progress, so navigation during it is
     * not taken as a form submission.
     */
    private var webViewIsLoading = false
    /**
     * Created only for type "01". While non-null it is registered in onResume and unregistered in
     * onPause.
     */
    private var otpReceiver: OTPReceiver? = null
    /**
     * Background thread that downloads the issuer and payment-system images. It is interrupted on
     * destroy and before any submit.
     */
    private var actionAsyncImage: Thread? = null

    override fun onDestroy() {
        super.onDestroy()
        // Interruption only signals the thread. Its view updates are posted through
        // activity?.runOnUiThread, which does nothing once activity is null.
        actionAsyncImage?.interrupt()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the unregister in onPause, so the SMS receiver is only attached while the
        // fragment is resumed.
        if (otpReceiver != null) {
            requireActivity().registerReceiver(
                otpReceiver, IntentFilter("android.provider.Telephony.SMS_RECEIVED")
            )
        }
        // Example: on creation, buildView sets LOADED (native) but fragmentLoaded is false, so
        // nothing refreshes. After a pause and resume, updateView runs.
        if (viewStatus == "LOADED" && fragmentLoaded) {
            updateView()
        }
        fragmentLoaded = true
    }

    override fun onPause() {
        super.onPause()
        if (otpReceiver != null) {
            requireActivity().unregisterReceiver(otpReceiver)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TdsFragmentChallengeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadFragment()
    }

    /**
     * Order matters: initView shows the "creating challenge" placeholder, buildView fills and
     * reveals content, then applyLookFeel styles the views. Styling runs for type "05" too, on
     * views that stay hidden.
     */
    private fun loadFragment() {
        initView()
        buildView()
        applyLookFeel()
    }

    private fun initView() {
        binding.viewCreatingChallenge.visibility = View.VISIBLE
        binding.viewChallenge.visibility = View.GONE
        binding.webChallenge.visibility = View.GONE
    }

    private fun buildView() {
        // HTML challenge: acsHTML is URL-safe Base64 with no line wraps, decoded to UTF-8 text
        // before loading.
        if (cRes.acsUiType == "05") {
            val htmlAcs = String(
                Base64.decode(cRes.acsHTML, Base64.URL_SAFE or Base64.NO_WRAP),
                Charsets.UTF_8
            )
            // Set before loading so that navigation during this load does not count as a submit.
            // onPageFinished clears it.
            webViewIsLoading = true
            binding.webChallenge.settings.javaScriptEnabled = true
            binding.webChallenge.loadDataWithBaseURL("", htmlAcs, "text/html", "utf-8", "")
            binding.webChallenge.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Once the page has loaded, a navigation means the form was submitted;
                    // its data is taken from the URL query
                    if (!webViewIsLoading) {
                        view?.stopLoading()
                        responseForWebView = request?.url?.query ?: ""
                        submitChallengeForm()
                    }
                    // Returning true keeps the WebView from following any navigation itself. Only
                    // the captured query is used.
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    webViewIsLoading = false
                    // The first finished load reveals the page and marks LOADED. A later finished
                    // load after updateView (acsHTMLRefresh) marks REFRESHED.
                    if (viewStatus == "LOADING") {
                        // Force the form to submit via GET so its fields end up in the URL
                        binding.webChallenge.loadUrl("javascript:document.forms[0].setAttribute('method', 'GET');")
                        binding.webChallenge.visibility = View.VISIBLE
                        binding.viewCreatingChallenge.visibility = View.GONE
                        viewStatus = "LOADED"
                    } else if (viewStatus == "LOADED") {
                        viewStatus = "REFRESHED"
                    }
                }
            }
        } else {
            // Native challenge: the shared header, text, indicator and label are filled first,
            // then the type-specific inputs.
            binding.challengeInfoHeader.text = cRes.challengeInfoHeader
            binding.challengeImgIndicator.visibility =
                if (cRes.challengeInfoTextIndicator == "Y") View.VISIBLE else View.GONE
            binding.challengeInfoText.text = cRes.challengeInfoText
            if (cRes.challengeInfoLabel != null) {
                binding.challengeInfoLabel.text = cRes.challengeInfoLabel
                binding.challengeInfoLabel.visibility = View.VISIBLE
            } else {
                binding.challengeInfoLabel.visibility = View.GONE
            }
            when (cRes.acsUiType) {
                "01" -> {
                    // 8 dp converted to pixels, used on all four sides of the OTP field.
                    val padding = 8.fromDpToPx(requireActivity())
                    val editTextOtp = EditText(requireActivity())
                    editTextOtp.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    editTextOtp.background = resources.getDrawable(R.drawable.tds_view_border)
                    editTextOtp.setPadding(padding, padding, padding, padding)
                    // The receiver gets the EditText it fills from incoming SMS messages.
                    otpReceiver = OTPReceiver()
                    otpReceiver!!.setEditTextOtp(editTextOtp)
                    requireActivity().registerReceiver(
                        otpReceiver, IntentFilter("android.provider.Telephony.SMS_RECEIVED")
                    )
                    // Index 0 of the input list, read as the OTP on submit.
                    listChallengeInputData.add(editTextOtp)
                    binding.challengeData.addView(editTextOtp)
                }

                "02" -> {
                    val rgChallenge = RadioGroup(requireActivity())
                    rgChallenge.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val challengeSelectInfo = cRes.challengeSelectInfo
                    if (challengeSelectInfo != null) {
                        // Each entry is a map. Its first value is the visible label, and its first
                        // key is sent on submit. The tag holds the entry index.
                        challengeSelectInfo.forEachIndexed { index, obj ->
                            val optionChallenge = RadioButton(activity)
                            optionChallenge.text = obj.values.toList()[0]
                            optionChallenge.tag = index
                            rgChallenge.addView(optionChallenge)
                        }
                        listChallengeInputData.add(rgChallenge)
                        binding.challengeData.addView(rgChallenge)
                    }
                }

                "03" -> {
                    // One CheckBox per entry, added directly to the input list in entry order.
                    cRes.challengeSelectInfo?.forEachIndexed { index, obj ->
                        val optionChallenge = CheckBox(requireActivity())
                        optionChallenge.text = obj.values.toList()[0]
                        optionChallenge.tag = index
                        listChallengeInputData.add(optionChallenge)
                        binding.challengeData.addView(optionChallenge)
                    }
                }
            }
            // Type "04" labels the button with oobContinueLabel and all other types with
            // submitAuthenticationLabel. Both cases show the button and route clicks here.
            if (cRes.acsUiType == "04") {
                binding.btnChallengeSub.text = cRes.oobContinueLabel
                binding.btnChallengeSub.visibility = View.VISIBLE
                binding.btnChallengeSub.setOnClickListener(this)
            } else {
                binding.btnChallengeSub.text = cRes.submitAuthenticationLabel
                binding.btnChallengeSub.visibility = View.VISIBLE
                binding.btnChallengeSub.setOnClickListener(this)
            }
            // The resend button appears only for OTP challenges that supply a resend label.
            if (cRes.acsUiType == "01" && cRes.resendInformationLabel != null) {
                binding.btnChallengeResend.text = cRes.resendInformationLabel
                binding.btnChallengeResend.visibility = View.VISIBLE
                binding.btnChallengeResend.setOnClickListener(this)
            } else {
                binding.btnChallengeResend.visibility = View.GONE
            }
            binding.viewWhitelistingZone.visibility = View.GONE
            // Shown only when whitelisting text exists. The same test decides later whether the
            // submit includes whitelistingDataEntry.
            if (!cRes.whitelistingInfoText.isNullOrBlank()) {
                binding.viewWhitelistingZone.visibility = View.VISIBLE
                binding.whitelistCheckbox.text = cRes.whitelistingInfoText
            }
            // A section is hidden only when both its label and text are blank. Otherwise the label
            // toggles the text with an animation.
            if (cRes.whyInfoLabel.isNullOrBlank() && cRes.whyInfoText.isNullOrBlank()) {
                binding.viewWhyInfo.visibility = View.GONE
            } else {
                binding.whyInfoLabel.text = cRes.whyInfoLabel
                binding.whyInfoText.text = cRes.whyInfoText
                binding.whyInfoLabel.setOnClickListener(this)
            }
            if (cRes.expandInfoLabel.isNullOrBlank() && cRes.expandInfoText.isNullOrBlank()) {
                binding.viewExpandInfo.visibility = View.GONE
            } else {
                binding.expandInfoLabel.text = cRes.expandInfoLabel
                binding.expandInfoText.text = cRes.expandInfoText
                binding.expandInfoLabel.setOnClickListener(this)
            }
            // The two downloads sit in separate try blocks, so a failed issuer image still lets
            // the payment-system image load. On failure the image view is left as it was.
            actionAsyncImage = object : Thread() {
                override fun run() {
                    var issuerImgBitmap: Bitmap? = null
                    var psImgBitmap: Bitmap? = null
                    try {
                        if (cRes.issuerImage != null) {
                            val issuerImgURL = URL(cRes.issuerImage!!.high)
                            issuerImgBitmap =
                                BitmapFactory.decodeStream(issuerImgURL.openConnection().getInputStream())
                            // Views may only be touched on the main thread, so the decoded bitmap
                            // is posted back to it.
                            activity?.runOnUiThread {
                                binding.imgIssuer.setImageBitmap(issuerImgBitmap)
                                binding.imgIssuer.visibility = View.VISIBLE
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                    try {
                        if (cRes.psImage != null) {
                            val psImgUrl = URL(cRes.psImage!!.high)
                            psImgBitmap =
                                BitmapFactory.decodeStream(psImgUrl.openConnection().getInputStream())
                            activity?.runOnUiThread {
                                binding.imgPaymentSystem.setImageBitmap(psImgBitmap)
                                binding.imgPaymentSystem.visibility = View.VISIBLE
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
            // The challenge is revealed at once and the images fill in whenever their downloads
            // finish.
            actionAsyncImage!!.start()
            binding.viewCreatingChallenge.visibility = View.GONE
            binding.webChallenge.visibility = View.GONE
            binding.viewChallenge.visibility = View.VISIBLE
            // The native path is LOADED as soon as it is built. The web path waits for
            // onPageFinished.
            viewStatus = "LOADED"
        }
    }

    private fun applyLookFeel() {
        // Label customization and both font sizes must be present, or the !! throws.
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        val labelCustomization = uiCustomization.labelCustomization!!
        binding.challengeInfoHeader.setTextColor(
            Color.parseColor(
                labelCustomization.headingTextColor
            )
        )
        binding.challengeInfoHeader.setTextSize(
            labelCustomization.headingTextFontSize!!
        )
        binding.challengeInfoText.setTextColor(Color.parseColor(labelCustomization.textColor))
        binding.challengeInfoText.setTextSize(labelCustomization.textFontSize!!)
        binding.challengeInfoLabel.setTextColor(Color.parseColor(labelCustomization.headingTextColor))
        binding.challengeInfoLabel.setTextSize(
            labelCustomization.headingTextFontSize!!
        )
        binding.whitelistCheckbox.setTextColor(Color.parseColor(labelCustomization.textColor))
        binding.whitelistCheckbox.setTextSize(labelCustomization.textFontSize!!)
        binding.whyInfoLabel.setTextColor(Color.parseColor(labelCustomization.headingTextColor))
        binding.whyInfoLabel.setTextSize(
            labelCustomization.headingTextFontSize!!
        )
        binding.whyInfoText.setTextColor(Color.parseColor(labelCustomization.textColor))
        binding.whyInfoText.setTextSize(labelCustomization.textFontSize!!)
        binding.expandInfoLabel.setTextColor(Color.parseColor(labelCustomization.headingTextColor))
        binding.expandInfoLabel.setTextSize(
            labelCustomization.headingTextFontSize!!
        )
        binding.expandInfoText.setTextColor(Color.parseColor(labelCustomization.textColor))
        binding.expandInfoText.setTextSize(labelCustomization.textFontSize!!)

        // Types "02" and "03" use the NEXT style, "04" uses CONTINUE, and everything else ("01",
        // "05") uses SUBMIT.
        var buttonCustomization = when (cRes.acsUiType) {
            "02", "03" -> {
                uiCustomization.getButtonCustomization(ButtonType.NEXT)
            }
            "04" -> {
                uiCustomization.getButtonCustomization(ButtonType.CONTINUE)
            }
            else -> {
                uiCustomization.getButtonCustomization(ButtonType.SUBMIT)
            }
        }

        if (buttonCustomization != null) {
            val drawable = GradientDrawable()
            // A rounded background is built only when a customization exists for the chosen type.
            // Otherwise the button keeps its layout background.
            drawable.cornerRadius = buttonCustomization.cornerRadius!!.toFloat()
            drawable.setColor(Color.parseColor(buttonCustomization.backgroundColor))
            binding.btnChallengeSub.background = drawable
            binding.btnChallengeSub.setTextColor(Color.parseColor(buttonCustomization.textColor))
            binding.btnChallengeSub.setTextSize(
                buttonCustomization.textFontSize!!
            )
        }

        // The resend style is applied whatever the challenge type, even when the resend button is
        // hidden.
        buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.RESEND)

        if (buttonCustomization != null) {
            val drawable = GradientDrawable()
            drawable.cornerRadius = buttonCustomization.cornerRadius!!.toFloat()
            drawable.setColor(Color.parseColor(buttonCustomization.backgroundColor))
            binding.btnChallengeResend.background = drawable
            binding.btnChallengeResend.setTextColor(Color.parseColor(buttonCustomization.textColor))
            binding.btnChallengeResend.setTextSize(
                buttonCustomization.textFontSize!!
            )
        }
    }

    /**
     * Runs from onResume only while viewStatus is LOADED. For "05", loading acsHTMLRefresh sets
     * the flag, and onPageFinished then moves the status to REFRESHED. For "04" with
     * challengeAddInfo, the status is set directly. Either way later resumes do not refresh again.
     */
    private fun updateView() {
        if (cRes.acsUiType == "05") {
            if (cRes.acsHTMLRefresh != null) {
                val htmlAcs = String(
                    Base64.decode(
                        cRes.acsHTMLRefresh,
                        Base64.URL_SAFE or Base64.NO_WRAP
                    ), Charsets.UTF_8
                )
                webViewIsLoading = true
                binding.webChallenge.loadDataWithBaseURL(
                    "", htmlAcs, "text/html", "utf-8", ""
                )
            }
        } else if (cRes.acsUiType == "04" && cRes.challengeAddInfo != null) {
            viewStatus = "REFRESHED"
            binding.challengeImgIndicator.visibility = View.GONE
            binding.challengeInfoText.text = cRes.challengeAddInfo
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_challenge_sub -> submitChallengeForm()
            R.id.btn_challenge_resend -> resendChallengeForm()
            R.id.why_info_label -> {
                // Visibility is the toggle state: a visible text collapses and a hidden one
                // expands.
                if (binding.whyInfoText.visibility == View.VISIBLE) {
                    collapseMoreInfo(binding.whyInfoText)
                } else {
                    expandMoreInfo(binding.whyInfoText)
                }
            }
            R.id.expand_info_label -> {
                if (binding.expandInfoText.visibility == View.VISIBLE) {
                    collapseMoreInfo(binding.expandInfoText)
                } else {
                    expandMoreInfo(binding.expandInfoText)
                }
            }
        }
    }

    private fun submitChallengeForm() {
        // Nothing is sent unless the host is a TDSChallengeActivity.
        if (activity is TDSChallengeActivity) {
            val creq = CReq()
            when (cRes.acsUiType) {
                "01" -> {
                    // A blank OTP is reported as challengeNoEntry "Y" instead of an empty entry.
                    val etOtp = listChallengeInputData[0] as EditText
                    if (etOtp.text.isNullOrBlank()) {
                        creq.challengeNoEntry = "Y"
                    } else {
                        creq.challengeDataEntry = etOtp.text.toString()
                    }
                }

                "02" -> {
                    // -1 means no button is checked. Example: checking the second button gives idx
                    // 1, and the first key of challengeSelectInfo[1] is sent.
                    val selectedId =
                        (listChallengeInputData[0] as RadioGroup).checkedRadioButtonId
                    if (selectedId != -1) {
                        val radioButton = requireView().findViewById<RadioButton>(selectedId)
                        val idx = (listChallengeInputData[0] as RadioGroup).indexOfChild(
                            radioButton
                        )
                        creq.challengeDataEntry =
                            cRes.challengeSelectInfo!![idx].keys.toList()[0]
                    } else {
                        creq.challengeNoEntry = "Y"
                    }
                }

                "03" -> {
                    // Keys of the checked boxes are joined with commas. Example: boxes 0 and 2
                    // with keys a and c build "a,c,", and dropLast(1) leaves "a,c".
                    var dataEntry = ""
                    for (i in 0 until listChallengeInputData.size) {
                        val cb = listChallengeInputData[i] as CheckBox
                        if (cb.isChecked) {
                            dataEntry += cRes.challengeSelectInfo!![i].keys.toList()[0] + ","
                        }
                    }
                    if (dataEntry.isBlank()) {
                        creq.challengeNoEntry = "Y"
                    } else {
                        creq.challengeDataEntry = dataEntry.dropLast(1)
                    }
                }

                "04" -> {
                    creq.oobContinue = true
                }

                "05" -> {
                    // Marked as loading again so that navigation in the page that follows is not
                    // submitted a second time.
                    webViewIsLoading = true
                    creq.challengeHTMLDataEntry = responseForWebView
                }
            }
            // Whitelisting is answered "Y" or "N" only when its text was shown. Otherwise the
            // field is left unset.
            if (!cRes.whitelistingInfoText.isNullOrBlank()) {
                when {
                    binding.whitelistCheckbox.isChecked -> creq.whitelistingDataEntry = "Y"
                    else -> {
                        creq.whitelistingDataEntry = "N"
                    }
                }
            }
            // Image downloads are stopped before the activity takes over with the next step.
            actionAsyncImage?.interrupt()
            (activity as TDSChallengeActivity).submitChallenge(creq)
        }
    }

    /**
     * A resend request carries only resendChallenge "Y" and no user input.
     */
    private fun resendChallengeForm() {
        val creq = CReq()
        creq.resendChallenge = "Y"
        actionAsyncImage?.interrupt()
        (activity as TDSChallengeActivity).submitChallenge(creq)
    }

    private fun collapseMoreInfo(v: View) {
        // Shrinks the view linearly from its current measured height toward 0, then sets it to
        // GONE on the final frame.
        val initialHeight = v.measuredHeight
        val animation: Animation = object : Animation() {
            override fun willChangeBounds(): Boolean {
                return true
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height =
                        initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }
        }

        // Duration is the height in dp used as milliseconds. Example: 300 px at density 2.0 gives
        // 150 ms.
        animation.duration = (initialHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    private fun expandMoreInfo(v: View) {
        // The view is measured first, so its full height is known before it is collapsed to 1 px
        // and shown.
        v.measure(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val targetHeight = v.measuredHeight
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation: Animation = object : Animation() {
            override fun willChangeBounds(): Boolean {
                return true
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                v.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }
        }
        animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }
}
