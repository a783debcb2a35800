/*
 * Supplies GenericAdapter with the layout and binding for a row of InfoChatModel that shows
 * delivery and read times. There is a single view type, and getViewHolder inflates the row layout.
 * bindToHolder casts the holder and the data, tints the two status icons, and formats each
 * timestamp. A timestamp of 0 becomes "-". A null timestamp leaves whatever text the recycled view
 * already had. The paging and video hooks are empty.
 */
package com.torvolin.app.chat.infoChat.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.model.app.InfoChatModel
import com.torvolin.utilities.TimeConverter
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class InfoChatHolder(private val context: Context) : ItemAdapterListener {
    override fun getContext(): Context = context

    /**
     * Every position gets the same constant type, since getViewHolder ignores viewType and always
     * inflates one layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_info_chat, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // Both casts throw ClassCastException if the adapter is given another holder or model
        // type.
        val item = holder as Item
        val informationToShow = data as InfoChatModel

        // SRC_IN replaces the icon's colours with the tint and keeps its alpha. The read icon is
        // yellow and the delivery icon is gray.
        item.ivStatusRead.setColorFilter(
            ContextCompat.getColor(context, R.color.yellow_800),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        item.ivStatusDelivery.setColorFilter(
            ContextCompat.getColor(context, R.color.gray_500),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        // For example, InfoChatModel(0, 0) from the activity shows "-" in both fields. Any other
        // value is formatted by TimeConverter.getDate with the day, date and time pattern.
        informationToShow.received?.let {
            item.tvTimeChatDelivery.text = if (it == 0L) {
                "-"
            } else {
                TimeConverter.getDate(
                    it,
                    TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM
                )
            }
        }

        informationToShow.read?.let {
            item.tvTimeChatRead.text = if (it == 0L) {
                "-"
            } else {
                TimeConverter.getDate(
                    it,
                    TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM
                )
            }
        }


    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById calls.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvTimeChatRead: TextView = view.findViewById(R.id.tvTimeChatRead)
        val tvTimeChatDelivery: TextView = view.findViewById(R.id.tvTimeChatDelivery)
        val ivStatusRead: ImageView = view.findViewById(R.id.ivStatusRead)
        val ivStatusDelivery: ImageView = view.findViewById(R.id.ivStatusDelivery)

    }

    /**
     * This single static row needs no video, last-item or load-more handling.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onLoadMore() {
    }

}
