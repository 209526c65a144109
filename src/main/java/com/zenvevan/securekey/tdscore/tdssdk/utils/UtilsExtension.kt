/*
 * Extension helpers for the SDK cover string validation, URL splitting, unit and image conversion,
 * copying button customization, drawable tinting and keyboard hiding. They share no state and need
 * no call order. The three keyboard helpers all end in the Context one, which hides the input
 * method for a view's window.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ButtonCustomization
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.net.URI
import java.util.regex.Pattern

//Utils
fun String?.isValidHexColor(): Boolean {
    // Accepts only # plus three or six hex digits, so "#1a2" passes and "#1a2b" fails; a null
    // receiver returns false.
    val pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})\$")
    val matcher = pattern.matcher(this ?: return false)
    return matcher.matches()
}

fun String.isValidBase64Url(): Boolean {
    // Spaces, newlines, padding and the standard '+' and '/' characters are rejected first, then a
    // failed URL-safe decode is caught and yields false.
    return !(this.contains(" ") || this.contains("\n") || this.contains("+") || this.contains("/") || this.contains("=")) && runCatching { Base64.decode(
        this,
        Base64.URL_SAFE or Base64.NO_WRAP
    ) }.getOrNull() != null
}

fun String.isValidBase64(): Boolean {
    return Regex("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)\$").containsMatchIn(this)
}

fun String.getDomain(): String {
    val uri = URI(this)
    var baseUrl = "${uri.scheme}://${uri.host}"
    // URI reports -1 when no port is given; with port 8443 the result ends ":8443/".
    if (uri.port != -1) baseUrl += ":${uri.port}"
    baseUrl += "/"

    return baseUrl
}

fun String.getPath(): String {
    val uri = URI(this)
    var url = uri.path
    if (!uri.query.isNullOrEmpty()) url += "?${uri.query}"
    return url!!
}

fun Int.fromDpToPx(context: Activity): Int {
    // The result is truncated, so 10 dp at density 2.75 gives 27 px.
    return (this * context.resources.displayMetrics.density).toInt()
}

fun Bitmap.toBase64(): String {
    val outputStream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    val logoByteArray = outputStream.toByteArray()
    return Base64.encodeToString(logoByteArray, Base64.DEFAULT)
}
//End utils

fun ButtonCustomization.clone(): ButtonCustomization {
    // Copies by a JSON round trip, so only fields Gson serializes carry over.
    val json = Gson().toJson(this, ButtonCustomization::class.java)
    return Gson().fromJson(json, ButtonCustomization::class.java)
}

fun Drawable.setColor(@ColorInt color: Int) {
    // Before API 29 the tint uses MULTIPLY rather than SRC_ATOP, so colours can render
    // differently.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
    } else {
        @Suppress("DEPRECATION") setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
}

fun Fragment.hideKeyboard() {
    view?.let { activity?.hideKeyboard(it) }
}

fun Activity.hideKeyboard() {
    // Without a focused view, a fresh View is used.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Boolean.toInt() = if (this) 1 else 0
