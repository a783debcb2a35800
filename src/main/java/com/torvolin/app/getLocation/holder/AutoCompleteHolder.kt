/*
 * Supplies the single row type for a RecyclerView adapter that shows place suggestions: it
 * inflates an address row, fills both address lines from a GoogleMapModel, and reports a tap back
 * to the owning screen by place id. The same parent object both provides the Context, through a
 * cast, and receives selections, so it must be a Context that also implements HolderToParent. The
 * paging and scroll callbacks are left empty.
 */
package com.torvolin.app.getLocation.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.getLocation.GetLocationInterface
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class AutoCompleteHolder(private val parent: GetLocationInterface.HolderToParent) :
    ItemAdapterListener {

    override fun getContext(): Context {
        // A parent that is not a Context makes this cast throw ClassCastException.
        return parent as Context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.rv_item_auto_complete_location, parent, false)
        return AutoCompleteItem(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        val item = holder as AutoCompleteItem
        // Every item bound here must be a GoogleMapModel, or the cast throws.
        val model = data as GoogleMapModel

        item.tvPrimaryAddress.text = model.primaryAddress
        item.tvSecondaryAddress.text = model.secondaryAddress

        // setOnClickListener replaces any earlier listener, so a recycled row always reports the
        // item it currently shows.
        item.clParent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // placeId must be non-null by the time the row is tapped, since the !! throws
                // otherwise.
                parent.onItemAutoCompleteSelected(data.placeId!!)
            }
        })
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position returns the same view type, so all rows share one layout.
        return 200
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onLoadMore() {
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    inner class AutoCompleteItem(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvPrimaryAddress: TextView = view.findViewById(R.id.tvPrimaryAddress)
        val tvSecondaryAddress: TextView = view.findViewById(R.id.tvSecondaryAddress)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)
    }
}
