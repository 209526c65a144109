/*
 * Shows the user's saved wallet cards in a scrolling list, followed by one extra entry for adding
 * a new card. Tapping a card opens the capture form for that card, and tapping the extra entry
 * opens a blank form. Both forms replace this fragment in R.id.viewBody and go on the back stack.
 * Deleting a card removes it from the adapter, the server wallet and the local list. The scroll
 * position is saved in onPause and restored when the view is rebuilt after returning from the back
 * stack.
 */
package com.zenvevan.payme.core.activities.authorization.card.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.core.adapters.PMWalletAdapter
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.rest.repositories.WalletRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.components.walletview.PaymeWalletLayoutManager
import com.zenvevan.payme.databinding.PmFragmentMcardWalletBinding

class PMCardWalletFragment : Fragment() {
    private lateinit var binding: PmFragmentMcardWalletBinding

    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var userID: String
    private lateinit var chargesRequest: ChargesRequest
    private lateinit var styleConfig: PMStyleConfig
    private var paymeSetting: PAYMESettingData? = null
    /**
     * Holds this fragment's own copy of the cards. Its indexes match the adapter positions,
     * because every card comes before the trailing add-card entry.
     */
    private val listCard: MutableList<WalletTokenCard> = mutableListOf()
    private var enableInstallment: Boolean = false
    private var paymeDelegate: PaymeClientDelegate? = null
    private lateinit var methodTemplate: MethodTemplate
    private var listBrandAvailable: List<PMBrand>
        = listOf()
    private var enableWallet: Boolean = false
    /**
     * Stays null until the first onPause. While it is null, initializeFragment runs the one-time
     * scroll to the last entry; otherwise it restores this saved offset.
     */
    private var currentPositionY: Int? = null

