/*
 * Supplies the row type for a RecyclerView adapter that lists agents: each row shows an avatar and
 * a name taken from an AccountData and sends taps back to the owning screen. The parent is cast to
 * Activity to get the Context used for inflation and image loading, so it must be an Activity that
 * also implements HolderToParent. Tapping the whole row or its see-profile area gives the same
 * showDataAgent call with the bound account. The paging and scroll callbacks do nothing.
 */
package com.torvolin.app.listContactAgentPriority

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class AgentPriorityHolder(private val parent: ListContactAgentPriorityController.HolderToParent) : ItemAdapterListener {

    override fun getContext(): Context {
        // A parent that is not an Activity makes this cast throw ClassCastException.
        return parent as Activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.adapter_list_agent, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // Every item bound here must be an AccountData, or the cast throws.
        val accountData = data as AccountData
        val item = holder as Item
        // The avatar is loaded through the Activity context returned by getContext.
        ImageUtility.setImage(getContext(), accountData.avatar, item.civAgentAvatar)
        item.tvAgentName.text = accountData.getNameIdentity()
        // Both listeners capture this bind's data and replace any earlier listeners, so a recycled
        // row reports only its current account.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                 parent.showDataAgent(data as AccountData)
            }
        })
        // The see-profile area gets its own listener with the same action, so taps on it also
        // reach showDataAgent with this account.
        item.clSeeProfile.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                parent.showDataAgent(data as AccountData)
            }
        })
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // All positions share one view type, so every row uses the single agent layout.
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


    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAgentAvatar: ImageView = view.findViewById(R.id.civAgentAvatar)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        val clSeeProfile : ConstraintLayout = view.findViewById(R.id.clSeeProfile)
    }
}
