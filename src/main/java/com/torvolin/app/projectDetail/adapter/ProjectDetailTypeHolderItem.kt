/*
 * Binds the rows of a list of project units or towers, each with a cover image and a title, and
 * opens a further screen when a row is tapped. bindToHolder branches on the runtime class of the
 * bound model. A ProjectUnitData row gets its own click listener, which opens
 * ProjectViewTypeDetail with that unit. A ProjectTowerData row keeps the listener set when the
 * holder is created, which acts only when the adapter's type equals
 * ProjectDetailController.TOWER_CLUSTER; goToType then opens ProjectViewType with the whole
 * projectData and the tapped position.
 */
package com.torvolin.app.projectDetail.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.projectDetail.ProjectDetailController
import com.torvolin.app.projectDetail.projectViewType.ProjectViewType
import com.torvolin.app.projectDetail.projectViewType.ProjectViewTypeDetail
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.ProjectTowerData
import com.torvolin.model.api.ProjectUnitData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

/**
 * type decides whether the holder's default click listener does anything; projectData is read only
 * by goToType and may be null.
 */
class ProjectDetailTypeHolderItem(private val context: Context, val type: Int, private val projectData: ProjectData?= null): ItemAdapterListener {
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProjectTypeItem(
            LayoutInflater.from(context).inflate(
                R.layout.rv_item_project_detail_type_item,
                parent,
                false
            )
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        (holder as ProjectTypeItem).run {
            when(data){
                is ProjectUnitData -> {
                    // Only the first media entry becomes the cover; with null or empty media no
                    // image call is made for the row.
                    if(!data.media.isNullOrEmpty()){
                        ImageUtility.setImage(context, data.media!![0].media, ivCover)
                    }
                    tvTitle.text = data.unitname
                    // setOnClickListener replaces the listener installed in ProjectTypeItem's
                    // init, so unit rows open the unit detail whatever the adapter's type is.
                    holder.itemView.setOnClickListener { goToDetailType(data) }
                }
                is ProjectTowerData -> {
                    if (!data.media.isNullOrEmpty()){
                        ImageUtility.setImage(context, data.media!![0].media, ivCover)
                    }
                    tvTitle.text = data.name
                }
            }
        }

    }

    /**
     * Every row reports view type 1, so all rows share the single ProjectTypeItem layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = 1

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {}

    fun goToType(position: Int){
        val intent = Intent(context, ProjectViewType::class.java)
        // The cast lets the nullable ProjectData go into the Intent as a Parcelable extra; a null
        // projectData is passed as a null "data" extra.
        intent.putExtra("data", projectData as Parcelable?)
        intent.putExtra("position", position)
        context.startActivity(intent)
    }

    private fun goToDetailType(data: ProjectUnitData){
        val intent = Intent(context, ProjectViewTypeDetail::class.java)
        intent.putExtra("data", data as Parcelable)
        context.startActivity(intent)
    }

    inner class ProjectTypeItem(view: View): RecyclerView.ViewHolder(view){
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        init {
            view.setOnClickListener {
                // layoutPosition is read at tap time and sent as the "position" extra; for
                // example, the third row sends 2.
                if (type == ProjectDetailController.TOWER_CLUSTER) goToType(layoutPosition)
            }
        }

    }

    override fun getContext(): Context = context
}
