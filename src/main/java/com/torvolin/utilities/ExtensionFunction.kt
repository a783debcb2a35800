/*
 * View and text helpers written as member extensions of an open class, so they can be called only
 * inside subclasses or within an instance's scope.
 */
package com.torvolin.utilities

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText

import com.torvolin.R

open class ExtensionFunction {

    fun EditText.getValue() : String {
        return this.text.toString()
    }

    fun View.hideView() {
        visibility = View.GONE
    }

    fun View.showView() {
        visibility = View.VISIBLE
    }

    fun View.inVisibleView() {
        visibility = View.INVISIBLE
    }

    fun EditText.checkValue(): Boolean {

        // Only zero-length text fails and sets the required error, while whitespace such as " "
        // passes.
        return if (this.text.isEmpty()) {
            this.error = this.resources.getString(R.string.required)
            false
        } else {
            true
        }
    }

    fun View.isViewShow() : Boolean {
        return this.visibility == View.VISIBLE
    }

    /**
     * The span is exclusive at both ends, so text later inserted at startIndex or endIndex is not
     * bold.
     */
    fun SpannableStringBuilder.setBold(startIndex: Int, endIndex: Int) = this.setSpan(
        StyleSpan(Typeface.BOLD),
        startIndex, endIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

}
