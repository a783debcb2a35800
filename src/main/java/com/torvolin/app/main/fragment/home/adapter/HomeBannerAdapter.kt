/*
 * Binds the home banner list: each MediaData item has its banner loaded by Glide into an ImageView
 * inflated from adapter_home_banner. The shared recycler utilities drive it through
 * AdapterAdditionalFunction and ItemAdapterListener, calling the bind, view-type and holder
 * methods below. onLoadLastItem forwards its position to Home.onPageChange on the main thread.
 */
package com.torvolin.app.main.fragment.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.main.fragment.home.Home
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeBannerAdapter (private val activity: Home): AdapterAdditionalFunction(), ItemAdapterListener {

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // Both casts throw ClassCastException if the adapter is given another holder or model
        // type, so it only works with its own Item holder and MediaData lists.
        holder as Item

        data as MediaData
        data.banner.also {
            Glide.with(activity).load(it)
                .into(holder.ivBanner)
        }
    }

    /**
     * Every position gets the same type, and getViewHolder ignores the type anyway, so all items
     * share one layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun getContext(): Context {
        // The !! throws if Home has no context at that moment.
        return activity.context!!
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(activity.context).inflate(
                R.layout.adapter_home_banner,
                parent,
                false
            )
        )
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    override fun onLoadLastItem(position: Int) {
        // The call is launched on the main dispatcher, so onPageChange runs on the UI thread after
        // the current call returns rather than inside it.
        CoroutineScope(Dispatchers.Main).launch {
            activity.onPageChange(position)
        }
    }

    override fun onLoadMore() {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivBanner: ImageView = view.findViewById(R.id.ivBanner)

        init {
            ivBanner.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    ivBanner.viewTreeObserver.removeOnPreDrawListener(this)
                    ivBanner.measuredHeight
                    ivBanner.measuredWidth
                    return true
                }
            })
        }
    }
}
