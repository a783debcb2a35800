/*
 * Open base class whose helpers adapters inherit: a required-field check for EditText, reading its
 * text, and visibility setters and a check for View.
 */
package com.torvolin.utilities.recyclerView

import android.view.View
import android.widget.EditText
import com.torvolin.R

open class AdapterAdditionalFunction {
    /**
     * Only empty text fails, so text made only of spaces passes; a failure also sets the field's
     * error message.
     */
    fun EditText.checkValue(): Boolean {
        return if (this.text.isEmpty()) {
            this.error = resources.getString(R.string.field_is_required)
            false
        } else {
            true
        }
    }

    fun EditText.getValue(): String {
        return this.text.toString()
    }

    /**
     * Each extension compiles to a method that takes the view as its first argument, so these
     * wrappers need other JVM names to avoid clashing signatures.
     */
    @JvmName("setViewVisibleOf")
    fun setViewVisible(view: View) = view.setViewVisible()

    @JvmName("setViewGoneOf")
    fun setViewGone(view: View) = view.setViewGone()

    fun View.setViewVisible() {
        this.visibility = View.VISIBLE
    }

    fun View.setViewGone() {
        this.visibility = View.GONE
    }

    fun View.isViewShow(): Boolean {
        return this.visibility == View.VISIBLE
    }

    fun View.setViewInvisible() {
        this.visibility = View.INVISIBLE
    }
}
