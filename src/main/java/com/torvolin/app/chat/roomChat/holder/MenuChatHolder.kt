/*
 * Fills chat-menu rows with a title and an icon, and sends a tap on a row to one of six ping or
 * share callbacks on the parent screen. getViewHolder inflates a row and bindToHolder fills it
 * from a MenuChatModel. The click listener is set once for each holder in init, so it reads the
 * row's position when the tap happens, not when the row was bound. The parent must be an Activity,
 * because getContext casts it for inflating rows and for looking up strings.
 */
package com.torvolin.app.chat.roomChat.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatInterface
import com.torvolin.model.app.MenuChatModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class MenuChatHolder(private val parent: RoomChatInterface.MenuChatToParent) : ItemAdapterListener {

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>,
    ) {
        // Both casts throw ClassCastException if the holder or model is of another type, so this
        // listener may only be given its own Item rows and MenuChatModel data.
        holder as Item
        data as MenuChatModel

        // title and icon are resource ids that must be non-null, or the !! throws while binding.
        holder.tvTitle.text = getContext().getString(data.title!!)
        holder.ivIconMenu.setImageResource(data.icon!!)
    }

    /**
     * Throws ClassCastException if the MenuChatToParent implementation is not an Activity.
     */
    override fun getContext(): Context = parent as Activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_menu_chat, parent, false))

    /**
     * Every row gets the same view type, so all rows use the single layout inflated in
     * getViewHolder.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = 200

    /**
     * The menu has no video items, paging or end-of-list behaviour, so these three callbacks do
     * nothing.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    /**
     * Declared inner so the click listener can reach the outer parent field.
     */
    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val ivIconMenu: ImageView = itemView.findViewById(R.id.ivIconMenu)

        init {
            // Each menu action is tied to a fixed position in the list
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Positions above 5 do nothing. So does NO_POSITION (-1), which a click during
                    // a layout change can report.
                    when (layoutPosition) {
                        0 -> {
                            parent.sendPingMessage()
                        }

                        1 -> {
                            parent.shareGalleryImage()
                        }

                        2 -> {
                            parent.shareCameraImage()
                        }

                        3 -> {
                            parent.shareLocation()
                        }

                        4 -> {
                            parent.shareListing()
                        }

                        5 -> {
                            parent.shareContact()
                        }
                    }
                }
            })
        }
    }
}
