/*
 * Binds notification entries to rows of a RecyclerView for the shared generic list adapter. It
 * inflates one row layout and reports a single view type for every position. Each row's avatar,
 * title and body are filled from a NotificationData. Load-more requests are forwarded to the
 * listener, which the hosting screen implements.
 */
package com.torvolin.app.notificationMain.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.model.api.NotificationData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import de.hdodenhof.circleimageview.CircleImageView

class NotificationInformationAdapter(private val listener: NotificationInformationListener,
                                     private val context: Context) : ItemAdapterListener {
    /**
     * Only passes the request on; deciding which page to fetch is left to the listener.
     */
    override fun onLoadMore() {
        this.listener.onLoadMore()
    }

    override fun getContext(): Context {
        return context
    }

    interface NotificationInformationListener {
        fun onLoadMore()

    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(context).inflate(R.layout.adapter_notification_fragment, parent, false))
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position gets the same type, so one row layout serves all items.
        return 200
    }

    /**
     * Both casts assume the holder came from getViewHolder and the item is a NotificationData; any
     * other type throws ClassCastException.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item).setData(data as NotificationData)
    }

    /**
     * Left empty, so these callbacks have no effect for this list.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadLastItem(position: Int) {

    }


    private inner class Item internal constructor(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per holder, so rebinding a recycled row does not search the
         * tree again.
         */
        val civAvatar = view.findViewById<CircleImageView>(R.id.civAvatar)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val rvNotificationPhoto = view.findViewById<RecyclerView>(R.id.rvNotificationPhoto)
        val tvNotificationDate = view.findViewById<TextView>(R.id.tvNotificationDate)

        fun setData(data: NotificationData) {

            // Glide loads the avatar asynchronously into the recycled view.
            Glide.with(context).load(data.image).into(civAvatar)
            tvTitle.text = data.title
            tvContent.text = data.content

            // Hidden on every bind, so a recycled row never shows the photo strip.
            rvNotificationPhoto.visibility = View.GONE

        }
    }


}
