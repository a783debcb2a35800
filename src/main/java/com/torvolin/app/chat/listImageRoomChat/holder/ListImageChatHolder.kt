/*
 * Tells GenericAdapter how to build and bind the cells of the room image grid. Each cell inflates
 * one layout and loads its MediaData's media into an ImageView. A tap opens ViewImage with a list
 * holding just that image. Only one view type is used, and the paging and video hooks do nothing
 * because the whole list arrives at once.
 */
package com.torvolin.app.chat.listImageRoomChat.holder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class ListImageChatHolder(private val context: Context) : ItemAdapterListener {
    override fun getContext(): Context = context
    /**
     * Ignores viewType and always returns an Item, which matches the single type reported by
     * getItemViewType.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = LayoutInflater.from(context).inflate(R.layout.rv_item_chat_type_image, parent, false)
        return Item(viewHolder)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // Both casts assume the adapter holds only MediaData and only holders made by
        // getViewHolder. Anything else throws ClassCastException.
        data as MediaData
        holder as Item

        ImageUtility.setImage(context, data.media, holder.ivMedia)

        // Setting the listener on every bind replaces the one left on a recycled holder, so a tap
        // always opens the item bound now.
        holder.itemView.setOnClickListener {
            // A new MediaData carries only the media string to the viewer, not the bound item
            // itself.
            val media = MediaData().apply {
                this.media = data.media
            }
            val intent = Intent(context, ViewImage::class.java)
            intent.putExtra("share", false)
            // putParcelableArrayListExtra needs an ArrayList of Parcelable, so MediaData must stay
            // Parcelable. The "share" extra is sent as false.
            intent.putParcelableArrayListExtra("media", arrayListOf(media))
            context.startActivity(intent)
        }
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
       // Every position reports the same type, 200.
       return 200
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun onLoadMore() {
    }

    /**
     * Inner class; the ImageView is looked up once per holder, not on each bind.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view)  {
        val ivMedia : ImageView = view.findViewById(R.id.ivMedia)
    }
}
