/*
 * Shows the chosen location as one or two text rows, with an edit icon on the last row.
 * addNewData(LocationCommonModel, Context) turns a province and district pair into display strings
 * and hands them to the inherited list-based addNewData. Tapping the icon calls the listener's
 * onChangeClick.
 */
package com.torvolin.app.ui.commonAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.general.StringCommonModel
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.gone
import com.torvolin.extension.visible

class LocationSelectedAdapter(val listener: LocationSelectedApterListener) :
    BaseRecyclerViewAdapter<StringCommonModel>() {

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LocationSelectedAdapterItem(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_item_seletected_location, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LocationSelectedAdapterItem).bind(recyclerviewItem[position] as StringCommonModel)
    }

    /**
     * An empty province or district is treated as "all"; the branches below test the province
     * first.
     */
    fun addNewData(newData: LocationCommonModel, context: Context) {

        val district = newData.district
        val province = newData.province
        val dataList = mutableListOf<StringCommonModel>()

        val strAllProvince = context.getString(R.string.all_province)
        val strAllDistrict = context.getString(R.string.all_district)

        // All provinces and all districts
        if (province == "" && district == "") {
            // When both are empty, they collapse into one row that joins the two "all" resource
            // strings with an ampersand.
            dataList.add(StringCommonModel("$strAllProvince & $strAllDistrict"))

            // "Province checked" and "All District" checked
        } else if (province != "" && district == "") {
            dataList.add(StringCommonModel(province))
            dataList.add(StringCommonModel(strAllDistrict))

            // "Province checked", "District checked"
        } else {
            // This branch is reached for any other pair, including an empty province with a set
            // district, which adds an empty first row before the district.
            dataList.add(StringCommonModel(province))
            dataList.add(StringCommonModel(district))
        }
        // Add data to list
        addNewData(dataList)
    }

    /**
     * Lets the host react to the edit icon; the callback carries no position or model.
     */
    interface LocationSelectedApterListener {

        fun onChangeClick()
    }

    inner class LocationSelectedAdapterItem(view: View) : RecyclerView.ViewHolder(view) {
        private val tvLocation = view.findViewById<TextView>(R.id.tvLocation)
        private val ivEdit = view.findViewById<ImageView>(R.id.ivEdit)

        /**
         * Init and update
         */
        fun bind(model: StringCommonModel) {

            tvLocation.text = model.value

            // Init edit icon
            if (layoutPosition == itemCount - 1) {
                // Only the row whose layout position equals the adapter's item count minus one,
                // the last row, shows the icon; every other row hides it, which also resets
                // recycled holders.
                ivEdit.visible()
            } else {
                ivEdit.gone()
            }

            onClick()
        }

        fun onClick() {
            // The listener is set on every bind, replacing the earlier one, and it is attached
            // even while the icon is gone.
            ivEdit.setOnClickListener {
                listener.onChangeClick()
            }
        }
    }


}
