/*
 * Builds and binds the rows of a menu list on the project detail screen, through the
 * ItemAdapterListener callbacks that a shared recycler helper calls. getViewHolder inflates an
 * Item, and tapping that Item hands its position to the controller view. bindToHolder fills each
 * row from a ProjectDetailMenuModel, tinting the icon by the selected flag and either showing the
 * label or fading it out by the textVisible flag. The holder keeps the label state last asked for,
 * and both the delayed fade and its end callback read it, so a row shown again in the meantime
 * keeps its label.
 */
package com.torvolin.app.projectDetail.adapter

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.projectDetail.ProjectDetailController
import com.torvolin.model.app.ProjectDetailMenuModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectDetailMenuAdapter(private val activity: Activity, val views: ProjectDetailController.View): ItemAdapterListener {

    /**
     * Holds the views of one menu row; textVisible is the label state last asked for by
     * bindToHolder, and it outlives any fade started for an earlier binding.
     */
    inner class Item(view: View): RecyclerView.ViewHolder(view){
        val llParent: LinearLayoutCompat = view.findViewById(R.id.llParent)
        val ivIcon : ImageView = view.findViewById(R.id.ivIcon)
        val tvName : TextView = view.findViewById(R.id.tvName)
        var textVisible = true
        init {
            llParent.setOnClickListener {
                // layoutPosition is read at click time, so the index passed is the row's current
                // place in the layout rather than the one it had when bound.
                views.onProjectMenuClicked(layoutPosition)
            }
        }
    }

    override fun getContext(): Context = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Item(LayoutInflater.from(activity).inflate(R.layout.adapter_project_detail_menu, parent, false))

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item).run {
            val detail = data as ProjectDetailMenuModel
            // menu and icon are resource ids: the name is looked up as a string resource and the
            // icon as a drawable resource.
            tvName.text = activity.getString(detail.menu)
            ivIcon.setImageResource(detail.icon)
            changeTextVisibility(detail.textVisible, this)
            changeMenuColor(detail, this)
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int = 0

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {}

    private fun changeMenuColor(data: ProjectDetailMenuModel, holder: Item){
        // SRC_IN keeps the icon's shape and replaces its colour, light blue when selected and
        // black otherwise; both branches set a filter, so a recycled row never keeps the previous
        // tint.
        if(data.selected) holder.ivIcon.setColorFilter(
            ContextCompat.getColor(activity, R.color.light_blue_500), PorterDuff.Mode.SRC_IN)
        else{
            holder.ivIcon.setColorFilter(
                ContextCompat.getColor(activity, R.color.black), PorterDuff.Mode.SRC_IN)
        }
    }

    private fun changeTextVisibility(visibility: Boolean, holder: Item){
        // Showing is immediate. Hiding fades out first and only sets GONE once the fade ends, unless
        // the row was shown again meanwhile.
        holder.textVisible = visibility
        if(visibility) {
            // textVisible was already set to true above, so if cancelling a running fade fires its
            // end callback, that callback leaves the label visible.
            holder.tvName.clearAnimation()
            holder.tvName.visibility = View.VISIBLE
        }
        else{
            val anim = makeAnimation(R.anim.fade_out)
            anim.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    if (!holder.textVisible) holder.tvName.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
            // Dispatchers.Main queues the start for a later pass of the main thread, and the flag
            // is checked again then, so a show that arrives first skips the fade.
            CoroutineScope(Dispatchers.Main).launch {
                if (!holder.textVisible) holder.tvName.startAnimation(anim)
            }
        }
    }

    private fun makeAnimation(anim: Int): Animation{
        val animation = AnimationUtils.loadAnimation(activity, anim)
        // Fixed at 100 ms, overriding whatever duration the animation resource sets.
        animation.duration = 100
        return animation
    }
}
