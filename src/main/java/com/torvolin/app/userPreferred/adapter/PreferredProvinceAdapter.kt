/*
 * Shows provinces from BranchData as cards whose selection the user can toggle. Binding sets the
 * name and restyles the row from the item's isSelected flag. A tap flips that flag on the data
 * object itself, restyles the row and reports the row position and the changed item to
 * UserPreferred. The plain Activity supplies context and drawables, while the UserPreferred
 * parameter receives the update.
 */
package com.torvolin.app.userPreferred.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.userPreferred.UserPreferred
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class PreferredProvinceAdapter(private val activity: Activity, val view: UserPreferred)
    :AdapterAdditionalFunction(),ItemAdapterListener
{
    override fun getContext(): Context =  activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(activity).inflate(R.layout.adapter_preferred_province,parent,false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder,
                                  data: BaseRecyclerViewModel,
                                  listData: ArrayList<T>) {
        holder as Item
        (data as BranchData).let {
            val province = it.province
            val isSelected = it.isSelected

            holder.tvProvince.text = province
            // Styling is reapplied on each bind because holders are recycled; otherwise a reused
            // row could keep the previous item's check mark.
            setSelectedOrUnSelectedProvince(isSelected,holder)

            holder.layoutProvince.setOnClickListener {
                // Flipping the flag on the bound object keeps the new state when the row scrolls
                // away and is bound again.
                data.isSelected = !data.isSelected
                setSelectedOrUnSelectedProvince(data.isSelected,holder as Item)
                // layoutPosition is read when the tap happens, so it reflects the row's current
                // place in the list.
                view.updatePreferredProvinceData(holder.layoutPosition,data)
            }
        }
    }


    // Selected rows get the check icon and bold text; unselected rows get the grey-cornered white
    // background and regular text.
    private fun setSelectedOrUnSelectedProvince(isSelected: Boolean,holder: Item){
        if (isSelected){
            holder.ivSelectedProvince.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_check_rounded_color_primary))
            holder.tvProvince.typeface = Typeface.DEFAULT_BOLD
        }else {
            holder.ivSelectedProvince.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.background_rounded_white_corner_grey))
            holder.tvProvince.typeface = Typeface.DEFAULT
        }
    }

    // Every row uses the single view type 200, so one holder class serves the whole list.
    override fun <T> getItemViewType(position: Int, data: T): Int  = 200

    override fun onLoadMore() {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadLastItem(position: Int) {

    }

    private class Item(v:View) : RecyclerView.ViewHolder(v) {
        val layoutProvince: CardView = v.findViewById(R.id.layoutProvince)
        val tvProvince: TextView = v.findViewById(R.id.tvProvince)
        val ivSelectedProvince: ImageView = v.findViewById(R.id.ivSelectedProvince)
    }

}
