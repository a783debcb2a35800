/*
 * Supplies the GenericAdapter with a single row kind for contacts. It inflates
 * rv_item_contact_chat, binds each UserModelRealm's avatar, display name and division, and reports
 * taps to the parent. getContext casts the parent, so the object passed in must be a Context as
 * well as a HolderToParent. Each Item keeps the agent id from its latest bind, and its click
 * listener sends that id to goToRoomChat. The video, last-item and load-more callbacks do nothing.
 */
package com.torvolin.app.chat.listContact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.realm.realmObject.UserModelRealm
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import de.hdodenhof.circleimageview.CircleImageView

class ListContactChatHolder(internal val parent: ListContactInterface.HolderToParent? = null) : ItemAdapterListener {
    override fun getContext(): Context {
        return parent as Context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_contact_chat, parent, false))
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position gets the same type, 200, which bindToHolder checks for.
        return 200
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        holder as Item
        if (holder.itemViewType == 200) {
            data as UserModelRealm
            ImageUtility.setImage(getContext(), data.avatar, holder.civAvatar)
            // A nickname wins when it is present; a null or "" nickname falls back to name.
            holder.tvAgentName.text = if (data.nickname.isNullOrEmpty())
                data.name
            else
                data.nickname
            holder.tvDivision.text = data.division
            // The id is reset on every bind, so a recycled row opens the contact it now shows.
            holder.idAgent = data.agentId!!
        }
    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    /**
     * The views are looked up once per holder. The click listener is set once in init and reads
     * idAgent at click time, so it follows each rebind.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val tvDivision: TextView = view.findViewById(R.id.tvDivision)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        var idAgent: Int? = null

        init {
            view.setOnClickListener {
                parent?.goToRoomChat(idAgent!!)
            }
        }
    }
}
