/*
 * Formatting and string-resource helpers; price formatting is delegated to Utility and
 * ViewUtility, resource lookup to the given Context.
 */
package com.torvolin.extension

import android.content.Context
import androidx.annotation.StringRes
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility

/**
 * Dot grouping of a digit string, so "1500000" gives "1.500.000".
 */
fun String.addThousandSeparator(): String = Utility.convertToPriceFormatWithoutCurrency(this)

fun Long.toIDR(): String = ViewUtility.convertToPriceFormatCurrency(toString())

/**
 * Renamed on the JVM because this extension and the top-level getString below both compile to
 * getString(int, Context).
 */
@JvmName("getStringOf")
fun @receiver:StringRes Int.getString(context: Context): String = context.getString(this)

fun getString(@StringRes resId: Int, context: Context): String = context.getString(resId)
