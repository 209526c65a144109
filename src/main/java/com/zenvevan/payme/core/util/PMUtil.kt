/*
 * Turns charge and affiliation responses into result objects for the merchant, and adds Android
 * helpers for the soft keyboard, toasts, screenshots and device data. generateChargesResponse
 * picks one transaction, maps its state to a result code and message, and passes it to the first
 * generateResultForCommerce, which builds the result with its lifecycle. The affiliation overload
 * copies the detail fields into its own result type. getDeviceData fills its map through private
 * getters, each of which reads a system service, Build, Locale or TimeZone at call time. All
 * members sit in the companion object, and no state is kept between calls.
 */
package com.zenvevan.payme.core.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.zenvevan.payme.R
import com.zenvevan.payme.client.model.response.PAYMEAffiliationCard
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResult
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PAYMEChargesResult
import com.zenvevan.payme.client.model.response.PAYMEPaymentMethod
import com.zenvevan.payme.client.model.response.PAYMETransactionLifecycle
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.affiliation.response.AffiliationDetail
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesTransaction
import com.zenvevan.payme.core.util.extension.toUnixString

import java.util.Locale
import java.util.TimeZone

class PMUtil {

    companion object {

        /**
         * Starts from an internal-error response with success false, so a missing operation or an
         * empty transaction list returns that default with no result attached.
         */
        fun generateChargesResponse(
            context: Context,
            response: ChargesGetResponse
        ): PAYMEChargesResponse {
            val paymeResponse = PAYMEChargesResponse(
                success = false,
                resultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                resultMessage = PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(context)
            )

            // Prefers the first AUTHORIZED transaction and otherwise takes the last one. For
            // example, states [DENIED, AUTHORIZED, DENIED] pick the AUTHORIZED entry, and
            // [INVALID, DENIED] pick the trailing DENIED entry.
            val internalTransaction =
                response.operation?.transactions?.firstOrNull { it.state == PMTransactionState.AUTHORIZED.value }
                    ?: response.operation?.transactions?.lastOrNull()

            internalTransaction?.let {
                var paymeResultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR.value
                var paymeMessage = PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(context)

                // Any state other than these three keeps the internal-error code and message.
                // Success is set to true only in the AUTHORIZED branch.
                when (it.state) {
                    PMTransactionState.AUTHORIZED.value -> {
                        paymeResponse.success = true
                        paymeResultCode = PMResultCode.RESULT_CODE_SUCCESS.value
                        paymeMessage = PMResultCode.RESULT_CODE_SUCCESS.getMessage(context)
                    }
                    PMTransactionState.DENIED.value -> {
                        paymeResultCode = PMResultCode.RESULT_CODE_DENIED.value
                        paymeMessage = PMResultCode.RESULT_CODE_DENIED.getMessage(context)
                    }
                    PMTransactionState.INVALID.value -> {
                        paymeResultCode =
                            PMResultCode.RESULT_CODE_NO_PROCESSED.value
                        paymeMessage = PMResultCode.RESULT_CODE_NO_PROCESSED.getMessage(context)
                    }
                }

                paymeResponse.resultCode = paymeResultCode
                paymeResponse.resultMessage = paymeMessage
                // The result is attached for every selected transaction, including denied ones. An
                // absent merchant operation number becomes an empty string.
                paymeResponse.result = generateResultForCommerce(
                    response.operation?.merchantOperationNumber ?: "",
                    it
                )
            }
            return paymeResponse
        }

        /**
         * Copies the transaction into the merchant result. Lifecycle entries keep their original
         * order, and each one gets an empty string where its formatted unix time is null.
         */
        fun generateResultForCommerce(
            operationNumber: String,
            transaction: ChargesTransaction
        ): PAYMEChargesResult {
            var lifeCycle = ArrayList<PAYMETransactionLifecycle>()
            transaction.lifecycle.forEach {
                lifeCycle.add(
                    PAYMETransactionLifecycle(
                        it.state,
                        it.date.utcTime,
                        it.date.unixTime.toUnixString() ?: ""
                    )
                )
            }

            // The payment method details and the processor response are turned into text through
            // string templates. The expiration date stays null when expirationTime or its unixTime
            // is null.
            return PAYMEChargesResult(
                transactionId = transaction.transactionID,
                operationNumber = operationNumber,
                state = transaction.state,
                stateReason = transaction.stateReason,
                amount = transaction.amount,
                currency = transaction.currency,
                additionalFields = transaction.additionalFields,
                paymentMethod = PAYMEPaymentMethod(
                    transaction.paymentMethod.methodName,
                    "${transaction.paymentMethod.methodDetails}"
                ),
                expirationDate = transaction.expirationTime?.unixTime?.toUnixString(),
                processorResponse = "${transaction.processorResponse}",
                lifecycle = lifeCycle
            )
        }

        /**
         * Returns null only when no detail is given; otherwise the card fields and affiliation
         * fields are copied one to one.
         */
        fun generateResultForCommerce(
            affiliationDetail: AffiliationDetail?
        ): PAYMEAffiliationResult? {
            // The return inside this let leaves the whole function, so the final return is reached
            // only for a null argument.
            affiliationDetail?.let {

                val card = PAYMEAffiliationCard(
                    brand = it.card.brand,
                    bin = it.card.bin,
                    lastPan = it.card.lastPan,
                    cardholderName = it.card.cardholderName,
                    issuerName = it.card.issuerName
                )

                return PAYMEAffiliationResult(
                    affiliationID = it.affiliationID,
                    merchantAffiliationCode = it.affiliationCode,
                    type = it.type,
                    frequency = it.frequency,
                    state = it.state,
                    amount = it.amount,
                    maxAmount = it.maxAmount,
                    currency = it.currency,
                    additionalFields = it.additionalFields,
                    card = card
                )
            }

            return null
        }

        /**
         * When nothing has focus, a new View that is not attached to any window supplies the
         * token. Focus is cleared only when the focused view is an EditText, so other focused
         * views keep their focus.
         */
        fun hideKeyBoard(context: FragmentActivity) {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view: View = context.currentFocus ?: View(context)
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            if (view is EditText) {
                view.clearFocus()
            }
        }

        /**
         * Asks the input method to show the keyboard for the given view, with no flags.
         */
        fun showKeyBoard(context: Context, input: View) {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(input, 0)
        }

        /**
         * Captures the window's root view as a PNG in the shared Pictures collection and reports
         * success with a toast.
         */
        fun takeScreenshotAndSave(activity: Activity, toastMessage: String? = null) {
            try {
                val rootView = activity.window.decorView.rootView
                // The drawing cache is switched on only long enough to copy its bitmap. It is
                // switched off again right after the copy, so the saved image does not depend on
                // the cache.
                rootView.isDrawingCacheEnabled = true
                val screenshot = Bitmap.createBitmap(rootView.drawingCache)
                rootView.isDrawingCacheEnabled = false
                val contentValues = ContentValues().apply {
                    // The millisecond timestamp gives each capture its own display name, for
                    // example PAYME_CAPTURE_1700000000000.png.
                    put(
                        MediaStore.Images.Media.DISPLAY_NAME,
                        "PAYME_CAPTURE_${System.currentTimeMillis()}.png"
                    )
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                // Obtén el contenido URI para guardar la imagen
                val imageUri = activity.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )

                // Guarda la captura de pantalla en MediaStore
                imageUri?.let {
                    // The toast appears only after an output stream was opened and the PNG
                    // written. If the insert returns no URI or no stream opens, nothing is shown.
                    activity.contentResolver.openOutputStream(it)?.use { outputStream ->
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        // A caller-supplied message takes precedence over the default
                        // saved-capture string.
                        val message = toastMessage
                            ?: activity.resources.getString(R.string.payme_capture_saved)
                        showToast(activity, message)
                    }
                }
            } catch (e: Exception) {
                // Los errores al guardar la captura se ignoran
            }
        }

        /**
         * Shows a short toast unless a different duration is passed.
         */
        fun showToast(
            context: Context,
            message: String,
            duration: Int = Toast.LENGTH_SHORT
        ) {
            Toast.makeText(context, message, duration).show()
        }

        /**
         * Builds a new map on every call with nine fixed keys, for example os_name "Android",
         * os_version "34" and network_type "WiFi".
         */
        fun getDeviceData(context: Context): Map<String, String> {
            val deviceData = mutableMapOf<String, String>()
            deviceData["device_id"] = getDeviceID(context)
            deviceData["os_name"] = getOS()
            deviceData["os_version"] = getVersionAPI()
            deviceData["device_model"] = getModel()
            deviceData["manufacturer"] = getManufacturer()
            deviceData["screen_resolution"] = getScreenResolution(context)
            deviceData["device_language"] =
                getDeviceLanguage()
            deviceData["network_type"] = getNetworkType(context)
            deviceData["timezone"] = getCurrentTimeZone()
            return deviceData
        }

        /**
         * Reads the secure setting ANDROID_ID for this device. It is public, unlike the other
         * getters, and getDeviceData also uses it.
         */
        fun getDeviceID(context: Context): String {
            return Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

        private fun getOS(): String {
            return "Android"
        }

        private fun getVersionAPI(): String {
            return Build.VERSION.SDK_INT.toString()
        }

        private fun getModel(): String {
            // A null or empty model falls back to the literal "UNKNOW", the same text
            // getManufacturer uses.
            return if (!Build.MODEL.isNullOrEmpty()) Build.MODEL else "UNKNOW"
        }

        private fun getManufacturer(): String {
            return if (!Build.MANUFACTURER.isNullOrEmpty()) Build.MANUFACTURER else "UNKNOW"
        }

        /**
         * Reports the default display's metrics as width x height in pixels, for example
         * "1080x2340".
         */
        private fun getScreenResolution(context: Context): String {
            val displayMetrics = DisplayMetrics()
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}"
        }

        private fun getDeviceLanguage(): String {
            // Returns only the language code of the default locale, for example "es" for a Spanish
            // locale, with no country part.
            return Locale.getDefault().language
        }

        /**
         * Both a missing active network and missing capabilities give "No connection".
         */
        private fun getNetworkType(context: Context): String {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork == null) {
                return "No connection"
            }

            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (networkCapabilities == null) {
                return "No connection"
            }

            // Checks run in order, so a network that reports both Wi-Fi and cellular transports is
            // reported as "WiFi". A network with none of the three transports gives "Unknown".
            return when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                else -> "Unknown"
            }
        }

        /**
         * Returns the zone ID of the default time zone, for example "Europe/Madrid", not its
         * offset.
         */
        private fun getCurrentTimeZone(): String {
            return TimeZone.getDefault().id
        }
    }
}
