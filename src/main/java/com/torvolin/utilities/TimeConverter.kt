package com.torvolin.utilities

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date patterns and conversions. Month and day names are Indonesian.
 */
object TimeConverter {
    const val DD = "dd"
    const val MM = "MM"
    const val HH_MM = "HH:mm"
    const val DD_MM_YYYY = "dd-MM-yyyy"
    const val MMMM_YYYY = "MMMM yyyy"
    const val DD_MMMM_YYYY = "dd MMMM yyyy"
    const val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"
    const val EEE_DD__MMM__YYYY = "EEE, dd MMM yyyy"
    const val EEEE_DD_MMMM_YYYY_HH_MM = "EEEE, dd MMMM yyyy HH:mm"

    private val locale = Locale("in", "ID")

    /**
     * Reformats date from one pattern to another. Text that does not match [from] is returned
     * unchanged, so "" stays "".
     */
    fun convertDate(date: String, from: String, to: String): String = try {
        SimpleDateFormat(to, locale).format(SimpleDateFormat(from, locale).parse(date)!!)
    } catch (e: ParseException) {
        date
    }

    /**
     * Formats a time in milliseconds with the given pattern.
     */
    fun getDate(timeMillis: Long, pattern: String): String = SimpleDateFormat(pattern, locale).format(Date(timeMillis))

    /**
     * Milliseconds of a server date in YYYY_MM_DD_HH_MM_SS; 0 when it cannot be read.
     */
    fun getTime(date: String): Long = try {
        SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, locale).parse(date)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}
