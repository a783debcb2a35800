/*
 * Builds a fixed list of filter rows (one section title, two picker rows, three single number
 * fields and three min/max range fields), seeds their values from the cache map, and binds each
 * row by its view type. Each row's param HashMap is the shared state: it holds the title resource,
 * the request key or keys and the current value, and binding, typing and updateFilterData all read
 * and write it. Typing is debounced with coroutines that wait, then switch to the main thread to
 * store the value and pass a key-to-value map to the listener.
 */
package com.torvolin.app.ui.listing.listingFilter.adapter

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.filter.FilterCommonModel
import com.torvolin.app.ui.commonAdapter.FilterAdapter
import com.torvolin.app.ui.commonViewHolder.FilterHolder
import com.torvolin.extension.addThousandSeparator
import com.torvolin.extension.getString
import com.torvolin.extension.gone
import com.torvolin.extension.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The cache is read only while the rows are built, under the keys category, condition, bedroom,
 * bathroom and totalfloor.
 */
class ListingFilterAdapter(
    context: Context,
    private val listener: ListingFilterAdapterListener,
    private val cache: HashMap<String, Any>
): FilterAdapter(){

    companion object{
        val CATEGORY = 1
        val CONDITION = 2
    }

    /**
     * Item type of the title row, so 0 is never matched by findDataByType for the other rows.
     */
    var SPECIFICATION = 0
        private set
    val BEDROOM = 3
    val BATHROOM = 4
    val TOTAL_FLOOR = 5
    val BUILDING_AREA = 6
    val LAND_AREA = 7
    val PRICE = 8

    /**
     * The view type picks the binder: -3 title, -4 picker, -5 single field, -6 range; any other
     * type binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = recyclerviewItem[position] as FilterCommonModel
        when(data.recyclerViewViewType){

            -3 -> titleHolder(holder, data)

            -4 -> noEditTextHolder(holder, data)

            -5 -> singleEditText(holder, data)

            -6 -> doubleEditText(holder, data)
        }
    }

    private fun titleHolder(holder: RecyclerView.ViewHolder, data: FilterCommonModel) {
        (holder as FilterHolder.TitleHolder).tvTitle.text = getTitleFromFilterModelParams(data.param,
            holder.itemView.context)
    }

    private fun noEditTextHolder(holder: RecyclerView.ViewHolder, data: FilterCommonModel) {
        val item = holder as FilterHolder.NoEditTextHolder
        // A row with no stored value shows empty text.
        val value = (data.param["value"] ?: "")
        item.tvSubTitle.text = getTitleFromFilterModelParams(data.param, holder.itemView.context)
        item.tvSelectedValue.text = value.toString()
        // Only the category and condition rows get a click handler, which hands the choice to the
        // listener; the picked value comes back through updateFilterData.
        when(data.itemType){
            CATEGORY -> {
                item.tvSelectedValue.setOnClickListener {
                    listener.onClickCategory()
                }
            }

            CONDITION -> {
                item.tvSelectedValue.setOnClickListener {
                    listener.onClickCondition()
                }
            }
        }
    }

    private fun singleEditText(holder: RecyclerView.ViewHolder, data: FilterCommonModel) {
        val item = holder as FilterHolder.SingleEditTextHolder
        val value = (data.param["value"])
        item.tvSubTitle.text = getTitleFromFilterModelParams(data.param, holder.itemView.context)

        // Each job waits one second on the IO dispatcher, then on the main thread stores the raw
        // text as the row value and reports it. Blank text gives an empty map, so the listener
        // gets no entry for this key.
        fun createJob(newInputValue: String): Job {
            return CoroutineScope(Dispatchers.IO).launch {
                // wait until the user stops typing before applying the filter
                delay(1000L)
                val result = hashMapOf<String, Any>()
                if (newInputValue.isNotBlank()){
                    result[data.param["key"] as String] = newInputValue
                }
                withContext(Dispatchers.Main) {
                    data.param["value"] = newInputValue
                    listener.updateFilterParameter(result)
                }
            }
        }

        (item.etInput.tag as? TextWatcher)?.let { item.etInput.removeTextChangedListener(it) }
        // The watcher left by an earlier bind is detached just above, so restoring the stored text
        // here starts no job.
        value?.let {
            item.etInput.setText(value.toString())
        }

        // The job is shared by every keystroke of this bind: each change cancels the pending one,
        // so typing "1" then "2" within a second reports only "12".
        var job: Job? = null
        val watcher = object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                val input = p0.toString()
                job?.cancel()
                job = createJob(input)
            }
        }
        item.etInput.addTextChangedListener(watcher)
        // The tag keeps the watcher so the next bind of this recycled holder can remove it.
        item.etInput.tag = watcher
    }

    private fun doubleEditText(holder: RecyclerView.ViewHolder, data: FilterCommonModel) {
        val item = holder as FilterHolder.DoubleEditTextHolder
        item.tvSubTitle.text = getTitleFromFilterModelParams(data.param, holder.itemView.context)
        // Waits two seconds, then reads the current bounds; a missing bound becomes -1, which both
        // checks below treat as no bound.
        fun createJobForDoubleEditText(key: String, value: String): Job {
            return CoroutineScope(Dispatchers.IO).launch {
                // wait until the user stops typing before applying the filter
                delay(2000L)

                val maxValue = (data.param["max_value"] as Number? ?: -1).toLong()
                val minValue = (data.param["min_value"] as Number? ?: -1).toLong()

                withContext(Dispatchers.Main) {

                    // Blank input removes the upper bound, text that is not a whole number leaves
                    // it unchanged, and a value below the lower bound shows a toast and keeps the
                    // old one. With a minimum of 500, typing 300 is rejected.
                    fun setMaxValue() {
                        if (value.isNotBlank()){
                            val parsedValue = value.toLongOrNull() ?: return
                            if (parsedValue < minValue  && minValue != -1L){
                                val errorMsg = String.format(getString(com.torvolin.R.string.maximal_value_less_than_minimal_value_error,
                                    holder.itemView.context), item.tvSubTitle.text)
                                Toast.makeText(holder.itemView.context, errorMsg, Toast.LENGTH_SHORT).show()
                            } else {
                                data.param[key] = parsedValue
                            }
                        }else{
                            data.param.remove(key)
                        }
                    }

                    // Mirrors setMaxValue: with a maximum of 1000, a minimum of 2000 is rejected
                    // with a toast.
                    fun setMinValue(){
                        if (value.isNotBlank()){
                            val parsedValue = value.toLongOrNull() ?: return
                            if (parsedValue > maxValue  && maxValue != -1L){
                                val errorMsg = String.format(getString(com.torvolin.R.string.minimal_value_greater_than_maximal_values_error,
                                    holder.itemView.context), item.tvSubTitle.text)
                                Toast.makeText(holder.itemView.context, errorMsg, Toast.LENGTH_SHORT).show()
                            } else {
                                data.param[key] = parsedValue
                            }
                        }else{
                            data.param.remove(key)
                        }
                    }

                    // Sends whichever bounds are stored under the row's request keys, so after a
                    // rejected entry the listener still gets the bounds that were kept.
                    fun updateListener(){
                        val result = hashMapOf<String, Any>()
                        data.param["max_value"]?.let {
                            result[data.param["max_key"] as String] = it
                        }
                        data.param["min_value"]?.let {
                            result[data.param["min_key"] as String] = it
                        }

                        listener.updateFilterParameter(result)
                    }

                    // The field keys double as the param keys that hold the bounds, so any key
                    // other than "max_value" is handled as the minimum.
                    if (key == "max_value"){
                        setMaxValue()
                    }else{
                        setMinValue()
                    }
                    updateListener()

            }}
        }

        fun attachJob(editext: EditText, key: String) {
            (editext.tag as? TextWatcher)?.let { editext.removeTextChangedListener(it) }
            // A stored bound is shown with thousand separators; a missing one clears the field.
            editext.setText((data.param[key] as Number?)?.toString()?.addThousandSeparator() ?: "")
            var job: Job? = null
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // The watcher detaches itself while it rewrites the text, otherwise its own
                    // setText would call afterTextChanged again without end.
                    editext?.removeTextChangedListener(this)
                    // "." is treated as the thousands mark and stripped, so the job gets bare
                    // digits while the field shows the reformatted text.
                    val value = p0.toString().replace(".", "")
                    val parsedValue = value.addThousandSeparator()
                    editext?.setText(parsedValue)
                    // The rewritten text is longer than what was typed, so the cursor is moved
                    // back to its end.
                    editext?.setSelection(parsedValue.length)
                    editext?.addTextChangedListener(this)
                    // The previous job is cancelled before the next one starts, so its 2 s delay
                    // cannot finish and write a stale bound.
                    job?.cancel()
                    job = createJobForDoubleEditText(key, value)
                }

            }
            editext.addTextChangedListener(watcher)
            editext.tag = watcher
        }

        // Area fields show the width labels and take whole numbers, as the bounds are parsed as
        // whole numbers and "." is the thousands mark. Price shows the price labels and accepts a
        // sign.
        if (data.itemType == BUILDING_AREA || data.itemType == LAND_AREA){
            item.tvPriceMax.gone()
            item.tvPriceMin.gone()
            item.tvWidthMax.visible()
            item.tvWidthMin.visible()
            item.etMax.inputType = InputType.TYPE_CLASS_NUMBER
            item.etMin.inputType = InputType.TYPE_CLASS_NUMBER
        }else if (data.itemType == PRICE){
            item.tvPriceMax.visible()
            item.tvPriceMin.visible()
            item.tvWidthMax.gone()
            item.tvWidthMin.gone()
            item.etMax.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            item.etMin.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        }

        // Both fields share this row's param map, so each one's check sees the bound the other has
        // stored.
        attachJob(item.etMax, "max_value")
        attachJob(item.etMin, "min_value")

    }

    /**
     * Returns the index of the first row with that item type, or -1.
     */
    private fun findDataByType(type: Int): Int{
        recyclerviewItem.forEachIndexed { index, obj ->
            if ((obj as FilterCommonModel).itemType == type) return index
        }
        return -1
    }

    /**
     * Used after a picker choice: only the "value" entry of the map is copied into the row, then
     * every row is rebound and that row's value is reported under its key.
     */
    fun updateFilterData(hashMap: HashMap<String, Any>, filterType: Int){
        val index = findDataByType(filterType)
        if (index != -1){
            val value = hashMap["value"]
            value?.let {
                (recyclerviewItem[index] as FilterCommonModel).param["value"] = value
            }
        }

            notifyDataSetChanged()
            val result: HashMap<String, Any> = hashMapOf()
            val param = (recyclerviewItem[index] as FilterCommonModel).param
            param["value"]?.let {
                result[param["key"] as String] = it
            }
            listener.updateFilterParameter(result)
    }

    /**
     * Rows are created fresh each time; range rows carry separate max and min request keys instead
     * of one key, and the title row has none.
     */
    private fun generateFilterData(context: Context): List<FilterCommonModel>{
        val specification = FilterCommonModel(
            -3,
            SPECIFICATION,
            hashMapOf(
                "title" to R.string.specification_listing
            )
        )
        val category = FilterCommonModel(
            -4,
            CATEGORY,
            hashMapOf(
                "title" to R.string.category,
                "key" to "category"
            )
        )
        val condition = FilterCommonModel(
            -4,
            CONDITION,
            hashMapOf(
                "title" to R.string.condition,
                "key" to "condition"
            )
        )

        val bathroom = FilterCommonModel(
            -5,
            BATHROOM,
            hashMapOf(
                "title" to R.string.bathroom,
                "key" to "bathroom"
            )
        )

        val bedroom = FilterCommonModel(
            -5,
            BEDROOM,
            hashMapOf(
                "title" to R.string.bedroom,
                "key" to "bedroom"
            )
        )

        val totalFloor = FilterCommonModel(
            -5,
            TOTAL_FLOOR,
            hashMapOf(
                "title" to R.string.total_floor,
                "key" to "totalfloor"
            )
        )

        val buildingArea = FilterCommonModel(
            -6,
            BUILDING_AREA,
            hashMapOf(
                "title" to R.string.building_area,
                "max_key" to "buildwidth_max",
                "min_key" to "buildwidth_min"
            )
        )

        val landArea = FilterCommonModel(
            -6,
            LAND_AREA,
            hashMapOf(
                "title" to R.string.land_area,
                "max_key" to "landwidth_max",
                "min_key" to "landwidth_min"
            )
        )

        val price = FilterCommonModel(
            -6,
            PRICE,
            hashMapOf(
                "title" to R.string.price,
                "max_key" to "pmax",
                "min_key" to "pmin"
            )
        )

        // List order is display order: title, pickers, numeric fields, then ranges.
        val result = listOf(specification, category, condition, bathroom, bedroom, totalFloor, buildingArea, landArea, price)

        // Works on the new list, because recyclerviewItem is still empty while this runs.
        fun List<FilterCommonModel>.indexOfItemType(type: Int): Int{
            this.forEachIndexed { index, obj ->
                if (obj.itemType == type) return index
            }
            return -1
        }

        // Category and condition fall back to the "all" string, so they always show text and their
        // first report carries it.
        fun setCategoryParam(){
            val value = cache["category"] ?: getString(R.string.all, context)
            val index = result.indexOfItemType(CATEGORY)
            if (index != -1){
                result[index].param["value"] = value
            }
        }

        fun setConditionParam(){
            val value = cache["condition"] ?: getString(R.string.all, context)
            val index = result.indexOfItemType(CONDITION)
            if (index != -1){
                result[index].param["value"] = value
            }
        }

        // Numeric rows take a cached value only when one exists, leaving the field empty
        // otherwise.
        fun setDataFromCache(key: String, itemType: Int){
            val value = cache[key]
            val index = result.indexOfItemType(itemType)
            if (index != -1 && value != null){
                result[index].param["value"] = value
            }
        }

        setCategoryParam()
        setConditionParam()
        setDataFromCache("bedroom", BEDROOM)
        setDataFromCache("bathroom", BATHROOM)
        setDataFromCache("totalfloor", TOTAL_FLOOR)


        return result
    }

    /**
     * Must stay below the property declarations: generateFilterData reads BEDROOM and the other
     * types, which would still be 0 if this block ran first.
     */
    init {
        addNewData(generateFilterData(context))
    }

    /**
     * The "title" entry holds a string resource id; a row without one gets empty text.
     */
    private fun getTitleFromFilterModelParams(params: HashMap<String, Any>, context: Context): String{
        return (params["title"] as Int?)?.let { getString(it, context) } ?: ""
    }


    interface ListingFilterAdapterListener{
        fun onClickCategory()
        fun onClickCondition()
        /**
         * Receives a map of request key to value, which may be empty when a field is cleared.
         */
        fun updateFilterParameter(params: HashMap<String, Any>)
    }
}
