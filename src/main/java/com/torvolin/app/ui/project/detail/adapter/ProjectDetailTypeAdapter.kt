/*
 * Shows a list of either project units or towers in one shared row layout, chosen by the isUnit
 * flag given at construction. Every row uses rv_item_project_detail_unit and is filled by
 * UnitView.setData, which casts each item to ProjectUnitCommonModel or ProjectTowerCommonModel
 * according to that flag, so the list contents must match it. Row taps go back through
 * OnClickListener: a unit row passes the unit itself, and a tower row passes the tower name and
 * its unit list.
 */
package com.torvolin.app.ui.project.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectTowerCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectUnitCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.setImage
import com.torvolin.extension.visible

class ProjectDetailTypeAdapter<T : BaseCommonModel>(
    private val context: Context,
    private val onClickListener: OnClickListener,
    private val isUnit: Boolean = false
) : BaseRecyclerViewAdapter<T>() {

    /**
     * Both casts are unchecked, so an item of the wrong model type for the isUnit flag throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UnitView<T>).setData(recyclerviewItem[position] as T, onClickListener, isUnit)
    }
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return UnitView<T>(LayoutInflater.from(context).inflate(R.layout.rv_item_project_detail_unit, parent, false))
    }



    class UnitView<T : BaseCommonModel>(view: View) : RecyclerView.ViewHolder(view) {

        // Binds a unit when isUnit is set, otherwise a tower.
        fun setData(data: T, onClickListener: OnClickListener, isUnit: Boolean) {

            if (isUnit) {
                // The bedroom block is made visible only in the unit branch.
                itemView.findViewById<LinearLayout>(R.id.llBedroom).visible()
                val media: MediaCommonModel? = (data as ProjectUnitCommonModel).media?.firstOrNull()
                // ivMedia is set from the first media entry when it exists; with a null or empty list
                // the image view is cleared.
                if (media == null) itemView.findViewById<ImageView>(R.id.ivMedia).setImageDrawable(null)
                media?.run {
                    itemView.findViewById<ImageView>(R.id.ivMedia).setImage(this.media)
                }

                // The bathroom and bedroom values fill the two placeholders of
                // divide_between_two_num, in that order.
                itemView.findViewById<TextView>(R.id.tvBedroom).text = itemView.context.getString(R.string.divide_between_two_num, data.bathroom, data.bedroom)
                itemView.findViewById<TextView>(R.id.tvName).text = data.unitName
                itemView.findViewById<TextView>(R.id.tvDesc1).text = itemView.context.getString(R.string.floor)
                itemView.findViewById<TextView>(R.id.tvValue1).text = data.totalFloor
                itemView.findViewById<TextView>(R.id.tvDesc2).text = itemView.context.getString(R.string.price)
                itemView.findViewById<TextView>(R.id.tvValue2).text = data.convertedPrice

                // Each bind replaces the previous listener, so a recycled row reports the item
                // currently bound to it.
                itemView.setOnClickListener {
                    onClickListener.onUnitClick(data)
                }
            }
            else {
                val project: ProjectTowerCommonModel = (data as ProjectTowerCommonModel)
                val media: MediaCommonModel? = project.media?.firstOrNull()

                // Clearing the image here stops a recycled row from still showing the previous
                // item's picture.
                if (media == null) itemView.findViewById<ImageView>(R.id.ivMedia).setImageDrawable(null)
                media?.run {
                    itemView.findViewById<ImageView>(R.id.ivMedia).setImage(this.media)
                }
                itemView.findViewById<TextView>(R.id.tvName).text = project.name
                itemView.findViewById<TextView>(R.id.tvDesc1).text = itemView.context.getText(R.string.total_unit)
                // Shows the number of units in the tower, for example "3" for three units; a null
                // unit list shows "0".
                itemView.findViewById<TextView>(R.id.tvValue1).text = (project.unit?.size ?: 0).toString()
                itemView.findViewById<TextView>(R.id.tvDesc2).text = itemView.context.getText(R.string.price_range_per_unit)
                // A null price range is shown as "0".
                itemView.findViewById<TextView>(R.id.tvValue2).text = (project.priceRange ?: "0")

                itemView.setOnClickListener {
                    // Either argument may be null, because the tower's name and unit list are
                    // passed through as they are.
                    onClickListener.onTowerClick((data as ProjectTowerCommonModel).name, (data as ProjectTowerCommonModel).unit)
                }
            }
        }
    }

    /**
     * The host supplies this callback, which receives tower taps and unit taps separately.
     */
    interface OnClickListener {
        fun onTowerClick(towerName: String?, unit: List<ProjectUnitCommonModel>?)
        fun onUnitClick(unit: ProjectUnitCommonModel)
    }
}
