/*
 * Binds the rows of the chat's "more" menu and sends a tap to one of two parent callbacks, chosen
 * by the row's position when the tap happens. The flow matches the other holders: getViewHolder
 * inflates a row, bindToHolder fills it from a MoreChatModel, and the parent must be an Activity
 * for getContext. Unlike the main chat menu, this one tints every icon gray, and it listens for
 * taps only on the title text.
 */
package com.torvolin.app.chat.roomChat.holder

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.model.app.MoreChatModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class MoreChatHolder(private val parent: RoomChatInterface.MoreMenuToParent) : ItemAdapterListener {

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>,
    ) {
        // The casts throw if the adapter gives another holder or model type, and the !! on title
        // and icon throws if either is null.
        holder as Item
        data as MoreChatModel

        holder.tvTitle.text = getContext().getString(data.title!!)
        // SRC_IN keeps the icon's shape and alpha but draws it in gray_800, whatever colours the
        // drawable has. The filter is applied again on every bind.
        holder.ivIconMenu.setColorFilter(
            ContextCompat.getColor(
                getContext(), R.color.gray_800
            ), PorterDuff.Mode.SRC_IN
        )
        holder.ivIconMenu.setImageResource(data.icon!!)
    }

    override fun getContext(): Context = parent as Activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_more_menu_chat, parent, false))

    override fun <T> getItemViewType(position: Int, data: T): Int = 200

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val ivIconMenu: ImageView = itemView.findViewById(R.id.ivIconMenu)

        init {
            // Only the title listens for taps, so a tap on the icon or the row padding does
            // nothing.
            tvTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Position 0 calls seeImageRoomChat and 1 calls seeProfile. Any other
                    // position, including NO_POSITION (-1), is ignored.
                    when (layoutPosition) {
                        0 -> parent.seeImageRoomChat()

                        1 -> parent.seeProfile()
                    }
                }
            })
        }
    }
}
