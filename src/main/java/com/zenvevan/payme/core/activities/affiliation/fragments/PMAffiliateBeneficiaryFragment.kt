/*
 * Shows the card being replaced (when updating) and the user's saved wallet cards. The user picks
 * one, and the fragment then sends a create or update affiliation request with it, or opens the
 * card capture form to enter another card. One of the two companion factories sets every field,
 * including whether the flow creates or updates. onViewCreated then builds the linked card, the
 * wallet list, the brand logos and the footer, in that order. Selecting a wallet card enables the
 * continue button, which shows a loading dialog and calls the repository; both callbacks end by
 * handing a PAYMEAffiliationResponse to the hosting PMAffiliationActivity.
 */
package com.zenvevan.payme.core.activities.affiliation.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenvevan.payme.R
import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity
import com.zenvevan.payme.core.adapters.PMAffiliationWalletCardAdapter
import com.zenvevan.payme.core.adapters.PMWalletAdapter
import com.zenvevan.payme.core.enums.PMAffilResultCode
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPostRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPutRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationTokenCard
import com.zenvevan.payme.core.model.affiliation.response.AffiliationBaseResponse
import com.zenvevan.payme.core.model.affiliation.response.AffiliationDetail
import com.zenvevan.payme.core.model.config.response.ConfigurationData
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.rest.interfaces.affiliations.INAffiliationCallback
import com.zenvevan.payme.core.rest.repositories.AffiliationRepository
import com.zenvevan.payme.core.rest.repositories.WalletRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.components.walletview.PaymeWalletLayoutManager
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmFragmentAffiliateBeneficiaryBinding

/**
 * State arrives only through the companion factories, which assign fields directly. An instance
 * built any other way has sessionToken unset, so initializeFragment throws when it creates the
 * repository.
 */
class PMAffiliateBeneficiaryFragment: Fragment() {

    companion object {

        // Builds the fragment for creating a new affiliation
        fun newInstance(
            affiliationPostRequest: AffiliationPostRequest,
            merchantConfig: ConfigurationData,
            sessionToken: String,
            merchantCode: String,
            defaultFormData: HashMap<String, String>,
            enableWallet: Boolean,
            walletUserID: String? = null,
            listWalletToken: List<WalletTokenCard>,
            styleConfig: PMStyleConfig,
            listBrandAvailable: List<PMBrand>
        ): PMAffiliateBeneficiaryFragment {
            // In the create flow currentAffiliation stays null and affiliationPutRequest stays
            // unset, so only the CREATE branches below may touch them.
            val fragment = PMAffiliateBeneficiaryFragment()
            fragment.affiliationAction = PAYMEAffiliationAction.CREATE
            fragment.affiliationPostRequest = affiliationPostRequest
            fragment.merchantConfig = merchantConfig
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.defaultFormData = defaultFormData
            fragment.enableWallet = enableWallet
            fragment.walletUserID = walletUserID
            // Tokens are copied into the fragment's own list, so removals in showAlertDelete
            // change this list and not the caller's list object.
            fragment.listWalletToken.addAll(listWalletToken)
            fragment.styleConfig = styleConfig
            fragment.listBrandAvailable = listBrandAvailable
            return fragment
        }

        // Builds the fragment for updating an existing affiliation
        fun newInstance(
            currentAffiliation: AffiliationDetail,
            affiliationPutRequest: AffiliationPutRequest,
            merchantConfig: ConfigurationData,
            sessionToken: String,
            merchantCode: String,
            defaultFormData: HashMap<String, String>,
            enableWallet: Boolean,
            walletUserID: String? = null,
            listWalletToken: List<WalletTokenCard>,
            styleConfig: PMStyleConfig,
            listBrandAvailable: List<PMBrand>
        ): PMAffiliateBeneficiaryFragment {
            // In the update flow affiliationPostRequest stays unset. currentAffiliation must be
            // non-null because updateAffiliation and initAffiliateOtherCard dereference it with
            // !!.
            val fragment = PMAffiliateBeneficiaryFragment()
            fragment.affiliationAction = PAYMEAffiliationAction.UPDATE
            fragment.currentAffiliation = currentAffiliation
            fragment.affiliationPutRequest = affiliationPutRequest
            fragment.merchantConfig = merchantConfig
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.defaultFormData = defaultFormData
            fragment.enableWallet = enableWallet
            fragment.walletUserID = walletUserID
            fragment.listWalletToken.addAll(listWalletToken)
            fragment.styleConfig = styleConfig
            fragment.listBrandAvailable = listBrandAvailable
            return fragment
        }
    }

