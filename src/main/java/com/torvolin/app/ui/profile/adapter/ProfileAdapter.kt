/*
 * Binds each ProfileCommonModel to a hinted text field and reports edits back to the activity. A
 * text watcher attached on each bind waits until typing has paused for 800 ms, then calls
 * saveParamToActivity with the row's position, its parameter key and the final text. Holders are
 * reused, so each bind first detaches the previous watcher and resets the input filters, and only
 * the first row gets a 40-character limit.
 */
package com.torvolin.app.ui.profile.adapter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.torvolin.R
import com.torvolin.app.model.common.profile.ProfileCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.app.ui.profile.ProfileActivityInterface

class ProfileAdapter(private val context: Context, private val listener: ProfileActivityInterface) :
    BaseRecyclerViewAdapter<ProfileCommonModel>()
{
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_profile, parent, false)
        return ProfileItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProfileItem).apply {
            val data = recyclerviewItem[position]
            if (position == 0){
                holder.setMaxText()// length limit only for the first field
            } else {
                // Restores the holder's original filters, because a recycled holder that last
                // showed row 0 would otherwise keep the 40-character limit.
                etField.filters = defaultFilters
            }
            setData(data)
        }
    }
    fun getDataByPosition(position: Int):ProfileCommonModel{
        return  recyclerviewItem[position]
    }

    /**
     * Replaces the stored model without notifying the adapter, so a visible row keeps its current
     * text until it is bound again.
     */
    fun updateData(position: Int, data: ProfileCommonModel){
        recyclerviewItem[position] = data
    }

    inner class ProfileItem(view: View) : RecyclerView.ViewHolder(view) {

        val tilField : TextInputLayout = view.findViewById(R.id.tilField)
        val etField : EditText = view.findViewById(R.id.etField)
        /**
         * Captured once when the holder is created, before any length filter is added, so
         * setMaxText always builds from this base instead of stacking limits.
         */
        val defaultFilters: Array<InputFilter> = etField.filters
        private var textWatcher: TextWatcher? = null

        lateinit var paramKey : String

        fun setData(data: ProfileCommonModel) {

            // Detaching before setText keeps the programmatic text change from triggering a save,
            // and stops a recycled holder from reporting edits under its old position.
            textWatcher?.let { etField.removeTextChangedListener(it) }
            tilField.hint = context.resources.getString(data.title)

            if (data.value.isNotEmpty()){
                etField.setText(data.value)
            } else {
                etField.setText("")
            }

            paramKey = data.keyParam


            // The position is read once at bind time and fixed into the watcher, and paramKey is
            // set just above because the runnable reads it.
            textWatcher = setTextWatcher(layoutPosition)
            etField.addTextChangedListener(textWatcher)

        }

        fun setMaxText(){
            // Keeps the field's own filters and adds a single 40-character limit on each bind.
            etField.filters = defaultFilters + InputFilter.LengthFilter(40)
        }

        private fun setTextWatcher(position: Int): TextWatcher {
            val handler by lazy { Handler() }
            var runnable: Runnable? = null
            return object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                /**
                 * Each keystroke cancels the pending save and pins the holder so it is not
                 * recycled mid-edit. For example, typing "abc" with 300 ms between keys posts and
                 * cancels twice, leaving one save of "abc" 800 ms after the last key.
                 */
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    runnable?.let { handler.removeCallbacks(it) }
                    setIsRecyclable(false)
                }

                override fun afterTextChanged(s: Editable?) {
                    setIsRecyclable(true)
                    runnable = getRunAble(s.toString(), position)
                    val delayMillis: Long = 800
                    runnable?.let { handler.postDelayed(it, delayMillis) }
                }
            }
        }

        fun getRunAble(text: String, position: Int): Runnable {
            // The key is copied when the runnable is built, so a rebind during the 800 ms delay
            // does not change which parameter the pending save uses.
            val key = paramKey
            return Runnable {
                listener.saveParamToActivity(position, key, text)
            }
        }
    }
}
