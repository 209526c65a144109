/*
 * Shows the last screen of a card affiliation flow, which is either the outcome of an affiliation
 * request or a tokenization error. A companion factory sets the fields on a new instance before it
 * is attached. onViewCreated then picks one body builder by showTokenizationError and always
 * builds the footer. On success the card is drawn character by character, the host's back button
 * is hidden, and a five-second countdown closes the host with the response unless the button is
 * pressed first. On failure the button pops the back stack so another card can be chosen.
 */
package com.zenvevan.payme.core.activities.affiliation.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.zenvevan.payme.R
import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMBrandUtil
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmFragmentAffiliationResultBinding

class PMAffiliationResultFragment : Fragment() {
    /**
     * Assigned in onCreateView, and every builder reads it, so none of them may run before the
     * view is inflated.
     */
    private lateinit var binding : PmFragmentAffiliationResultBinding
    /**
     * Keeps CREATE unless the first factory passes another value; only UPDATE changes the success
     * detail text.
     */
    private var affiliationAction: PAYMEAffiliationAction = PAYMEAffiliationAction.CREATE
    private lateinit var styleConfig : PMStyleConfig
    /**
     * Set only by the first factory, so buildBody must run only when showTokenizationError is
     * false; reading it unset throws UninitializedPropertyAccessException.
     */
    private lateinit var paymeResponse : PAYMEAffiliationResponse
    /**
     * Seconds shown on the return button; it starts at 5 and each timer tick lowers it by one.
     */
    private var secondToReturnCommerce = 5
    private var alertDialog : PMAlertDialog? = null
    /**
     * Set true only by the second factory, which makes initializeFragment use
     * buildBodyErrorTokenization instead of buildBody.
     */
    private  var showTokenizationError =  false
    private var tokenErrorDescription =  ""
    