    private lateinit var binding: PmFragmentAffiliateBeneficiaryBinding

    private lateinit var affiliationRepository: AffiliationRepository

    /**
     * Read at confirm time to choose registerAffiliation or updateAffiliation, and by
     * initAffiliateOtherCard to choose the capture form factory.
     */
    private var affiliationAction: PAYMEAffiliationAction = PAYMEAffiliationAction.CREATE

    private lateinit var affiliationPostRequest: AffiliationPostRequest

    private lateinit var affiliationPutRequest: AffiliationPutRequest

    /**
     * Non-null only in the update flow; buildLinkedCardView shows the linked card only when this
     * has a card.
     */
    private var currentAffiliation: AffiliationDetail? = null

    private lateinit var merchantConfig: ConfigurationData

    private lateinit var sessionToken: String

    private lateinit var merchantCode: String

    private lateinit var defaultFormData: HashMap<String, String>

    private var enableWallet: Boolean = false

    private lateinit var loadingDialog: PMLoadingDialog

    private var walletUserID: String? = null

    /**
     * The adapter receives a copy of this list. Both are indexed by the same position, so
     * showAlertDelete must remove from each to keep them aligned.
     */
    var listWalletToken: ArrayList<WalletTokenCard> = ArrayList()

    /**
     * Set by cardSelected and read by initConfirmAffiliation. While it is null and wallet cards
     * exist, continue stays disabled.
     */
    private var walletSelectedCard: WalletTokenCard? = null

    private var styleConfig: PMStyleConfig = PMStyleConfig()

    private var listBrandAvailable: List<PMBrand> = mutableListOf()

    /**
     * Maps each brand to its logo view, taken from the first four children of the brand row before
     * that row is emptied.
     */
    private var listItemBrand: Map<PMBrand, View> = mapOf()

    // Scroll position of the wallet list, kept across pauses
    private var currentPositionY: Int? = null


    /**
     * Inflated without attaching; the fragment framework adds the returned root to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PmFragmentAffiliateBeneficiaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeFragment()
    }

    /**
     * The loading dialog and repository are created first because the buttons wired below lead to
     * code that uses them. The brand map must be read before removeAllViews, since getChildAt
     * returns null once the children are gone.
     */
    private fun initializeFragment() {
        loadingDialog = PMLoadingDialog(requireActivity())
        affiliationRepository = AffiliationRepository(requireContext(), sessionToken)
        buildLinkedCardView()
        buildWallet()
        // The layout's children must be in the order VISA, MSCD, AMEX, DINC. A missing child
        // yields null here, and that brand is then skipped below.
        this.listItemBrand = mapOf(
            Pair(PMBrand.VISA, binding.viewListImgBrand.getChildAt(0)),
            Pair(PMBrand.MSCD, binding.viewListImgBrand.getChildAt(1)),
            Pair(PMBrand.AMEX, binding.viewListImgBrand.getChildAt(2)),
            Pair(PMBrand.DINC, binding.viewListImgBrand.getChildAt(3))
        )
        // Only the brands available for the merchant stay visible
        binding.viewListImgBrand.removeAllViews()
        // Logos are re-added in listBrandAvailable order, so [AMEX, VISA] shows AMEX first. A
        // brand with no mapped view is skipped. A duplicate brand would add a view that already
        // has a parent, which Android rejects with an exception.
        listBrandAvailable.forEach { brand ->
            val brandView = listItemBrand[brand]
            if (brandView != null) {
                binding.viewListImgBrand.addView(brandView)
            }
        }
        buildFooterView()
    }

