/*
 * Shows each LocationData entry as a removable "selected area" row, through the shared
 * ItemAdapterListener contract, with the Project activity as both context and callback target. A
 * row shows the province if it has one, otherwise the district, and hides itself when neither is
 * set. Tapping close clears the matching preferred value in SessionManager, hides the row and
 * calls the activity's changeLocation. The video-item hook, load-more and last-item callbacks do
 * nothing, and every item reports the same view type.
 */
package com.torvolin.app.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.project.Project
import com.torvolin.model.api.LocationData
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class ProjectSelectedAreaAdapter(private val activity: Project) : ItemAdapterListener {

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.view_selected_area, parent, false)
        return Item(itemView)
    }

    /**
     * Province takes precedence over district for both display and removal; for example, an entry
     * with both set shows, and on close removes, only the province.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val item = holder as Item
        data as LocationData
        val province = data.province
        val district = data.district
        // The row is made visible again before the checks because a recycled holder may still be
        // GONE from an earlier empty entry or close tap.
        item.clParent.visibility = View.VISIBLE
        when {
            Utility.checkStringIsNotNull(province) -> {
                item.tvSelectedArea.text = province
            }
            Utility.checkStringIsNotNull(district) -> {
                item.tvSelectedArea.text = district
            }
            else -> {
                item.clParent.visibility = View.GONE
            }
        }
        // The listener uses the province and district from this bind. With neither set it removes
        // nothing from SessionManager, but it still hides the row and calls changeLocation.
        item.clClose.setOnClickListener {
            when {
                Utility.checkStringIsNotNull(province) -> {
                    SessionManager.removePreferredProvince()
                }
                Utility.checkStringIsNotNull(district) -> {
                    SessionManager.removePreferredDistrict()
                }
            }
            (holder as Item).clParent.visibility = View.GONE
            activity.changeLocation()
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every item returns type 200, so getViewHolder ignores viewType and always inflates
        // view_selected_area.
        return 200
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        // DO NOTHING
    }

    override fun onLoadMore() {
        // DO NOTHING
    }

    override fun onLoadLastItem(position: Int) {
        // DO NOTHING
    }

    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val clParent: ConstraintLayout = itemView.findViewById(R.id.clParent)
        val tvSelectedArea: TextView = itemView.findViewById(R.id.tvSelectedArea)
        val clClose: ConstraintLayout = itemView.findViewById(R.id.clClose)
    }
}
