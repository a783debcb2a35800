package com.torvolin.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.text.NumberFormat
import java.util.Locale

object Utility {

    /**
     * True only for a value that is set and not 0, so callers show the value when it passes.
     */
    fun checkIntIsNotNullOrZero(value: Int?): Boolean = value != null && value != 0

    fun checkStringIsNotNull(value: String?): Boolean = !value.isNullOrEmpty()

    /**
     * Every word starts upper case, so "jawa barat" gives "Jawa Barat".
     */
    fun convertToCapitalizeFirstLetter(text: String): String =
        text.split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale("in")) } }

    fun convertToPriceFormatCurrency(price: String?): String = ViewUtility.convertToPriceFormatCurrency(price)

    /**
     * Rounded to whole rupiah, so "8884879.4" gives "Rp 8.884.879".
     */
    fun convertToPriceFormatCurrencyToDouble(price: String?): String {
        val nf = NumberFormat.getNumberInstance(Locale("in")).apply { maximumFractionDigits = 0 }
        return "Rp ${price?.toDoubleOrNull()?.let { nf.format(it) } ?: price.orEmpty()}"
    }

    /**
     * Dot grouping without the currency, so "1500000" gives "1.500.000". Text that is not a whole
     * number is returned as it is.
     */
    fun convertToPriceFormatWithoutCurrency(price: String?): String =
        price?.toLongOrNull()?.let { NumberFormat.getNumberInstance(Locale("in")).format(it) } ?: price.orEmpty()

    fun getFirstWord(text: String?): String = text?.trim()?.split(" ")?.firstOrNull().orEmpty()

    /**
     * The device id sent at login: the Android ID of this device and app signing key.
     */
    @SuppressLint("HardwareIds")
    fun getPhoneIMEI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getPhoneWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
