/*
 * Binds the cells of ProjectType's grid, drawing ProjectUnitData or ProjectTowerData into the
 * single adapter_project_type layout. bindToHolder branches on the runtime type. Both branches
 * load the first media entry as the cover or clear it, then set the name. Only units fill in the
 * price. All cells report one view type, and the paging and video callbacks are empty.
 */
package com.torvolin.app.newProjectDetail.projectType.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.newProjectDetail.projectType.ProjectType
import com.torvolin.model.api.ProjectTowerData
import com.torvolin.model.api.ProjectUnitData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ProjectTypeAdapter(private val activity: ProjectType) : ItemAdapterListener {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(activity).inflate(R.layout.adapter_project_type, parent, false))
    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    /**
     * The unit check comes first. Data of any other type leaves the recycled holder's views as
     * they were.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val view = holder as Item

        if (data is ProjectUnitData)
        {
            val projectType: ProjectUnitData = data
            val projectImageList = projectType.media

            if (!projectImageList.isNullOrEmpty()) {
                // Only the first media entry becomes the cover. With a null or empty list, ivCover
                // is cleared.
                val imgUrl = projectImageList[0].media
                ImageUtility.setImage(activity, imgUrl, view.ivCover)
            } else {
                view.ivCover.setImageDrawable(null)
            }

            view.tvType.text = projectType.unitname
            // The fixed prefix is joined to price_format, so "250.000" shows as "Rp. 250.000", and
            // a null value shows as "Rp. null".
            view.tvPrice.text = "Rp. ${projectType.price_format}"
        }else if(data is ProjectTowerData){
            val projectType: ProjectTowerData = data
            val projectImageList = projectType.media

            if (!projectImageList.isNullOrEmpty()) {
                // Same rule as for units: only index 0 is used, and a null or empty list clears
                // ivCover.
                val imgUrl = projectImageList[0].media
                ImageUtility.setImage(activity, imgUrl, view.ivCover)
            } else {
                view.ivCover.setImageDrawable(null)
            }

            view.tvType.text = projectType.name
        }

    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // A single constant means every cell reuses the Item holder type.
        return 200
    }

    override fun getContext(): Context {
        return activity
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    /**
     * Looks up the three views once per holder so that binding does no further searches.
     */
    private inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        val tvType: TextView = itemView.findViewById(R.id.tvType)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    }
}
