/*
 * Binds location entries as removable rows in a list, each showing a province or district name
 * beside a close control. The recycler adapter calls getViewHolder to inflate a row and
 * bindToHolder to fill it. Tapping close removes the matching saved preference through
 * SessionManager, then calls the listener's onChangeLocation so the caller can react. The
 * load-more, last-item and video callbacks do nothing here.
 */
package com.torvolin.app.listing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.listing.Listing
import com.torvolin.model.api.LocationData
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class SelectedAreaAdapter(private val activity: Listing, private val listener: ListingAdapter.ListingAdapterListener) : ItemAdapterListener {

    override fun onLoadLastItem(position: Int) {

    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_selected_area, parent, false)
        return Item(view)

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    /**
     * Every position gets the same constant, so all rows share one view type and the single Item
     * holder.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val item = holder as Item
        val locationData = data as LocationData
        val province = locationData.province
        val district = locationData.district

        // Visibility is reset first because a recycled holder may still be GONE from an earlier
        // entry that had neither name.
        item.clParent.visibility = View.VISIBLE
        // Province wins over district: an entry holding both shows the province, and its close
        // control removes only the preferred province.
        when {
            Utility.checkStringIsNotNull(province) -> item.tvSelectedArea.text = province
            Utility.checkStringIsNotNull(district) -> item.tvSelectedArea.text = district
            else -> item.clParent.visibility = View.GONE
        }

        // The listener captures this row's province and district, so each close control clears the
        // preference its own row displayed before notifying the listener.
        item.clClose.setOnClickListener {
            when {
                Utility.checkStringIsNotNull(province) -> SessionManager.removePreferredProvince()
                Utility.checkStringIsNotNull(district) -> SessionManager.removePreferredDistrict()
            }
            listener.onChangeLocation()
        }
    }

    override fun onLoadMore() {

    }

    override fun getContext(): Context {
        return activity
    }

    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        val tvSelectedArea: TextView = view.findViewById(R.id.tvSelectedArea)
        val clClose: ConstraintLayout = view.findViewById(com.torvolin.R.id.clClose)
    }
}
