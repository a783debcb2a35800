/*
 * Keeps a text field's value within a numeric range by checking what the text would become after
 * each edit. Each constructor fills either the Long pair or the Double pair. isDouble chooses
 * which pair filter reads, so the Double constructor needs isDouble set to true.
 */
package com.torvolin.utilities

import android.text.InputFilter
import android.text.Spanned

class InputFilterMinMax() : InputFilter {

    private var min:Long? = null
    private var max:Long? = null
    private var minDouble:Double? = null
    private var maxDouble:Double? = null
    private var isDouble = false

    /**
     * Throws NumberFormatException if either string is not a whole number.
     */
    constructor(min: String, max: String) : this() {
        this.min = min.toLong()
        this.max = max.toLong()
    }

    constructor(min:Long, max:Long) : this() {
        this.min = min
        this.max = max
    }

    constructor(min:Double, max:Double, isDouble:Boolean)  : this() {
        this.minDouble = min
        this.maxDouble = max
        this.isDouble = isDouble
    }

    /**
     * Splices source[start, end) into dest in place of dest[dstart, dend) and parses the result.
     * Returning null keeps the edit, and returning an empty string drops it. For example, with a
     * range of 1..100, dest "12" plus a typed "3" at the end gives "123", which is out of range,
     * so the keystroke is discarded.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            if (isDouble){
                val input = (dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend)).toDouble()
                if (isInRangeDouble(minDouble!!, maxDouble!!, input)) {
                    return null
                }
            }else{
                val input = (dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend)).toLong()
                if (isInRange(min!!, max!!, input)) {
                    return null
                }
            }
        } catch (nfe: NumberFormatException) {
            // Not a number: the input is rejected below
        }
        return ""
    }

    /**
     * Bounds may be given in either order, and both ends are inclusive, so (100, 1) accepts both 1
     * and 100.
     */
    private fun isInRange(a: Long, b: Long, c: Long): Boolean {
        return if (b > a) c in a..b else c in b..a
    }

    private fun isInRangeDouble(a: Double, b: Double, c: Double): Boolean {
        return if (b > a){
            c >= a && c <= b
        } else{
            c >= b && c <= a
        }
    }
}