    /**
     * The section starts hidden and is shown only at the end when a card exists, so in the create
     * flow it stays hidden.
     */
    private fun buildLinkedCardView() {
        binding.contentLinkedCard.isHidden(true)
        val card = currentAffiliation?.card
        if (card != null) {
            // issuerName may be null; orEmpty turns that into a blank label instead of the text
            // "NULL".
            binding.labelIssuerName.text = card.issuerName.orEmpty().uppercase()
            binding.labelCardHolder.text = card.cardholderName.uppercase()
            binding.labelExpirationDate.text = card.expiryDateFormatted
            // The expired label is shown only when isExpired is true.
            binding.labelExpired.isHidden(card.isExpired.not())

            val brand = card.paymeBrand
            binding.viewLinkedCard.setBackgroundResource(brand.bgStyle)
            binding.imageBrand.setImageResource(brand.image)
            binding.labelIssuerName.setTextColor(brand.textColor.toColor())
            binding.labelCardHolder.setTextColor(brand.textColor.toColor())
            binding.labelExpirationDate.setTextColor(brand.textColor.toColor())

            // One equally weighted text view per character of the masked PAN
            val maskedPan = card.maskedPan
            // Old digit views are cleared first so rebuilding the view does not append a second
            // copy of the number.
            binding.labelCardNumber.removeAllViews()
            // weightSum equals the character count and each child has weight 1, so every character
            // gets an equal slot. For example, a 16-character masked PAN gives each character one
            // sixteenth of the width.
            binding.labelCardNumber.weightSum = maskedPan.length.toFloat()
            for (value in maskedPan) {
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.weight = 1f
                layoutParams.gravity = Gravity.CENTER

                val v = TextView(context)
                v.layoutParams = layoutParams
                v.typeface = Typeface.DEFAULT_BOLD
                v.text = value.toString()
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                v.setTextColor(brand.textColor.toColor())
                binding.labelCardNumber.addView(v)
            }

            binding.contentLinkedCard.isHidden(false)
        }
    }

    /**
     * The wallet list and the "other card" button stay hidden unless at least one wallet token
     * exists.
     */
    private fun buildWallet() {
        binding.contentWallet.isHidden(true)
        binding.btnAffiliateOtherCard.isHidden(true)
        if (listWalletToken.isNotEmpty()) {
            // The select callback stores the chosen card. The remove callback receives the adapter
            // position, which showAlertDelete uses as an index into listWalletToken.
            val adapter = PMAffiliationWalletCardAdapter(
                context = requireContext(),
                listWalletToken = ArrayList(listWalletToken),
                actionForSelect = {
                    cardSelected(it)
                },
                actionForRemove = {
                    showAlertDelete(it)
                },
                style = styleConfig
            )

            binding.collectionCards.adapter = adapter
            binding.collectionCards.layoutManager = LinearLayoutManager(requireContext())
            // The scroll to the last card runs only while currentPositionY is null. onPause sets
            // it when the layout manager is a PaymeWalletLayoutManager.
            if (currentPositionY == null) {
                // On first layout, scroll to the last card
                binding.collectionCards.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The list is non-empty here, so itemCount - 1 is at least 0. The
                            // listener removes itself after the first call so later layout passes
                            // do not scroll again.
                            binding.collectionCards.smoothScrollToPosition(adapter.itemCount - 1)
                            binding.collectionCards.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
            }

            binding.imgIcnMore.setColorFilter(styleConfig.buttonColor.toColor())

            binding.contentWallet.isHidden(false)
            binding.btnAffiliateOtherCard.isHidden(false)
            binding.btnAffiliateOtherCard.setOnClickListener {
                initAffiliateOtherCard()
            }
        }
    }

    /**
     * In the wallet case this is the only place that enables the continue button.
     */
    private fun cardSelected(card: WalletTokenCard) {
        walletSelectedCard = card
        binding.btnContinue.isEnabled = true
    }

    /**
     * Confirming removes the card at position from the adapter, the server wallet, the local list
     * and the activity's copy. Cancelling only closes the swiped row.
     */
    private fun showAlertDelete(position: Int) {
        PMAlertDialog(requireContext(), styleConfig).showDeleteCardDialog(actionYes = {
            val cardToRemove = listWalletToken[position]
            (binding.collectionCards.adapter as? PMAffiliationWalletCardAdapter)
                ?.removeItem(position)
            WalletRepository(requireContext(), sessionToken)
                .removeCard(
                    merchantCode = merchantCode,
                    userID = walletUserID!!,
                    token = cardToRemove.token
                )

            listWalletToken.removeAt(position)
            if (walletSelectedCard?.token == cardToRemove.token) {
                // The deleted card was the selected one (matched by token), so the selection is
                // cleared and continue is disabled again.
                walletSelectedCard = null
                binding.btnContinue.isEnabled = false
            }
            (activity as? PMAffiliationActivity)?.listWalletToken = listWalletToken
            binding.collectionCards.adapter?.notifyDataSetChanged()
            if (listWalletToken.isEmpty()) {
                // With the last wallet card gone, the user goes straight to the capture form to
                // enter a new card.
                initAffiliateOtherCard()
            }
        }, actionNot = {
            val holder = binding.collectionCards.findViewHolderForAdapterPosition(position)
            if (holder!= null && holder.itemView != null) {
                // On cancel, the swiped row is closed so the card slides back. This happens only
                // if its holder is still bound and is a PaymeWalletCardViewHolder.
                val viewHolder = binding.collectionCards.findViewHolderForAdapterPosition(position)
                    as? PMWalletAdapter.PaymeWalletCardViewHolder
                viewHolder?.viewMain?.close(true)
            }
        })
    }

