/*
 * Binds IconAndTextModel rows, each a drawable resource id and a label, into a single
 * icon-and-text layout. It sets no click handling, and its paging and load hooks are empty.
 */
package com.torvolin.app.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.app.IconAndTextModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class MapsHelpAdapter(private val context: Context) : ItemAdapterListener {

    override fun getContext(): Context? = context

    /**
     * The parent is passed so the row gets its layout params, and attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Item(LayoutInflater.from(context).inflate(R.layout.rv_item_icon_and_textview, parent, false))

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    /**
     * A constant view type means every row uses the same layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = 1

    override fun onLoadLastItem(position: Int) {
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {

        // The data must be an IconAndTextModel, or the cast throws ClassCastException.
        val item = data as IconAndTextModel
        (holder as Item).setData(item)
    }

    private class Item(view: View) : RecyclerView.ViewHolder(view) {

        val ivIcon: ImageView = view.findViewById<ImageView>(R.id.ivIcon)
        val tvName: TextView = view.findViewById<TextView>(R.id.tvName)

        /**
         * icon is used as a drawable resource id, and a null value throws at icon!! during
         * binding.
         */
        fun setData(data: IconAndTextModel) {
            ivIcon.setImageResource(data.icon!!)
            tvName.text = data.text
        }
    }
}