    companion object {
        /**
         * The lateinit fields are assigned only here, so the fragment must be built through this
         * method. Reading any of them on an instance made another way throws.
         */
        fun newInstance(
            sessionToken: String,
            merchantCode: String,
            userID: String,
            chargesRequest: ChargesRequest,
            styleConfig: PMStyleConfig,
            methodTemplate: MethodTemplate,
            paymeSetting: PAYMESettingData?,
            listCard: List<WalletTokenCard>,
            listBrandAvailable: List<PMBrand>,
            enableWallet: Boolean,
            enableInstallment: Boolean,
            paymeDelegate: PaymeClientDelegate?
        ) : PMCardWalletFragment {
            val fragment = PMCardWalletFragment()
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.userID = userID
            fragment.chargesRequest = chargesRequest
            fragment.styleConfig = styleConfig
            fragment.methodTemplate = methodTemplate
            fragment.paymeSetting = paymeSetting
            // Copies the elements into the fragment's list, so later removeAt calls change only
            // this list and not the caller's list.
            fragment.listCard.addAll(listCard)
            fragment.listBrandAvailable = listBrandAvailable
            fragment.enableWallet = enableWallet
            fragment.enableInstallment = enableInstallment
            fragment.paymeDelegate = paymeDelegate

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PmFragmentMcardWalletBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeFragment()
    }

    override fun onPause() {
        super.onPause()

        binding.collectionCards.scrollToPosition(listCard.size + 1)

        val layoutManager = binding.collectionCards.layoutManager
        // The safe cast leaves null if the layout manager is of another type. In that case the
        // next initializeFragment treats the view as new and scrolls to the end again.
        currentPositionY = (layoutManager as? PaymeWalletLayoutManager)?.currentPositionY
    }

    /**
     * Builds the adapter list from the cards plus one null entry. The adapter's click callback
     * sends a card to cardSelected and the null entry to requestNewCard. The delete callback
     * receives the position to remove.
     */
    private fun initializeFragment() {
        val newItem: WalletTokenCard? = null

        val newList = mutableListOf<WalletTokenCard?>()

        for (card: WalletTokenCard in listCard) {
            newList.add(card)
        }

        // The trailing null is the add-card entry. With 3 cards the list has 4 items, and index 3
        // is null, so itemCount - 1 points at it.
        newList.add(newItem)

        val adapter = PMWalletAdapter(
            requireContext(),
            newList,
            listBrandAvailable,
            {
                if (it != null) {
                    cardSelected(it)
                }
                else {
                    requestNewCard()
                }
            },
            { position ->
                showAlertDelete(position)
            }
        )

        val layoutManager = PaymeWalletLayoutManager(requireContext())
        // With no saved offset the layout manager starts at 0.
        layoutManager.goPositionY = currentPositionY ?: 0

        binding.collectionCards.setAdapter(adapter)
        binding.collectionCards.layoutManager = layoutManager

        // If is the First time the fragment is created scroll To last card

        if (currentPositionY == null) {
            // Waits for the first global layout so the list has measured sizes before scrolling.
            // The listener then removes itself so the scroll runs only once.
            binding.collectionCards.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.collectionCards.smoothScrollToPosition(adapter.itemCount - 1)
                    binding.collectionCards.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        // The bundled logo shows at once. The provider logo replaces it only if a URL is set and
        // the loaded bitmap is not null.
        binding.imageProviderLogo.setImageDrawable(AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.payme_logo
        ))

        val urlProviderLogo = styleConfig.urlProviderLogo

        if (urlProviderLogo != null) {
            PMImageLoader.loadImage(urlProviderLogo) { bitmap: Bitmap? ->
                activity?.runOnUiThread {
                    if (bitmap != null) {
                        binding.imageProviderLogo.setImageBitmap(bitmap)
                    }
                }
            }
        }

        binding.labelAmount.text = styleConfig.amountWithStyle
    }

    private fun showAlertDelete(position: Int) {
        // The first callback deletes the card; the second only closes the swiped card view at that
        // position.
        PMAlertDialog(requireContext(), styleConfig).showDeleteCardDialog({
            // The card is read before any removal, because its token is still needed for the
            // server call. The position is also still valid in listCard at this point.
            val card = listCard[position]

            val currentAdapter = binding.collectionCards.adapter
            if (currentAdapter is PMWalletAdapter) {
                currentAdapter.removeItem(position)
            }

            val walletRepository = WalletRepository(requireContext(), sessionToken)

            walletRepository.removeCard(
                merchantCode,
                userID,
                card.token
            )

            // The local list shrinks last, keeping listCard and the adapter aligned by position.
            // When the last card is deleted, the form opens with isWalletScreenPresent set to
            // false.
            listCard.removeAt(position)

            if (listCard.isEmpty()) {
                requestNewCard(false)
            }
        }, {
            // The view holder is null when that position is not currently laid out, and then there
            // is nothing to close.
            val viewHolder = binding.collectionCards.findViewHolderForAdapterPosition(position)

            if (
                viewHolder != null &&
                viewHolder.itemView != null
            ) {
                val cardViewHolder = binding.collectionCards.findViewHolderForAdapterPosition(position)
                if (cardViewHolder is PMWalletAdapter.PaymeWalletCardViewHolder) {
                    cardViewHolder.viewMain?.close(true)
                }
            }
        })
    }

    private fun cardSelected(card: WalletTokenCard) {
        // Taps on expired cards are ignored.
        if (card.isExpired) return

        val fragment = PMMCardCaptureFormFragment.newInstance(
            sessionToken,
            merchantCode,
            chargesRequest,
            paymeSetting,
            styleConfig,
            methodTemplate,
            card,
            enableInstallment,
            paymeDelegate
        )

        // The transaction is added to the back stack, so Back returns to this wallet, where the
        // saved scroll offset is applied. commitAllowingStateLoss lets the commit go through even
        // after the state has been saved.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.pm_from_right,
                R.anim.pm_to_left,
                R.anim.pm_from_left,
                R.anim.pm_to_right
            )
            .addToBackStack(null)
            .replace(R.id.viewBody, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * This path passes the brand list and enableWallet instead of a selected card. The default of
     * true is overridden only after the last card is deleted.
     */
    private fun requestNewCard(isWalletScreenPresent: Boolean = true) {
        val fragment = PMMCardCaptureFormFragment.newInstance(
            isWalletScreenPresent,
            sessionToken,
            merchantCode,
            chargesRequest,
            paymeSetting,
            styleConfig,
            methodTemplate,
            listBrandAvailable,
            enableWallet,
            enableInstallment,
            paymeDelegate
        )

        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.pm_from_right,
                R.anim.pm_to_left,
                R.anim.pm_from_left,
                R.anim.pm_to_right
            )
            .addToBackStack(null)
            .replace(R.id.viewBody, fragment)
            .commitAllowingStateLoss()
    }
}
