/*
 * Shows a list of listing filter rows in a RecyclerView and sends the user's edits back to
 * ListingFilterController.View. The row layout depends only on the adapter position: a title, rows
 * the user taps to pick a value, single text inputs, or min/max input pairs. Each row is filled
 * from a FilterModel. Text edits are debounced: every keystroke cancels the pending callback and
 * pins the holder so it cannot be recycled. After the change, the latest value is sent 800 ms
 * later. The data list must therefore follow the fixed position order that getItemViewType
 * expects.
 */
package com.torvolin.app.listing.adapter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.listing.listingFilter.ListingFilter
import com.torvolin.app.listing.listingFilter.ListingFilterController
import com.torvolin.model.app.FilterModel
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

/**
 * The activity acts as both the Context and the source of string resources. The views field
 * receives taps and debounced text values, each tagged with the row's layout position.
 */
class ListingFilterAdapter(private val activity: ListingFilter, private val views: ListingFilterController.View) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getContext(): Context {
        return activity
    }

    /**
     * Any viewType other than TITLE, NO_EDITTEXT or SINGLE_EDITTEXT gets the min/max layout, so
     * DOUBLE_EDITTEXT is the fallback.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TITLE) {
            val view = LayoutInflater.from(activity).inflate(R.layout.rv_item_filter_title, parent, false)
            Title(view)
        } else if (viewType == NO_EDITTEXT) {
            val view = LayoutInflater.from(activity).inflate(R.layout.rv_item_filter_no_edit_text, parent, false)
            NoEditText(view)
        } else if (viewType == SINGLE_EDITTEXT) {
            val view = LayoutInflater.from(activity).inflate(R.layout.rv_item_filter_single_edittext, parent, false)
            SingleEditText(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.rv_item_filter_double_edittext, parent, false)
            DoubleEditText(view)
        }
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // Every item is assumed to be a FilterModel; any other item type throws ClassCastException
        // here.
        val model = data as FilterModel
        when (holder) {
            is Title -> {
                holder.tvTitle.text = activity.resources.getString(model.getResources())
            }
            is NoEditText -> {
                holder.tvSubTitle.text = activity.resources.getString(model.getResources())
                // A null or empty value shows the "all" string instead of a blank.
                if (model.value.isNullOrEmpty()) {
                    holder.tvSelectedValue.text = activity.resources.getString(R.string.all)
                } else {
                    holder.tvSelectedValue.text = model.value
                }
            }
            is SingleEditText -> {
                holder.tvSubTitle.text = activity.resources.getString(model.getResources())
                // Both clear() and setText fire the holder's TextWatcher. Binding therefore also
                // schedules an insertSingleParam call with the bound text (or an empty string) 800
                // ms later.
                if (model.value.isNullOrEmpty()) {
                    holder.etInput.text.clear()
                    holder.etInput.clearFocus()
                } else {
                    holder.etInput.setText(model.value)
                }
            }
            is DoubleEditText -> {
                holder.tvSubTitle.text = activity.resources.getString(model.getResources())
                // Min and max are cleared or filled separately, so one side can be empty while the
                // other keeps a value. Each setText here also runs the formatting watcher.
                if (model.minValue.isNullOrEmpty()) {
                    holder.etMin.text.clear()
                    holder.etMin.clearFocus()
                } else {
                    holder.etMin.setText(model.minValue)
                }
                if (model.maxValue.isNullOrEmpty()) {
                    holder.etMax.text.clear()
                    holder.etMax.clearFocus()
                } else {
                    holder.etMax.setText(model.maxValue)
                }
                // filter type 9 shows price labels instead of width labels
                if (model.typeFilter == 9) {
                    setViewGone(holder.tvWidthMax)
                    setViewGone(holder.tvWidthMin)

                    setViewVisible(holder.tvPriceMax)
                    setViewVisible(holder.tvPriceMin)
                } else {
                    setViewVisible(holder.tvWidthMax)
                    setViewVisible(holder.tvWidthMin)

                    setViewGone(holder.tvPriceMax)
                    setViewGone(holder.tvPriceMin)
                }
            }
        }
    }

    /**
     * The paging, last-item and video hooks from the base class need no work in this adapter.
     */
    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    /**
     * The item data is ignored and only the position decides the row type. For example, position 0
     * gives TITLE, 2 gives NO_EDITTEXT, 5 gives SINGLE_EDITTEXT, and 7 or any later position gives
     * DOUBLE_EDITTEXT.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return when (position) {
            0 -> {
                TITLE
            }
            1,2,3 -> {
                NO_EDITTEXT
            }
            4,5,6 -> {
                SINGLE_EDITTEXT
            }
            else -> {
                DOUBLE_EDITTEXT
            }
        }
    }

    inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    inner class NoEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val tvSelectedValue: TextView = view.findViewById(R.id.tvSelectedValue)

        init {
            // layoutPosition is read at click time, so the controller gets the row's current
            // position rather than the one it had when the holder was created.
            tvSelectedValue.setOnClickListener {
                views.selectFilterField(layoutPosition)
            }
        }
    }

    inner class SingleEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val etInput: EditText = view.findViewById(R.id.etInput)

        init {
            etInput.addTextChangedListener(getTextWatcher())
        }

        /**
         * Each watcher has its own handler and its own pending runnable, captured in the closure.
         * Separate inputs therefore debounce independently. The handler is created lazily on first
         * use in afterTextChanged, on the thread that is editing the text.
         */
        private fun getTextWatcher(): TextWatcher {
            val handler by lazy {
                Handler()
            }
            var runnable: Runnable? = null
            return object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // This undoes the setIsRecyclable(false) from onTextChanged. RecyclerView
                    // counts these calls, so each edit must pair one false with one true to keep
                    // the holder recyclable.
                    setIsRecyclable(true)
                    runnable = getRunAble(s.toString())
                    runnable?.let {
                        handler.postDelayed(it, 800L)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Cancelling the previous runnable means only the last text within 800 ms is
                    // sent. For example, typing "1", "12" and "123" quickly results in a single
                    // insertSingleParam(position, "123").
                    runnable?.let { handler.removeCallbacks(it) }
                    setIsRecyclable(false)
                }

            }
        }

        private fun getRunAble(text: String): Runnable {
            return Runnable {
                // layoutPosition is read when the runnable runs, 800 ms after the edit, not when
                // it was created.
                views.insertSingleParam(layoutPosition, text)
            }
        }
    }

    inner class DoubleEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val etMin: EditText = view.findViewById(R.id.etMin)
        val etMax: EditText = view.findViewById(R.id.etMax)

        val tvPriceMin: TextView = view.findViewById(R.id.tvPriceMin)
        val tvPriceMax: TextView = view.findViewById(R.id.tvPriceMax)
        val tvWidthMin: TextView = view.findViewById(R.id.tvWidthMin)
        val tvWidthMax: TextView = view.findViewById(R.id.tvWidthMax)

        init {
            // The flag routes each field's text to insertMinParam or insertMaxParam.
            etMin.addTextChangedListener(getTextWatcher(etMin, true))
            etMax.addTextChangedListener(getTextWatcher(etMax, false))
        }

        private fun getTextWatcher(
            editText: EditText,
            isMinEditText: Boolean
        ): TextWatcher {
            val handler by lazy {
                Handler()
            }
            var runnable: Runnable? = null
            return object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    setIsRecyclable(true)
                    // Grouping separators are stripped before the value is sent, so "1,250,000" is
                    // sent as "1250000".
                    val value = p0.toString().replace(",", "").replace(".", "")
                    runnable = if (isMinEditText) {
                        getRunAbleMin(value)
                    } else {
                        getRunAbleMax(value)
                    }
                    runnable?.let {
                        handler.postDelayed(it, 800L)
                    }
                    val strLength = value.length
                    // Only 1 to 15 characters are reformatted. An empty field stays empty, and
                    // longer input is left exactly as typed.
                    if(strLength in 1..15) {
                        // detach while reformatting so setText does not re-trigger this watcher
                        editText.removeTextChangedListener(this)
                        // The pending runnable already holds the stripped digits, so this display
                        // formatting does not change what the controller receives.
                        editText.setText(Utility.convertToPriceFormatWithoutCurrency(value))
                        // Without this, the cursor would stay at its old offset and no longer
                        // match the longer formatted text; here it is moved to the end.
                        editText.setSelection(editText.text.length)
                        editText.addTextChangedListener(this)
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    runnable?.let { handler.removeCallbacks(it) }
                    setIsRecyclable(false)
                }
            }
        }

        private fun getRunAbleMin(text: String): Runnable {
            return Runnable {
                // Sends the stripped min value for the row at its position when the runnable runs.
                views.insertMinParam(layoutPosition, text)
            }
        }

        private fun getRunAbleMax(text: String): Runnable {
            return Runnable {
                // Sends the stripped max value for the row at its position when the runnable runs.
                views.insertMaxParam(layoutPosition, text)
            }
        }
    }

    companion object {
        /**
         * These view type values are the ones getItemViewType returns and getViewHolder matches;
         * changing one means keeping both in step.
         */
        val TITLE = 0
        val NO_EDITTEXT = 1
        val SINGLE_EDITTEXT = 2
        val DOUBLE_EDITTEXT = 3
    }
}
