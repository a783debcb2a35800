/*
 * Binds the rows of a location list on the owning screen, showing either a province or a district
 * name with a count of listings or projects. One adapter class serves both lists:
 * isDistrictAdapter picks which name field is shown on bind, and which screen callback a row tap
 * or last-item event reaches. The base class drives binding through getViewHolder and
 * bindToHolder, and every row uses the same layout and view type 0.
 */
package com.torvolin.app.preferredLocation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.preferredLocation.PreferredLocation
import com.torvolin.model.api.LocationData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

/**
 * isDistrictAdapter defaults to false, so an adapter built without it acts as the province list.
 */
class PreferredLocationAdapter(val activity: PreferredLocation,
                               val isDistrictAdapter: Boolean = false) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(activity).inflate(R.layout.adapter_preferred_location, parent, false))
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // These casts throw ClassCastException if the holder is not an Item or the row model is
        // not LocationData.
        val item = holder as PreferredLocationAdapter.Item
        data as LocationData
        when (isDistrictAdapter) {
            true -> item.setDistrictData(data)
            false -> item.setProvinceData(data)
        }
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun onLoadMore() {
    }

    /**
     * Only the province adapter reacts when the last item is reached, by asking the screen to
     * remove its loading row. The district branch does nothing.
     */
    override fun onLoadLastItem(position: Int) {
        when (isDistrictAdapter) {
            true -> {
            }
            false -> activity.removeLoadingProvinceAdapter()
        }
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val tvResult: TextView = view.findViewById(R.id.tvResult)

        init {
            clParent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    when (isDistrictAdapter) {
                        // layoutPosition is the row's position in the current layout, and it is
                        // passed to the screen's handler as the index.
                        true -> activity.districtAdapterOnClick(layoutPosition)
                        else -> activity.provinceAdapterOnClick(layoutPosition)
                    }
                }
            })
        }

        fun setProvinceData(data: LocationData) {
            val intentType = activity.intentType
            // A null province leaves the text null, so the row shows no name.
            tvLocation.text = data.province?.let { Utility.convertToCapitalizeFirstLetter(it) }
            tvResult.text = getTotalText(intentType, data)
        }

        fun setDistrictData(data: LocationData) {
            val intentType = activity.intentType
            tvLocation.text = data.district?.let { Utility.convertToCapitalizeFirstLetter(it) }
            tvResult.text = getTotalText(intentType, data)
        }

    }

    /**
     * Only the exact string "listing" selects the listing count. Any other intentType shows
     * total_project. For example, total_listing 12 gives "12 " followed by the listing string
     * resource.
     */
    private fun getTotalText(intentType: String, data: LocationData): String {
        return when (intentType) {
            "listing" -> "${data.total_listing} " + activity.getString(R.string.listing)
            else -> "${data.total_project} " + activity.getString(R.string.project)
        }
    }

}