    /**
     * The bundled logo is set first and stays in place if there is no custom URL or the loaded
     * bitmap is null.
     */
    private fun buildFooterView() {
        binding.imageProviderLogo.setImageDrawable(
            AppCompatResources.getDrawable(requireContext(), R.drawable.payme_logo)
        )
        styleConfig.urlProviderLogo?.let { url ->
            PMImageLoader.loadImage(url) { bitmap ->
                activity?.runOnUiThread {
                    // The loader callback is posted through runOnUiThread before the view is
                    // touched. activity?. skips the update once the fragment is detached.
                    if (bitmap != null) {
                        binding.imageProviderLogo.setImageBitmap(bitmap)
                    }
                }
            }
        }

        binding.btnContinue.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnContinue.bgColorEnable = styleConfig.buttonColor.toColor()
        // With no wallet cards, the button is enabled at once and opens the capture form.
        // Otherwise it starts disabled until cardSelected runs, and then confirms the affiliation.
        if (listWalletToken.isEmpty()) {
            binding.btnContinue.isEnabled = true
            binding.btnContinue.text = this.resources.getString(R.string.payme_affiliation_change_card)
            binding.btnContinue.setOnClickListener {
                initAffiliateOtherCard()
            }
        } else {
            binding.btnContinue.isEnabled = false
            binding.btnContinue.text =
                this.resources.getString(R.string.payme_confirm_affiliation)
            binding.btnContinue.setOnClickListener {
                initConfirmAffiliation()
            }
        }
    }

