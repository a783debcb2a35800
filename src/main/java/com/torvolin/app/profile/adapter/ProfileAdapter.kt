/*
 * Binds profile rows into a RecyclerView as editable text fields and hands edits back to the
 * Profile activity. Each bind sets the hint from the row's title resource, gives only the row at
 * position 0 a 40-character limit, detaches the old text watcher, fills the field and then
 * attaches a fresh watcher tied to the row's key. The watcher waits for a pause in typing, then
 * calls the activity's saveParamToActivity with the position, key and text.
 */
package com.torvolin.app.profile.adapter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.torvolin.R
import com.torvolin.app.profile.Profile
import com.torvolin.model.app.ProfileModel
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class ProfileAdapter(
    private var activity: Profile
) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val input = LayoutInflater.from(activity).inflate(R.layout.rv_item_profile, parent, false)
        return Item(input)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        holder as Item
        data as ProfileModel
        holder.tilField.hint = activity.resources.getString(data.title)
        // Removes this holder's own length filter by identity first, so a recycled holder that
        // once showed row 0 does not keep the limit on another row, and rebinding row 0 does not
        // add it twice.
        holder.etField.filters = holder.etField.filters.filter { it !== holder.nameLengthFilter }.toTypedArray()
        if (holder.layoutPosition == 0) holder.setNameMaxLength()
        // The previous row's watcher is detached before the field shows this row's value.
        holder.textWatcher?.let { holder.etField.removeTextChangedListener(it) }
        holder.etField.setText(data.getValue())
        // The watcher is attached only after setText, so the bound value is not saved back as if
        // it were typed.
        holder.setKeyParam(data.keyParam)
    }

    /**
     * Every row uses the same layout, so one fixed view type serves all positions.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    inner class Item(inflate: View) : RecyclerView.ViewHolder(inflate) {
        lateinit var paramKey: String
        var textWatcher: TextWatcher? = null
        val nameLengthFilter = InputFilter.LengthFilter(40)
        val tilField: TextInputLayout = itemView.findViewById(R.id.tilField)
        val etField: EditText = itemView.findViewById(R.id.etField)

        fun setKeyParam(keyParam: String) {
            this.paramKey = keyParam
            val watcher = setTextWatcher(layoutPosition)
            textWatcher = watcher
            etField.addTextChangedListener(watcher)
        }

        fun setNameMaxLength() {
            etField.filters = etField.filters.plus(nameLengthFilter)
        }

        // Saves the field value 800 ms after the last edit; further typing cancels the pending save.
        private fun setTextWatcher(position: Int): TextWatcher {
            // Each watcher has its own lazily created handler on the current thread's looper and
            // its own pending runnable, so it cancels only its own save.
            val handler: Handler by lazy { Handler() }
            var runnable: Runnable? = null

            return object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    setIsRecyclable(true)
                    runnable = getRunAble(s.toString(), position)
                    if (runnable != null) {
                        handler.postDelayed(runnable!!, 800)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                /**
                 * Each change cancels the pending save and pins the holder, and afterTextChanged
                 * unpins it and posts a new save; typing 'a' then 'b' within 800 ms drops the save
                 * of 'a', so only 'ab' is saved.
                 */
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable!!)
                    }
                    setIsRecyclable(false)
                }
            }
        }

        fun getRunAble(s: String, position: Int): Runnable? {
            val key = paramKey
            return Runnable {
                // The text, position and key are fixed when the runnable is built.
                activity.saveParamToActivity(position, key, s)
            }
        }
    }

    /**
     * Paging, video-position and last-item callbacks do nothing for this list.
     */
    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadLastItem(position: Int) {}
}
