/*
 * Backs a RecyclerView with a mutable list of models, handing view types, holder creation and
 * binding to an ItemAdapterListener, while drawing loading, timeout and error rows itself from
 * placeholder models. When pagination is on, a scroll listener appends a loading row and asks the
 * listener for more data once the final item comes into view. addAll then drops that row and
 * appends the page, and addRetry or addError swap it for a timeout or error row. The
 * isOnloadInProcess flag, shared by the scroll listener, addAll and clearData, stops a second load
 * from starting while one is pending.
 */
package com.torvolin.utilities.recyclerView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.app.FakeModel
import com.torvolin.model.app.HolderModel

/**
 * this is generic adapter
 *
 */


class GenericAdapter<T : BaseRecyclerViewModel>(private var itemAdapterListener: ItemAdapterListener? = null,
                                private var recyclerView: RecyclerView? = null,
                                private var nestedScrollView: NestedScrollView? = null,
                                private val isDataHolderOnly: Boolean = false,
                                private val isHavePagination: Boolean = true,
                                private val isIncludeNested: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_DATA = 1
        const val LOADING = -888
        const val TIMEOUT = -111
        const val ERROR = -222
        const val SELECTED = 111
        const val UNSELECTED = 100
        const val ITEM = 200
        const val OTHER_ITEM = 201

        /**
         * Identifiers of placeholder rows that the adapter inflates itself and never binds; any
         * other identifier is resolved by the listener.
         */
        val BASE_HOLDER = arrayOf(LOADING, TIMEOUT, ERROR)
    }

    private var listOfData: MutableList<T> = ArrayList()
    /**
     * Set when a load is triggered and cleared only by addAll with a non-empty page or by
     * clearData; while it is set, scroll triggers are ignored and addAll first removes the
     * trailing row.
     */
    private var isOnloadInProcess = false
    private var isLoadOnLastItem = false
    private var isListingHasVideo = false
    private var onRecyclerScrollListener: OnListScrollListener? = null
    /**
     * Read once at construction, so the RecyclerView needs its LinearLayoutManager before the
     * adapter is built; the scroll callbacks dereference it with !!.
     */
    private var linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager?
    private var isReverseList = false

    init {
        if (isHavePagination) {
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Holds the last visible position, which is compared against itemCount below.
                    val firstVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
                    // Only scrolling toward the end of the data counts: downward normally, upward
                    // once setReverseLayout has been called.
                    val bool = if (isReverseList) dy < 0 else dy > 0
                    // Passes only when the final item is visible: with 20 items, itemCount - 2 is
                    // 18, so only position 19 qualifies. The loading row is added before
                    // onLoadMore so that addAll can remove it.
                    if (firstVisibleItem > itemCount - 2 && !isOnloadInProcess && bool) {
                        isOnloadInProcess = true
                        addLoading()
                        itemAdapterListener?.onLoadMore()
                    }
                    onRecyclerScrollListener?.onScrolled(dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Last-item reporting takes precedence, so when both flags are set the video
                    // calculation is not run on idle.
                    if (isLoadOnLastItem && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        itemAdapterListener?.onLoadLastItem(linearLayoutManager!!.findLastVisibleItemPosition())
                    } else if (isListingHasVideo && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        itemAdapterListener?.onCalculateItemForVideoHolder(linearLayoutManager!!, recyclerView)
                    }
                }
            })


        }
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholder rows return their own identifier without consulting any listener.
        if (listOfData[position].identifier in BASE_HOLDER) {
            return listOfData[position].identifier!!
        }
        // each item carries its own listener when the list holds only HolderModel items
        if (isDataHolderOnly) {
            // The active listener is replaced on every lookup, so later holder creation and
            // binding use the holder of the item asked about most recently.
            itemAdapterListener = (listOfData[position] as HolderModel).holder
        }
        return itemAdapterListener!!.getItemViewType(position, listOfData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LOADING -> {
                val rvLayout = LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(R.layout.rv_item_loading, parent, false)
                Loading(
                    rvLayout
                )
            }
            TIMEOUT -> {
                val rvLayout = LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(R.layout.rv_item_retry, parent, false)
                TimeOut(
                    rvLayout,
                )
            }
            ERROR -> {
                val rvLayout = LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(R.layout.view_rv_maintenance, parent, false)
                Error(
                    rvLayout,
                )
            }
            else -> {
                // Any type other than the three placeholders is created by the listener.
                itemAdapterListener!!.getViewHolder(parent, viewType)
            }
        }
    }

    override fun getItemCount() = listOfData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows carry no data to bind.
        if (holder.itemViewType in BASE_HOLDER) return

        if (isListingHasVideo) {
            // Video listings also receive the whole backing list, cast to ArrayList.
            itemAdapterListener?.bindToHolder(holder, listOfData[position], listOfData as ArrayList<T>)
        } else itemAdapterListener?.bindToHolder<T>(holder, listOfData[position])
    }

    /**
     * When set, the listener receives the last visible position each time scrolling stops
     *
     * @param isLoad
     */
    fun isLoadOnLastItem(isLoad: Boolean) {
        isLoadOnLastItem = isLoad
    }

    fun setListingHaveVideo() {
        isListingHasVideo = true
    }

    /**
     * Makes pagination trigger on scrolling in the opposite direction
     */
    fun setReverseLayout() {
        isReverseList = true
    }

    inner class Loading(view: View) : RecyclerView.ViewHolder(view)

    inner class TimeOut(view: View) : RecyclerView.ViewHolder(view) {

        private val btnRetry: Button = view.findViewById(R.id.bRetry)

        init {
            btnRetry.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Replaces the timeout row at the end of the list with a loading row before
                    // requesting the page again.
                    removeLastItem()
                    addLoading()
                    itemAdapterListener!!.onLoadMore()
                }
            })
        }
    }

    inner class Error(view: View) : RecyclerView.ViewHolder(view)

    fun addAll(list: List<T>) {
        if (isOnloadInProcess) {
            // The last row is taken to be the loading row added when the load was triggered.
            removeLastItem()
        }

        for (result in list) {
            listOfData.add(result)
            // Notifies each item separately at the index it has just taken.
            notifyItemInserted(itemCount - 1)
        }
        /**
         * An empty page leaves the flag set, so scrolling triggers no further loads until
         * clearData runs.
         */
        if (list.isNotEmpty()) {
            isOnloadInProcess = false
        }
    }

    fun addDataToBottom(data: T) {
        // Inserts at index 0, ahead of all existing rows, and shifts every other position up by
        // one.
        listOfData.add(0, data)
        notifyItemInserted(0)
    }

    fun addData(data: T) {
        listOfData.add(data)
        notifyItemInserted(listOfData.size - 1)
    }

    fun addLoading() {
        // The FakeModel is an unchecked cast to T; its LOADING identifier makes getItemViewType
        // choose the loading row.
        listOfData.add(FakeModel(LOADING) as T)
        notifyItemInserted(itemCount - 1)
    }

    fun addRetry() {
        // Drops the last row, normally the loading row, so that the timeout row takes its place.
        removeLastItem()
        listOfData.add(FakeModel(TIMEOUT) as T)
        notifyItemInserted(itemCount - 1)
    }

    fun getData(position: Int): T {
        return listOfData[position]
    }

    fun getAllData(): List<T> {
        // Returns the backing list itself, so changes made through it raise no notifications.
        return listOfData
    }

    fun updateData(position: Int, data: T) {
        listOfData[position] = data
        notifyItemChanged(position)
    }

    fun updateDataWithOutNotify(position: Int, data: T) {
        // The caller must notify the change later for the row to redraw.
        listOfData[position] = data
    }


    fun addVariantHolder(variantData: T) {
        listOfData.add(variantData)
        notifyItemInserted(itemCount - 1)
    }

    fun addError() {
        removeLastItem()
        listOfData.add(FakeModel(ERROR) as T)
        notifyItemInserted(itemCount - 1)
    }

    fun clearData() {
        isOnloadInProcess = false
        listOfData.clear()
        notifyDataSetChanged()
    }

    fun filterList(filteredList: MutableList<T>) {
        // The given list becomes the backing list, and later adapter edits change it.
        listOfData = filteredList
        notifyDataSetChanged()
    }

    fun removeLastItem() {
        listOfData.removeAt(itemCount - 1)
        // After removal, itemCount equals the old last index, so this notifies the position that
        // was removed.
        notifyItemRemoved(itemCount)
    }

    fun removeData(data: T) {
        // The index is taken before removal so the notification points at the row that disappears.
        val pos = listOfData.indexOf(data)
        listOfData.remove(data)
        notifyItemRemoved(pos)
    }

    fun removeItemPosition(position: Int) {
        listOfData.removeAt(position)
        notifyItemRemoved(position)
    }


    fun calculateView() {
        // Runs only when both a layout manager and a RecyclerView were supplied.
        if (linearLayoutManager != null && recyclerView != null) {
            itemAdapterListener?.onCalculateItemForVideoHolder(linearLayoutManager!!, recyclerView!!)
        }
    }

    /**
     * Kept apart from the displayed data; changing it adds or removes no rows.
     */
    private val listSelectedData: MutableList<T> = ArrayList()

    fun addSelectedData(data: T) {
        listSelectedData.add(data)
    }

    fun removeSelectedData(data: T) {
        run loop@{
            listSelectedData.also {
                for (i in it.indices) {
                    // Matches by identifier rather than equality, removes only the first match,
                    // then exits through the label.
                    if (it[i].identifier == data.identifier) {
                        it.removeAt(i)
                        return@loop
                    }
                }
            }
        }
    }

    fun getSelectedData() = listSelectedData

    fun setRecyclerViewScrollListener(scrollListener: OnListScrollListener) {
        // Receives dy from every onScrolled call, but only when pagination was enabled at
        // construction.
        onRecyclerScrollListener = scrollListener

    }
}