    /**
     * Replaces the content of viewBody and adds the transaction to the back stack, so Back returns
     * here. The four animations are enter, exit, pop-enter and pop-exit.
     */
    private fun goNextFragment(fragment: Fragment) {
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.pm_from_right,
            R.anim.pm_to_left,
            R.anim.pm_from_left,
            R.anim.pm_to_right,
        )
        transaction.replace(R.id.viewBody, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Fills the card of the shared post request in place; the same object is the one
     * initAffiliateOtherCard passes to the capture form.
     */
    private fun registerAffiliation(card: WalletTokenCard) {
        affiliationPostRequest.card = AffiliationTokenCard(
            token = card.token,
            expiryDate = card.expiryDate,
            brand = card.brand,
            bin = card.bin,
            lastPan = card.lastPan,
            issuerName = card.issuerName,
            cardholderName = card.cardholderName
        )
        affiliationRepository.createAffiliation(object : INAffiliationCallback.CallbackPost {
            override fun onSuccess(response: AffiliationBaseResponse) {
                // The message comes from the first status message; an empty message list makes
                // first() throw NoSuchElementException.
                showResultScreen(
                    PAYMEAffiliationResponse(
                        success = response.success.toBoolean(),
                        resultCode = response.meta.status.code,
                        resultMessage = response.meta.status.messages.first().value.orEmpty(),
                        result = PMUtil.generateResultForCommerce(response.affiliation)
                    )
                )
            }

            override fun onError(errorCode: String, errorDetail: String) {
                // For example, errorCode "500" and errorDetail "Timeout" give "500 - Timeout",
                // which is passed to the internal-error message builder.
                val errorMessage = "$errorCode - $errorDetail"
                showResultScreen(
                    PAYMEAffiliationResponse(
                        success = false,
                        resultCode = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                        resultMessage = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR
                            .getMessage(requireContext(), errorMessage)
                    )
                )
            }
        }, affiliationPostRequest)
    }

    private fun updateAffiliation(card: WalletTokenCard) {
        // Unlike the create path, the put request is replaced by a new object that carries only
        // the card.
        affiliationPutRequest = AffiliationPutRequest(
            card = AffiliationTokenCard(
                token = card.token,
                expiryDate = card.expiryDate,
                brand = card.brand,
                bin = card.bin,
                lastPan = card.lastPan,
                issuerName = card.issuerName,
                cardholderName = card.cardholderName
            )
        )
        // After the callback come the merchant code, the current affiliation's code (so the update
        // flow is required) and the request.
        affiliationRepository.updateAffiliation(object : INAffiliationCallback.CallbackPut {
            override fun onSuccess(response: AffiliationBaseResponse) {
                showResultScreen(
                    PAYMEAffiliationResponse(
                        success = response.success.toBoolean(),
                        resultCode = response.meta.status.code,
                        resultMessage = response.meta.status.messages.first().value.orEmpty(),
                        result = PMUtil.generateResultForCommerce(response.affiliation)
                    )
                )
            }

            override fun onError(errorCode: String, errorDetail: String) {
                val errorMessage = "$errorCode - $errorDetail"
                showResultScreen(
                    PAYMEAffiliationResponse(
                        success = false,
                        resultCode = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                        resultMessage = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR
                            .getMessage(requireContext(), errorMessage)
                    )
                )
            }
        }, merchantCode, currentAffiliation!!.affiliationCode, affiliationPutRequest)
    }

    /**
     * Both success and error end here. It hides the loading shown by initConfirmAffiliation, and
     * only a PMAffiliationActivity host receives the result through closeSDK.
     */
    private fun showResultScreen(response: PAYMEAffiliationResponse) {
        loadingDialog.hideLoading()
        val activity = requireActivity()
        if (activity is PMAffiliationActivity) {
            activity.closeSDK(response)
        }
    }

    /**
     * The capture form receives the same requests, session and style. The wallet token list is not
     * passed on.
     */
    private fun initAffiliateOtherCard() {
        if (affiliationAction == PAYMEAffiliationAction.CREATE) {
            goNextFragment(
                PMAffiliationCaptureFormFragment.newInstance(
                    affiliationPostRequest = affiliationPostRequest,
                    merchantConfig = merchantConfig,
                    sessionToken = sessionToken,
                    merchantCode = merchantCode,
                    defaultFormData = defaultFormData,
                    enableWallet = enableWallet,
                    walletUserID = walletUserID,
                    styleConfig = styleConfig,
                    listBrandAvailable = listBrandAvailable
                )
            )
        } else {
            goNextFragment(
                PMAffiliationCaptureFormFragment.newInstance(
                    currentAffiliation = currentAffiliation!!,
                    affiliationPutRequest = affiliationPutRequest,
                    merchantConfig = merchantConfig,
                    sessionToken = sessionToken,
                    merchantCode = merchantCode,
                    defaultFormData = defaultFormData,
                    enableWallet = enableWallet,
                    walletUserID = walletUserID,
                    styleConfig = styleConfig,
                    listBrandAvailable = listBrandAvailable
                )
            )
        }
    }

    private fun initConfirmAffiliation() {
        // Clearing the listener blocks a second tap from sending a duplicate request while one is
        // in flight. It is not restored on success because closeSDK ends the flow.
        binding.btnContinue.setOnClickListener(null)

        walletSelectedCard?.let { card ->
            loadingDialog.showLoading(
                title =this.resources.getString(R.string.payme_processing_affiliation)
            )
            // Any action value other than CREATE or UPDATE sends no request.
            when (affiliationAction) {
                PAYMEAffiliationAction.CREATE -> registerAffiliation(card)
                PAYMEAffiliationAction.UPDATE -> updateAffiliation(card)
                else -> {}
            }
        } ?: {
            binding.btnContinue.setOnClickListener {
                initConfirmAffiliation()
            }
        }
    }

    /**
     * Saves the wallet scroll position. A non-null value stops buildWallet from auto-scrolling to
     * the last card when the view is rebuilt, for example after returning from the capture form.
     */
    override fun onPause() {
        super.onPause()
        currentPositionY = (binding.collectionCards.layoutManager as? PaymeWalletLayoutManager)
            ?.currentPositionY
    }
}
