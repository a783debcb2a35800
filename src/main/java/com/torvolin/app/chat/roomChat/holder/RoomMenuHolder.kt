/*
 * Shows the icon-only actions for a chat message and sends a tap to a parent callback, chosen by
 * the icon resource id of the bound item rather than by its position. The list can therefore hold
 * any subset of these actions in any order. The parent only needs to be a Context, not an
 * Activity. Unlike the other holders, the click listener is set in bindToHolder, not in the
 * ViewHolder's init.
 */
package com.torvolin.app.chat.roomChat.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.model.app.RoomMenuModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class RoomMenuHolder(private val parent: RoomChatInterface.RoomChatMenuToParent) : ItemAdapterListener {

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>,
    ) {
        holder as Item
        // The cast throws ClassCastException for any other model type. The icon must be non-null,
        // or the !! on the next line throws.
        val model = data as RoomMenuModel

        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), model.icon!!))

        // A new listener is attached on each bind and replaces the last one, so a recycled row
        // acts on the item it now shows.
        holder.clParent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The menu action is chosen by the item's icon
                when ((data as RoomMenuModel).icon) {
                    R.drawable.ic_reply -> {
                        parent.roomChatMenuReplyChat()
                    }

                    R.drawable.ic_forward -> {
                        parent.roomChatMenuForwardChat()
                    }

                    R.drawable.ic_copy -> {
                        parent.roomChatMenuCopyChat()
                    }

                    R.drawable.ic_delete -> {
                        parent.roomChatMenuDeleteChat()
                    }

                    R.drawable.ic_info_chat -> {
                        parent.roomChatMenuGoToInfoChat()
                    }

                    R.drawable.ic_star -> {
                        parent.roomChatMenuMarkChat(true)
                    }

                    R.drawable.ic_star_border -> {
                        parent.roomChatMenuMarkChat(false)
                    }

                    else -> {}
                }
            }
        })
    }

    /**
     * Throws ClassCastException if the RoomChatMenuToParent implementation is not a Context.
     */
    override fun getContext(): Context = parent as Context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_room_chat_menu, parent, false))

    /**
     * A single view type for every row, so one layout serves the whole list.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val clParent: CardView = itemView.findViewById(R.id.clParent)
    }
}
