/*
 * Drives a scrolling listing feed in which each row is a listing card or one of two header rows: a
 * preferred-location strip or a quick-filter strip. Both header rows use the same nested
 * horizontal list holder. The header rows are pseudo items built from negative ids, which
 * addNewData puts in front when asked, and binding routes on the view type. Each listing card
 * pages through its media in a snapping horizontal slider whose adapter is cached by listing id
 * until clearAllData. Paging and retry both reach the host through onLoadMore, and the quick
 * filters are loaded once by chaining the additional-menu request before the quick-filter request.
 */
package com.torvolin.app.ui.listing.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.domain.ListingDomain
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.model.common.listing.ListingCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.app.ui.commonAdapter.LocationSelectedAdapter
import com.torvolin.app.ui.commonAdapter.MediaSliderAdapter
import com.torvolin.app.ui.commonAdapter.QuickFilterAdapter
import com.torvolin.app.ui.commonViewHolder.OneRecyclerViewHolder
import com.torvolin.app.ui.general.decoration.CircleIndicatorDecoration
import com.torvolin.extension.toIDR
import com.torvolin.utilities.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListingAdapter(
    recyclerView: RecyclerView,
    val listener: ListingAdapterListener,
    quickFilterListener: QuickFilterAdapter.QuickFilterListener,
    locationListener: LocationSelectedAdapter.LocationSelectedApterListener
) :
    BaseRecyclerViewAdapter<ListingCommonModel>(recyclerView) {
    /**
     * Keyed by listingId, so when a recycled holder binds a listing again it reuses that listing's
     * slider adapter and the media already loaded in it.
     */
    private val imageAdapterCache = HashMap<Int, MediaSliderAdapter>()
    /**
     * Negative so they stay apart from view type 0, which onBindViewHolder treats as a listing
     * card.
     */
    private val PREFERRED_LOCATION = -3
    private val QUICK_FILTER = -4

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both header types get the nested-list holder, and any other view type inflates a listing
        // card.
        return if (viewType == PREFERRED_LOCATION || viewType == QUICK_FILTER) OneRecyclerViewHolder(
            parent
        )
        else ListingItem(
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_listing, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Only view type 0 binds a listing here, and any other type is left to its own handling.
        when (viewType) {
            QUICK_FILTER -> initQuickFilter(holder as OneRecyclerViewHolder)
            PREFERRED_LOCATION -> initPreferredLocation(holder as OneRecyclerViewHolder)
            0 -> {
                (holder as ListingItem).bind(recyclerviewItem[position])
            }
        }
    }

    /**
     * Forwards paging to the host, which supplies the next page through addNewData.
     */
    override fun onLoadMore() {
        super.onLoadMore()
        listener.onLoadMore()
    }

    // The retry row asks for the page that failed, which the view model has rolled back to.
    override fun onClickButtonRetry() {
        super.onClickButtonRetry()
        listener.onLoadMore()
    }

    /**
     * The cache is emptied before the base reset, so a reloaded feed cannot show sliders still
     * holding the old media for a reused listing id.
     */
    override fun clearAllData() {
        imageAdapterCache.clear()
        super.clearAllData()
    }

    inner class ListingItem(view: View) : RecyclerView.ViewHolder(view) {
        val rvImageListing: RecyclerView
        val tvListingSeen: TextView
        val tvListingPrice: TextView
        val tvListingName: TextView
        val tvListingAddress: TextView

        init {
            rvImageListing = view.findViewById(R.id.rvImageListing)
            tvListingSeen = view.findViewById(R.id.tvListingSeen)
            tvListingPrice = view.findViewById(R.id.tvListingPrice)
            tvListingName = view.findViewById(R.id.tvListingName)
            tvListingAddress = view.findViewById(R.id.tvListingAddress)
        }

        fun bind(listing: ListingCommonModel) {
            // The label gets the count, or 0 when either listing.view or its view is null.
            val seen =
                itemView.context.getString(R.string.views) + " " + (listing.view?.view ?: 0)
            tvListingPrice.text = listing.price.toIDR()
            tvListingName.text = listing.listingTitle
            tvListingAddress.text = listing.getListingAddress()
            tvListingSeen.text = seen

            bindImage(listing)
            onClick(listing)
        }

        private fun bindImage(listing: ListingCommonModel) {
            fun loadAdapter() {
                // The layout manager, snap helper and indicator decoration are attached only once
                // per holder. PagerSnapHelper throws when attached to a RecyclerView that already
                // has a fling listener, and repeated decorations would draw the indicator more
                // than once.
                if (rvImageListing.layoutManager == null) {
                    rvImageListing.layoutManager =
                        LinearLayoutManager(
                            itemView.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    PagerSnapHelper().attachToRecyclerView(rvImageListing)
                    rvImageListing.addItemDecoration(
                        CircleIndicatorDecoration(itemView.context)
                    )
                }

                val adapter = imageAdapterCache[listing.listingId] ?: MediaSliderAdapter(
                    rvImageListing
                )
                rvImageListing.adapter = adapter

                // Media is added only to a fresh, empty adapter, so a cached adapter is never
                // filled twice. This is also why the second loadAdapter call in a bind finds the
                // cached adapter and only reassigns it.
                if (adapter.itemCount == 0) {
                    // media is non-null here because bindImage only calls this inside the media
                    // let block.
                    adapter.addNewData(listing.media!!.toMutableList())
                }
                imageAdapterCache[listing.listingId] = adapter
            }

            fun applyScaleLayout(scale: String) {
                // A 0 by 0 size under constraints means match-constraints, so dimensionRatio
                // derives height from the parent-wide width.
                val params =
                    ConstraintLayout.LayoutParams(0, 0)
                // For example, with a 300px width, "P" gives a height of 390px (1:1.3), and any
                // other scale gives 300 × 10 / 16 = 187.5px.
                params.startToStart = ConstraintSet.PARENT_ID
                params.endToEnd = ConstraintSet.PARENT_ID
                params.topToTop = ConstraintSet.PARENT_ID

                // Aspect ratio depends on the scale of the first media item
                params.dimensionRatio = when (scale) {
                    "P" -> "1:1.3"
                    else -> "h,16:10"
                }

                rvImageListing.layoutParams = params
            }

            // Nothing is set up when media is null or empty, and the first item's scale picks the
            // ratio for the whole slider.
            listing.media?.let {
                if (it.isNotEmpty()) {
                    applyScaleLayout(it[0].scale)
                    loadAdapter()
                    loadAdapter()
                }
            }
        }

        private fun onClick(listing: ListingCommonModel) {
            // The listener is replaced on every bind, so a recycled card opens the detail screen
            // for the listing currently bound, passed as the "listingId" extra.
            itemView.setOnClickListener {
                itemView.context.let {
                    val intent = Intent(it, ListingDetail::class.java)
                    intent.putExtra("listingId", listing.listingId)
                    it.startActivity(intent)
                }
            }
        }
    }

    fun addNewData(
        newData: MutableList<ListingCommonModel>,
        isNeedToAddQuickFilterAndPreferredLocation: Boolean
    ) {
        // Both rows are inserted at index 0, so PREFERRED_LOCATION ends up first and QUICK_FILTER
        // second. The caller's list is modified in place.
        if (isNeedToAddQuickFilterAndPreferredLocation) {
            newData.add(0, ListingCommonModel(QUICK_FILTER))
            newData.add(0, ListingCommonModel(PREFERRED_LOCATION))
        }
        addNewData(newData)
    }

    // Preferred Location
    private val locationAdapter = lazy {
        LocationSelectedAdapter(locationListener)
    }

    private fun initPreferredLocation(holder: OneRecyclerViewHolder) {
        val recyclerView = holder.recyclerView
        val context = holder.itemView.context
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = locationAdapter.value

        updateLocation(holder.itemView.context)
    }

    /**
     * Clears the strip and then re-adds the session location, so a null location leaves the strip
     * empty. It is public so the location can be refreshed without rebinding.
     */
    fun updateLocation(context: Context) {
        val location = SessionManager.getLocation()
        locationAdapter.value.clearAllData()
        location?.let {
            locationAdapter.value.addNewData(it, context)
        }
    }

    // Quick Filter
    private val quickFilterAdapter = lazy {
        QuickFilterAdapter(quickFilterListener)
    }
    /**
     * True while the two-step fetch is running, so repeated binds do not start parallel requests.
     * It is reset on success or on either failure.
     */
    private var isFetchingQuickFilter = false

    private fun initQuickFilter(holder: OneRecyclerViewHolder) {
        val recyclerView = holder.recyclerView
        val context = holder.itemView.context
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = quickFilterAdapter.value

        // After a failure the adapter is still empty and the flag is false, so the next bind of
        // this row tries again.
        if (quickFilterAdapter.value.itemCount == 0 && !isFetchingQuickFilter) {
            isFetchingQuickFilter = true
            fetchListingQuickFilter()
        }
    }

    // Loads the additional menus first, then the quick filters, and shows both together
    private fun fetchListingQuickFilter() {
        // This list is shared by both callbacks, so additional menus come before quick filters in
        // display order.
        val menus = ArrayList<QuickFilterCommonModel>()
        fun fetchQuickFilter() {
            ListingDomain().fetchQuickFilter(object :
                BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int> {
                override fun onSuccess(something: List<QuickFilterCommonModel>) {
                    menus.addAll(something)
                    // The adapter update and the flag reset run on the main dispatcher, where view
                    // changes must happen.
                    CoroutineScope(Dispatchers.Main).launch {
                        quickFilterAdapter.value.addNewData(menus)
                        isFetchingQuickFilter = false
                    }
                }

                override fun onFailure(something: Int) {
                    isFetchingQuickFilter = false
                    return
                }
            })
        }

        // If the additional menus fail, the quick filters are never requested.
        ListingDomain().fetchAdditionalMenu(object :
            BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int> {
            override fun onSuccess(something: List<QuickFilterCommonModel>) {
                menus.addAll(something)
                fetchQuickFilter()
            }

            override fun onFailure(something: Int) {
                isFetchingQuickFilter = false
                return
            }
        })
    }

    /**
     * Called both for the next page and for retrying a failed page.
     */
    interface ListingAdapterListener {
        fun onLoadMore()
    }
}
