/*
 * Defines the callbacks GenericAdapter uses to get view types and holders, bind items, and report
 * load requests, the last visible position and video recalculation.
 */
package com.torvolin.utilities.recyclerView

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * this is RecyclerViewItemAdapter each item adapter should be implemented in your adapter
 *
 */

interface ItemAdapterListener {
    fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    fun getContext(): Context?
    fun onLoadMore()
    fun <T> getItemViewType(position: Int, data: T): Int
    /**
     * listData defaults to an empty list; the adapter passes its backing list only for video
     * listings.
     */
    fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T> = ArrayList())
    fun onLoadLastItem(position: Int)
    fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView)
}