    companion object {
        /**
         * Sets the fields directly through apply, not through an arguments Bundle, so they hold
         * only for this instance.
         */
        fun newInstance(affiliationAction: PAYMEAffiliationAction,
                         paymeResponse: PAYMEAffiliationResponse, styleConfig: PMStyleConfig
        ) = PMAffiliationResultFragment().apply {
            this.affiliationAction = affiliationAction
            this.paymeResponse = paymeResponse
            this.styleConfig = styleConfig
        }

        /**
         * Used when tokenization failed before any affiliation response exists; paymeResponse
         * stays unset and affiliationAction keeps CREATE.
         */
        fun newInstance(tokenErrorDescription: String, styleConfig: PMStyleConfig
        ) = PMAffiliationResultFragment().apply {
            this.showTokenizationError = true
            this.tokenErrorDescription = tokenErrorDescription
            this.styleConfig = styleConfig
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PmFragmentAffiliationResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeFragment()
    }

    /**
     * Needs styleConfig from one of the factories, because the dialog and the footer both read it.
     */
    private fun initializeFragment() {
        val context = requireContext()
        alertDialog = PMAlertDialog(context, styleConfig)
        if (showTokenizationError) {
            buildBodyErrorTokenization()
        } else {
            buildBody()
        }
        buildFooter()
    }

    private fun buildFooter() {
        // The bundled logo is shown at once and stays unless a remote logo loads.
        binding.imageProviderLogo.setImageDrawable(
            AppCompatResources.getDrawable(requireContext(), R.drawable.payme_logo)
        )

        // The loaded bitmap is posted to the UI thread before it touches the view; a null bitmap
        // or a detached fragment (activity null) leaves the bundled logo.
        styleConfig.urlProviderLogo?.let { url ->
            PMImageLoader.loadImage(url) { bitmap ->
                activity?.runOnUiThread {
                    bitmap?.let {
                        binding.imageProviderLogo.setImageBitmap(it)
                    }
                }
            }
        }

        binding.btnReturn.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnReturn.bgColorEnable = styleConfig.buttonColor.toColor()
    }

    private fun buildBody() {
        // The host returns this outcome if the user leaves through the header back button
        (requireActivity() as? PMAffiliationActivity)?.paymeResponse = paymeResponse
        // The host keeps this response either way, but only the success path hides the back button
        // and starts the countdown.
        if (paymeResponse.success){
            (requireActivity() as? PMAffiliationActivity)?.hideBackButton(true)
            binding.imgError.isHidden(true)
            binding.viewLinkedCard.isHidden(false)

            buildAssociatedCardView()

            binding.labelResultTitle.text = resources.getString(R.string.payme_result_title_success_affiliation)
            binding.labelResultDetail.text = resources.getString(R.string.payme_result_detail_success_affiliation_create)

            if (affiliationAction == PAYMEAffiliationAction.UPDATE) {
                binding.labelResultDetail.text = resources.getString(R.string.payme_result_detail_success_affiliation_update)
            }

            binding.btnReturn.text =  resources.getString(R.string.payme_returning_merchant, secondToReturnCommerce.toString())

            // 5000 ms with 1000 ms ticks; the first tick comes right after start, so the label
            // drops from 5 to 4 almost at once, and onFinish closes the host with the response.
            val timer = object: CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    secondToReturnCommerce -= 1;
                    binding.btnReturn.text =  resources.getString(R.string.payme_returning_merchant, secondToReturnCommerce.toString())
                }

                override fun onFinish() {
                    (requireActivity() as? PMAffiliationActivity)?.closeSDK(paymeResponse)
                }
            };

            timer.start()

            // The timer is cancelled first so onFinish cannot call closeSDK a second time after
            // the manual close.
            binding.btnReturn.setOnClickListener {
                timer.cancel()
                (requireActivity() as? PMAffiliationActivity)?.closeSDK(paymeResponse)
            }
        }else{
            binding.imgError.isHidden(false)
            binding.viewLinkedCard.isHidden(true)

            binding.labelResultTitle.text = resources.getString(R.string.payme_result_title_unsuccess_affiliation)
            // The detail text is built from two formatted parts, one holding resultCode and one
            // holding resultMessage.
            val unsuccessCode = resources.getString(R.string.payme_result_detail_unsuccess_code, paymeResponse.resultCode)
            val unsuccessMessage = resources.getString(R.string.payme_result_detail_unsuccess_message, paymeResponse.resultMessage)
            binding.labelResultDetail.text = resources.getString(R.string.payme_result_detail_unsuccess, unsuccessCode, unsuccessMessage)
            binding.btnReturn.text =  resources.getString(R.string.payme_select_other_card)
            binding.btnReturn.setOnClickListener {
                // Returns to the previous fragment on the stack so the user can pick another card.
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Reads only tokenErrorDescription; it leaves the host's paymeResponse and back button
     * untouched.
     */
    private fun buildBodyErrorTokenization() {
        binding.imgError.isHidden(false)
        binding.viewLinkedCard.isHidden(true)
        binding.labelResultTitle.text = resources.getString(R.string.payme_result_title_unsuccess_tokenization)
        val unsuccessMessage = resources.getString(R.string.payme_result_detail_unsuccess_message, tokenErrorDescription)
        binding.labelResultDetail.text = unsuccessMessage
        binding.btnReturn.text =  resources.getString(R.string.payme_select_other_card)
        binding.btnReturn.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * If result or card is null, no card fields are filled and the linked-card view keeps its
     * layout defaults.
     */
    private fun buildAssociatedCardView(){
        paymeResponse.result?.let { result ->
            result.card?.let { card ->
                binding.labelIssuerName.text = (card.issuerName ?: "").uppercase()
                binding.labelCardHolder.text = card.cardholderName.uppercase()

                // Brand codes that match no PMBrand entry fall back to PMBrand.DEFAULT.
                val brand =card.brand.getPaymeBrand()
                binding.viewLinkedCard.setBackgroundResource(brand.bgStyle)
                binding.imgBrand.setImageResource(brand.image)

                binding.labelIssuerName.setTextColor(brand.textColor.toColor())
                binding.labelCardHolder.setTextColor(brand.textColor.toColor())

                // lastPan is padded on the left with '*' up to the brand's maxLength, then shaped
                // by its cardFormat; for example, "1234" with maxLength 16 becomes twelve stars
                // followed by 1234 before formatting.
                val formatCN = PMBrandUtil.shared.applyFormat(
                    card.brand.getPaymeBrand().cardFormat,
                    card.lastPan.padStart(card.brand.getPaymeBrand().maxLength, '*')
                )

                //build rows card number
                binding.labelCardNumber.removeAllViews()
                // weightSum equals the character count and each child has weight 1, so every
                // character, including any separator added by the format, gets the same width.
                binding.labelCardNumber.weightSum  = formatCN.length.toFloat()
                for (char in formatCN) {
                    val param = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    param.weight = 1f
                    param.gravity = Gravity.CENTER
                    // Uses the fragment's nullable context property; this runs during view setup,
                    // while the fragment is attached.
                    val textView = TextView(context)
                    textView.layoutParams = param
                    textView.typeface = Typeface.DEFAULT_BOLD

                    textView.text = char.toString()
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    textView.setTextColor(brand.textColor.toColor())
                    binding.labelCardNumber.addView(textView)
                }

            }
        }
    }

    /**
     * Does a linear, case-sensitive match of this code against each entry's code and returns
     * DEFAULT when nothing matches.
     */
    private fun String.getPaymeBrand() : PMBrand {
        return PMBrand.entries.firstOrNull { it.code == this } ?: PMBrand.DEFAULT
    }
}
