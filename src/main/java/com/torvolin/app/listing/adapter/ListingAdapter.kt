/*
 * Turns a list of ListingData into a feed of three kinds of header rows (quick filters, stories
 * and preferred locations) plus listing cards, picking the row kind from each item's identifier.
 * Each header row holds a nested horizontal list. Its adapter is made by the first holder of that
 * kind, filled once from the network or the session, and then shared by every later holder of that
 * kind. A listing card shows a video, an image carousel with page dots, or a single cover, and the
 * carousel page of each row is kept in a map keyed by row position. Only one card plays video at a
 * time: the adapter records that card's holder and position, and VideoConfiguration calls the
 * video hooks here to switch the play, buffering and sound badges.
 */
package com.torvolin.app.listing.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.listing.Listing
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.listingDetail.adapter.ImageHolder
import com.torvolin.app.main.fragment.listingFavorite.adapter.PageIndicatorAdapter
import com.torvolin.app.propertyCategory.adapter.ListingStoryAdapter
import com.torvolin.base.controller.BaseController
import com.torvolin.callback.VideoHolderInterface
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.LocationData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ParamData
import com.torvolin.model.api.PropertyCategoryMenuData
import com.torvolin.model.app.FakeModel
import com.torvolin.model.app.PageIndicatorModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.Utility
import com.torvolin.utilities.VideoConfiguration
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.HorizontalSpaceItemDecoration
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import com.torvolin.utilities.recyclerView.OnListScrollListener
import com.torvolin.utilities.recyclerView.QuickFilterAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * activity is the Context for every inflate, animation and string lookup, and it receives the
 * load-more, favorite and visibility calls. listingFor goes unchanged into the story request and
 * into the listingfor value of the quick filter request.
 */
class ListingAdapter(
        private var activity: Listing,
        private val listingFor: Int,
        private val listener: ListingAdapterListener,
        private val quickFilterListener: QuickFilterAdapter.QuickFilterListener
) : AdapterAdditionalFunction(), ItemAdapterListener, VideoHolderInterface {
    /**
     * Shared by every QuickFilterItem. Only the first holder creates and fills it, so later
     * holders reuse its data without fetching again.
     */
    private var filterAdapter: QuickFilterAdapter? = null
    /**
     * Shared by every PreferredLocationItem. It is created and filled from the session by the
     * first holder, and refilled by reset.
     */
    private var preferredAdapter: GenericAdapter<LocationData>? = null
    /**
     * Shared by every ListingStoryItem and read by getStoryAdapter. It stays null until the first
     * story row is created.
     */
    private var storyAdapter: GenericAdapter<ListingData>? = null
    /**
     * Maps a row's layout position to the carousel page last shown there, so a recycled holder
     * that rebinds that row reopens the same image. Keys follow positions, not listing ids, and
     * nothing here removes entries.
     */
    private val listIndexLastScroll = hashMapOf<Int, Int>()
    /**
     * -1 means no card is playing. onPlayVideo sets this together with holderVideoOnPlay, which is
     * why the holder is dereferenced with !! whenever this is not -1.
     */
    private var positionVideoOnPlay = -1
    private var holderVideoOnPlay: Item? = null

    // video section
    private val videoCon by lazy {
        // Built on first use, which is the first play, visibility calculation or sound tap, with
        // this adapter as its callback target.
        VideoConfiguration(this, activity)
    }

    override fun onMediaPlayerRefreshed() {
        if (positionVideoOnPlay != -1) {
            positionVideoOnPlay = -1
            // Clears the play marker and stops the blink on the card that was playing. Nothing
            // happens when no card was marked.
            holderVideoOnPlay!!.ivPlay.clearAnimation() // refresh play button
        }
    }

    /**
     * Passes the visibility percentage for a row straight to the activity.
     */
    override fun onHolderCalculated(positionHolder: Int, percentage: Int) {
        activity.onRecyclerViewCalculated(positionHolder, percentage)
    }

    /**
     * Needs holderVideoOnPlay to be set already; onPlayVideo assigns it before calling this. Shows
     * the sound badge and a blinking play icon while the video loads.
     */
    override fun videoOnBuffering() {
        setViewVisible(holderVideoOnPlay!!.flSound)
        setViewVisible(holderVideoOnPlay!!.ivPlay)
        holderVideoOnPlay!!.ivPlay.startAnimation(
                AnimationUtils.loadAnimation(
                        activity,
                        R.anim.blink
                ))
    }

    /**
     * Once playback starts, the texture replaces both the blinking play icon and the cover image.
     */
    override fun videoOnStart() {
        holderVideoOnPlay!!.ivPlay.clearAnimation()
        setViewGone(holderVideoOnPlay!!.ivPlay)
        setViewVisible(holderVideoOnPlay!!.textureViewVideo)
        setViewGone(holderVideoOnPlay!!.ivCoverListing)
    }

    /**
     * Pops the sound badge in over 500 ms with the muted icon, then has hideSoundsIcon shrink it
     * away. Does nothing while no card has been played.
     */
    override fun onVideoSoundsOff() {
        holderVideoOnPlay?.let {
            val volumeAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
            volumeAnim.duration = 500
            val interpolator = AccelerateInterpolator(2f)
            volumeAnim.interpolator = interpolator
            it.ivSound.setImageResource(R.drawable.ic_sound_off)
            it.flSound.startAnimation(volumeAnim)
            it.flSound.visibility = View.VISIBLE
            hideSoundsIcon()
        }
    }

    /**
     * Same animation as onVideoSoundsOff, but with the sound-on icon.
     */
    override fun onVideoSoundsOn() {
        holderVideoOnPlay?.let {
            val volumeAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
            volumeAnim.duration = 500
            val interpolator = AccelerateInterpolator(2f)
            volumeAnim.interpolator = interpolator
            it.ivSound.setImageResource(R.drawable.ic_sound_on)
            it.flSound.startAnimation(volumeAnim)
            it.flSound.visibility = View.VISIBLE
            hideSoundsIcon()
        }
    }

    /**
     * Hands the measurement of which visible card should play to VideoConfiguration, creating it
     * on the first call.
     */
    override fun onCalculateItemForVideoHolder(
            linearLayoutManager: LinearLayoutManager,
            recyclerView: RecyclerView
    ) {
        videoCon.calculateItemShowUp(
                linearLayoutManager,
                recyclerView
        )
    }

    /**
     * Paging is driven by the activity, which loads the next batch itself.
     */
    override fun onLoadMore() {
        activity.onLoadData()
    }

    override fun onLoadLastItem(position: Int) {

    }

    /**
     * The item must be a ListingData. A null identifier counts as 1, which is not a header
     * constant, so the row becomes a listing card.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        // default viewtype is 1
        return (data as ListingData).identifier ?: 1
    }

    override fun getContext(): Context {
        return activity
    }

    /**
     * The three header kinds share the wrapper layout with a single nested list. Any other view
     * type, including 1, gets a full listing card.
     */
    override fun getViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            // Identifier
            FILTER -> {
                val view = LayoutInflater.from(activity).inflate(
                        R.layout.rv_item_recycler_view,
                        parent,
                        false
                )
                QuickFilterItem(view)
            }
            STORY -> {
                val view = LayoutInflater.from(activity).inflate(
                        R.layout.rv_item_recycler_view,
                        parent,
                        false
                )
                ListingStoryItem(view)
            }
            PREFERRED_LOCATION -> {
                val view = LayoutInflater.from(activity).inflate(
                        R.layout.rv_item_recycler_view,
                        parent,
                        false
                )
                PreferredLocationItem(view)
            }
            else -> {
                val view = LayoutInflater.from(activity).inflate(
                        R.layout.adapter_listing,
                        parent,
                        false
                )
                Item(view)
            }
        }
    }

    override fun <T> bindToHolder(
            holder: RecyclerView.ViewHolder,
            data: BaseRecyclerViewModel,
            listData: ArrayList<T>
    ) {
        val newData = data as ListingData

        // The preferred location and filter rows attach their shared adapters in the holder's
        // init, so binding leaves them unchanged.
        when (data.identifier) {
            PREFERRED_LOCATION -> {
                val holderPreferredLocation = holder as PreferredLocationItem

            }
            STORY -> {
                val holderStory = holder as ListingStoryItem
                // Story holders made after the first get their layout manager and adapter only
                // here.
                holderStory.bind()
            }
            FILTER -> {

            }
            else -> {
                val item = holder as Item
                // Sizes the media area from the listing's own scale first; the video branch below
                // resizes it again from the first video's scale.
                setMediaSize(newData.scale, item)

                // Listing for
                if (newData.listingfor == 1) {
                    // A listingfor of 1 shows the sale label; any other value, including null,
                    // shows the rent label.
                    item.tvListingType.text = activity.getString(R.string.sale)
                } else {
                    item.tvListingType.text = activity.getString(R.string.rentt)
                }

                // checking favorite
                if (newData.is_favorite == 1) item.ivFavoriteListing.setImageResource(R.drawable.ic_love_red_border_black)
                else item.ivFavoriteListing.setImageResource(R.drawable.ic_love_blank_border_black)

                /// setup layout media
                if (!newData.video.isNullOrEmpty()) {
                    // movie
                    setMediaSize(newData.video!![0].scale, item)
                    // A video row hides the carousel and its dots and shows the sound badge.
                    // listingVideo then decides whether this card becomes the one that plays.
                    setViewVisible(item.flSound)
                    setViewGone(item.rvImageListing)
                    setViewGone(item.rvIndicator)
                    listingVideo(item, listData)
                } else {
                    // A non-video row never shows the sound badge or the play icon, so both are
                    // reset for holders that last showed a video.
                    setViewGone(item.flSound)
                    setViewGone(item.ivPlay)

                    if (!newData.media.isNullOrEmpty()) {
                        // List Image with indicator
                        setViewGone(item.ivCoverListing)
                        setViewVisible(item.rvImageListing)
                        setViewVisible(item.rvIndicator)
                        // Media present: the cover is hidden and the images go into the paged
                        // carousel with one dot per image.
                        item.addDataToListImageWithIndicator(newData.media as ArrayList<MediaData>)
                    } else {
                        // Cover Image
                        setViewVisible(item.ivCoverListing)
                        setViewGone(item.rvImageListing)
                        setViewGone(item.rvIndicator)
                        // No video and no media: only the cover image is loaded.
                        ImageUtility.setImage(activity, newData.cover_medium, item.ivCoverListing)
                    }
                }

                // BuildingDetail
                item.tvBedroom.text = if (Utility.checkIntIsNotNullOrZero(newData.bedroom)) newData.bedroom.toString() else "-"
                // Bedroom and bathroom both show "-" when Utility's check fails for the value.
                item.tvBathroom.text = if (Utility.checkIntIsNotNullOrZero(newData.bathroom)) newData.bathroom.toString() else "-"
                // A null is_inhabited hides the label, 1 shows inhabited, and any other value
                // shows uninhabited.
                if (newData.is_inhabited == null) {
                    setViewGone(item.tvHousingStatus)
                } else {
                    val housingStatus: String = if (newData.is_inhabited == 1) {
                        activity.getString(R.string.inhabited)
                    } else {
                        activity.getString(R.string.uninhabited)
                    }
                    item.tvHousingStatus.text = housingStatus
                    setViewVisible(item.tvHousingStatus)
                }

                // sold status
                setViewVisible(item.ivSoldStatus)
                // The badge is made visible first so that a recycled holder shows it again. Only
                // "SOLD" and "BOOKED" keep it; any other status, null included, hides it.
                when (newData.status) {
                    "SOLD" -> item.ivSoldStatus.setImageResource(R.drawable.ic_sold)
                    "BOOKED" -> item.ivSoldStatus.setImageResource(R.drawable.ic_booked)
                    else -> setViewGone(item.ivSoldStatus)
                }

                // Listing Detail
                item.tvListingTitle.text = newData.productname
                // A missing view count shows as 0, e.g. "0 views".
                item.tvTotalViews.text = "${newData.view?.view ?: 0} ${activity.getString(R.string.views)}"
                item.tvListingAddress.text = newData.displayedAddress()
                item.tvIdListing.text = "#${newData.listing_id}"
                item.tvListingPrice.text = "Rp. ${newData.price_converted}"
                // Rebinds the click handlers to this row's data on every bind.
                item.onClick(newData)
            }
        }
    }

    /**
     * The width is always the full screen width. A non-null scale other than "L" gives a 1.2
     * portrait ratio: 1080 wide gives 1296 high. Null or "L" gives 16:9: 1080 / 1.7778 = 607.5,
     * truncated to 607.
     */
    private fun setMediaSize(scale: String?, holder: Item) {
        val screenWidth = Utility.getPhoneWidth(activity)
        val params: LinearLayoutCompat.LayoutParams = if (scale != null && scale != "L") {// Portrait
            LinearLayoutCompat.LayoutParams(
                    screenWidth,
                    (screenWidth * 1.2f).toInt()
            )
        } else {
            LinearLayoutCompat.LayoutParams(
                    screenWidth,
                    (screenWidth / (16f / 9f)).toInt()
            )
        }
        holder.rlMediaArea.layoutParams = params
    }

    /**
     * Plays this card only when it is at either end of the list or shows more of itself than both
     * neighbours. Otherwise it stops the card if this row was the one playing.
     */
    private fun <T> listingVideo(holder: Item, listData: ArrayList<T>) {
        // The first and last rows have no neighbour on one side, so they play without comparison;
        // this also keeps position - 1 and + 1 inside the list. A list of size 1 takes this
        // branch.
        if (holder.layoutPosition == 0 || holder.layoutPosition == listData.size - 1) {
            onPlayVideo(holder, (listData[holder.layoutPosition] as ListingData))
        } else {
            Log.d("video", "${holder.layoutPosition} -- ${listData.size}")
            val indexPrev = getIndex(listData[holder.layoutPosition - 1])
            val indexCur = getIndex(listData[holder.layoutPosition])
            val indexNext = getIndex(listData[holder.layoutPosition + 1])
            Log.d("position holer in", "asdas id ${holder.tvIdListing.text}")

            // The comparison is strict: prev 20, cur 80, next 0 plays; prev 50, cur 50 does not.
            if (indexCur > indexPrev && indexCur > indexNext) {
                onPlayVideo(holder, (listData[holder.layoutPosition] as ListingData))
            } else if (positionVideoOnPlay == holder.layoutPosition) {
                // reset if not visible
                setViewVisible(holder.ivCoverListing)
                setViewGone(holder.textureViewVideo)
                // Only the card recorded as playing is stopped. Its cover comes back, the texture
                // is hidden, and the player is refreshed with this listing's id.
                videoCon.refreshMediaPlayer((listData[holder.layoutPosition] as ListingData).listing_id.toString())
            }
        }
    }

    /**
     * A FakeModel or any item that is not a ListingData counts as 0% visible; a null
     * viewPercentage does too.
     */
    private fun <T> getIndex(data: T): Int {
        return if (data is FakeModel || data !is ListingData) 0 else data.viewPercentage ?: 0
    }

    /**
     * Marks this holder as the playing one before anything else, so the video callbacks that
     * follow act on it. The marker is set even when the texture is not ready.
     */
    private fun onPlayVideo(holder: Item, data: ListingData) {
        Log.d("play video start", "asdasdasda")
        holderVideoOnPlay = holder
        positionVideoOnPlay = holder.layoutPosition

        // Without an available surface nothing is started, and the play and sound badges are
        // hidden.
        if (holder.textureViewVideo.isAvailable) {
            holder.textureViewVideo.also { textureView ->
                val surfaceTextureListener = videoCon.getSurfaceTextureListener(
                        data.video!![0].video!!,
                        data.listing_id.toString()
                )
                // The surface already exists, so the listener's available callback is invoked by
                // hand; TextureView only fires it when a surface becomes available, not for one
                // that already exists.
                textureView.surfaceTexture?.let {
                    surfaceTextureListener.onSurfaceTextureAvailable(
                            it,
                            textureView.width,
                            textureView.height
                    )
                }
                // Installed afterwards so that later size changes and the surface's destruction
                // reach the same listener.
                textureView.surfaceTextureListener = surfaceTextureListener

                // Buffering visuals and sound preparation follow after the player has been given
                // the surface.
                videoOnBuffering()
                videoCon.prepareVideoSound()
            }
        } else {
            // reset
            setViewGone(holder.ivPlay)
            setViewGone(holder.flSound)
        }

    }

    /**
     * Waits 1.5 s on the main thread, then shrinks the sound badge out over 500 ms and removes it
     * from layout.
     */
    private fun hideSoundsIcon() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(1500)
            val volumeAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_out)
            volumeAnim.duration = 500
            val interpolator = AccelerateInterpolator(2f)
            volumeAnim.interpolator = interpolator
            // The holder is read when the delay ends, so the badge hidden is the one on whichever
            // card is playing at that moment.
            holderVideoOnPlay!!.flSound.startAnimation(volumeAnim)
            holderVideoOnPlay!!.flSound.visibility = View.GONE
        }
    }

    /// PREFERRED LOCATION

    private fun setSelectedArea() {
        // Builds up to two chips from the session, province first and then district, each added
        // only when Utility's string check passes for it.
        SessionManager.run {
            val dataLocation = arrayListOf<LocationData>()
            province.let {
                if (Utility.checkStringIsNotNull(it)) {
                    dataLocation.add(LocationData().apply { this.province = it })
                }
            }
            district.let {
                if (Utility.checkStringIsNotNull(it)) {
                    dataLocation.add(LocationData().apply { this.district = it })
                }
            }
            // Does nothing until a preferred location row has created the adapter.
            preferredAdapter?.addAll(dataLocation)
        }
    }

    /**
     * Every holder gets its own horizontal layout manager. Only the first creates the shared
     * adapter and fills it from the session; later ones attach that same adapter.
     */
    private inner class PreferredLocationItem(view: View) : RecyclerView.ViewHolder(view) {
        private val rv: RecyclerView = view.findViewById(R.id.rv)

        init {
            rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            if (preferredAdapter == null) {
                preferredAdapter = GenericAdapter(
                        SelectedAreaAdapter(
                                activity,
                                listener
                        ),
                        rv
                )
                setSelectedArea()
            }
            rv.adapter = preferredAdapter
        }
    }

    /// STORY

    fun getStoryAdapter(): ArrayList<ListingData>? {
        // Null until a story row has been created; otherwise the story items currently held by the
        // shared adapter.
        return storyAdapter?.getAllData() as ArrayList<ListingData>?
    }

    /**
     * Only the holder that creates the shared story adapter sets the layout manager and fetches
     * stories in init; bind sets up every holder again.
     */
    inner class ListingStoryItem(view: View) : RecyclerView.ViewHolder(view) {
        private val rv: RecyclerView = view.findViewById(R.id.rv)

        init {
            if (storyAdapter == null) {
                rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                storyAdapter = GenericAdapter(
                        ListingStoryAdapter(
                                activity,
                                this@ListingAdapter
                        ),
                        rv
                )
                rv.adapter = storyAdapter
                getStory()
            }
        }

        fun bind() {
            // A fresh layout manager is needed on each bind because holders made after the first
            // have none from init.
            rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            rv.adapter = storyAdapter
        }

        private fun getStory() {
            // The request runs on the IO dispatcher and uses the session access token. A status
            // other than 200, or an empty result, leaves the current stories as they were.
            CoroutineScope(Dispatchers.IO).launch {
                val result = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getListingStoryListAsync(listingFor))
                if (result.statusAccessing == 200) {
                    val data = result.data as List<ListingData>?
                    if (!data.isNullOrEmpty()) {
                        // The list is replaced on the main thread because the adapter drives
                        // views.
                        withContext(Dispatchers.Main) {
                            storyAdapter?.clearData()
                            storyAdapter?.addAll(data)
                        }
                    }
                }
            }
        }
    }

    /// QUICK FILTER

    fun reset() {
        // Rebuilds the location chips from the current session values. Filters and stories are not
        // fetched again.
        preferredAdapter?.clearData()
        setSelectedArea()
    }

    /**
     * Each holder sets up its own list. The shared filter adapter is created and fetched only the
     * first time, and later holders just attach it.
     */
    inner class QuickFilterItem(view: View) : RecyclerView.ViewHolder(view) {
        private val rv: RecyclerView = view.findViewById(R.id.rv)

        init {
            rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            val animator: DefaultItemAnimator = rv.itemAnimator as DefaultItemAnimator
            // Turns off change animations so that updating a filter chip does not flash.
            animator.supportsChangeAnimations = false
            // The 16 spacing decoration is added once per holder, since each holder owns its own
            // nested list.
            rv.addItemDecoration(HorizontalSpaceItemDecoration(16))

            if (filterAdapter == null) {
                filterAdapter = QuickFilterAdapter(activity, quickFilterListener)
                getFilterItem()
            }

            rv.adapter = filterAdapter
        }

        /**
         * Runs both requests in parallel on IO, then passes both results to the adapter on the
         * main thread. A failed request contributes an empty list.
         */
        private fun getFilterItem() {
            CoroutineScope(Dispatchers.IO).launch {
                val deferredPropertyCategoryAdditionalMenuAsync = async {
                    val result = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getPropertyCategoryAdditionalMenuAsync())
                    val data = arrayListOf<PropertyCategoryMenuData>()
                    if (result.statusAccessing == 200) {
                        // The four fixed tabs come before the server's menu entries, and only on a
                        // 200 response; a failure adds no fixed tabs either.
                        data.add(PropertyCategoryMenuData().apply {
                            this.tab_name = "Terakhir Dilihat"
                        })
                        data.add(PropertyCategoryMenuData().apply {
                            this.tab_name = "Properti Baru"
                        })
                        data.add(PropertyCategoryMenuData().apply {
                            this.tab_name = "Harga Dibawah Pasaran"
                        })
                        data.add(PropertyCategoryMenuData().apply {
                            this.tab_name = "Listing Terdekat"
                        })
                        data.addAll(result.data as List<PropertyCategoryMenuData>? ?: arrayListOf())
                    }
                    data
                }
                // The query always carries listingfor, while province and district are sent only
                // when the session has them. This client is built without the access token.
                val deferredGetListingQuickFilterAsync = async {
                    val map = hashMapOf<String, Any>()
                    val province = SessionManager.province
                    val district = SessionManager.district
                    map["listingfor"] = listingFor
                    if (province != null) map["province"] = province
                    if (district != null) map["district"] = district

                    val result = BaseController.baseCall(RestClient.getClient().getListingQuickFilter(map))
                    val data = arrayListOf<PropertyCategoryMenuData>()
                    if (result.statusAccessing == 200) {
                        result.data?.let {
                            it as List<PropertyCategoryMenuData>
                            // Each returned filter is changed in place: it gets a single filter_id
                            // param holding its own id and the type "LISTING".
                            it.forEach { data ->
                                data.param = arrayListOf(ParamData().apply {
                                    key = "filter_id"
                                    param = data.id.toString()
                                })
                                data.type = "LISTING"
                            }
                        }
                        data.addAll(result.data as List<PropertyCategoryMenuData>? ?: arrayListOf())
                    }
                    data
                }
                // Quick filter results are passed to addData before the menu entries, whichever
                // request finishes first.
                withContext(Dispatchers.Main) {
                    filterAdapter?.addData(deferredGetListingQuickFilterAsync.await())
                    filterAdapter?.addData(deferredPropertyCategoryAdditionalMenuAsync.await())
                }
            }
        }
    }


    /// Item
    inner class Item(val view: View) : RecyclerView.ViewHolder(view), OnListScrollListener,
            ImageHolder.ImageHolderInterface {
        /**
         * Set from the bound data in onClick, with 0 when the listing has no id. goToListingDetail
         * sends it.
         */
        private var listingId = 0

        //  main layout
        val ivCoverListing: ImageView = view.findViewById(R.id.ivCoverListing)
        val rlMediaArea: RelativeLayout = view.findViewById(R.id.rlMediaArea)
        val tvListingTitle: TextView = view.findViewById(R.id.tvListingTitle)
        val tvListingAddress: TextView = view.findViewById(R.id.tvListingAddress)
        val tvIdListing: TextView = view.findViewById(R.id.tvIdListing)
        val tvListingPrice: TextView = view.findViewById(R.id.tvListingPrice)
        val tvListingType: TextView = view.findViewById(R.id.tvListingType)
        val tvTotalViews: TextView = view.findViewById(R.id.tvTotalViews)
        val rvImageListing: RecyclerView = view.findViewById(R.id.rvImageListing)
        val rvIndicator: RecyclerView = view.findViewById(R.id.rvPageIndicator)

        // media
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val flSound: FrameLayout = view.findViewById(R.id.flSound)
        val flFavorite: FrameLayout = view.findViewById(R.id.flFavorite)
        val ivSound: ImageView = view.findViewById(R.id.ivSound)
        val textureViewVideo: TextureView = view.findViewById(R.id.textureViewVideo)

        // Favorite
        val ivFavoriteListing: ImageView = view.findViewById(R.id.ivFavoriteListing)

        // Sold STatus
        val ivSoldStatus: ImageView = view.findViewById(R.id.ivSoldStatus)

        // BuildingDetails
        val tvBedroom: TextView = view.findViewById(R.id.tvBedroom)
        val tvBathroom: TextView = view.findViewById(R.id.tvBathroom)
        val tvHousingStatus: TextView = view.findViewById(R.id.tvHousingStatus)

        private val adapterList: GenericAdapter<MediaData> by lazy {
            GenericAdapter(
                    ImageHolder(
                            activity,
                            this,
                            this
                    ),
                    rvImageListing
            )
        }
        private val adapterIndicator: GenericAdapter<PageIndicatorModel> by lazy {
            GenericAdapter(
                    PageIndicatorAdapter(
                            activity,
                            false
                    )
            )
        }

        init {
            rvImageListing.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            rvIndicator.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapterList.isLoadOnLastItem(true)
            (rvImageListing.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            rvImageListing.adapter = adapterList
            rvIndicator.adapter = adapterIndicator
            // Snaps the carousel to one image per swipe.
            PagerSnapHelper().attachToRecyclerView(rvImageListing)

            // Tapping the playing video's surface goes to VideoConfiguration to switch the sound.
            textureViewVideo.setOnClickListener {
                videoCon.setVideoSound()
            }
        }

        /**
         * Moves the dot from the stored page to the new one and then stores the new page for this
         * row. For example, stored 0 and a scroll to 2 rewrites dots 0 and 2.
         */
        override fun onScrolled(currentPosition: Int) {
            val previousPosition = listIndexLastScroll[layoutPosition] ?: 0
            updatePreviousIndicator(
                    previousPosition,
                    currentPosition
            )
            updateCurrentIndicator(currentPosition)
            listIndexLastScroll[layoutPosition] = currentPosition
        }

        override fun onItemClick(position: Int) {
            goToListingDetail()
        }

        /**
         * Adds one indicator per image and reopens the row's stored page. The stored page is kept
         * below the new image count, because getData is dereferenced with !!. Page 0 is always
         * updated, since the indicators start out unselected.
         */
        fun addDataToListImageWithIndicator(listMedia: ArrayList<MediaData>) {
            adapterIndicator.clearData()
            adapterList.clearData()
            // A stored page of 5 with 3 images becomes 2. The caller passes only non-empty media,
            // so the upper bound is at least 0.
            val lastIndex = (listIndexLastScroll[layoutPosition] ?: 0).coerceIn(0, listMedia.size - 1)
            listIndexLastScroll[layoutPosition] = lastIndex
            val listIndicator = arrayListOf<PageIndicatorModel>()
            listMedia.forEach { _ ->
                val dataIndicator = PageIndicatorModel()
                listIndicator.add(dataIndicator)
            }

            adapterList.addAll(listMedia)
            adapterIndicator.addAll(listIndicator)
            // Reopens the carousel at the restored page with no animation.
            rvImageListing.scrollToPosition(lastIndex)
            updatePreviousIndicator(0, lastIndex)
            updateCurrentIndicator(lastIndex)
        }

        /**
         * Only the dot being left is rewritten, with the new selected page, so only that dot
         * redraws.
         */
        private fun updatePreviousIndicator(previousPosition: Int, currentPosition: Int) {
            val oldData = adapterIndicator.getData(previousPosition)!!
            oldData.selectedPosition = currentPosition
            adapterIndicator.updateData(previousPosition, oldData)
        }

        /**
         * Writes the selected page into the new page's dot. The position must exist in the
         * indicator list because of the !!.
         */
        private fun updateCurrentIndicator(currentPosition: Int) {
            val newData = adapterIndicator.getData(currentPosition)!!
            newData.selectedPosition = currentPosition
            adapterIndicator.updateData(currentPosition, newData)
        }

        /**
         * Opens the detail screen with the listing id and this row's position, under request code
         * 102 for the activity's result handling.
         */
        internal fun goToListingDetail() {
            Intent(activity, ListingDetail::class.java).apply {
                putExtra(
                        "listingId",
                        listingId
                )
                putExtra(
                        "position",
                        layoutPosition
                )
                activity.startActivityForResult(
                        this,
                        102
                )
            }
        }

        fun onClick(data: ListingData) {
            // Listeners are set again on every bind, so a recycled holder acts on the data it
            // currently shows.
            listingId = data.listing_id ?: 0

            // click main
            view.setOnClickListener {
                goToListingDetail()
            }

            // click favorite listing
            flFavorite.setOnClickListener {
                val favoriteAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
                favoriteAnimation.duration = 200
                val interpolator = AccelerateInterpolator(0.3f)
                favoriteAnimation.interpolator = interpolator
                ivFavoriteListing.startAnimation(favoriteAnimation)

                // The flag is flipped on the bound model itself, so a later rebind shows the new
                // state. The activity gets the same call in both branches and must read the flag
                // to know which way it went; listing_id must not be null here.
                if (data.is_favorite != 1) {
                    // add favorite
                    data.is_favorite = 1
                    ivFavoriteListing.setImageResource(R.drawable.ic_love_red_border_black)
                    activity.favoriteOnClick(
                            layoutPosition,
                            data.listing_id!!
                    )
                } else {
                    // delete favorite
                    data.is_favorite = 0
                    ivFavoriteListing.setImageResource(R.drawable.ic_love_blank_border_black)
                    activity.favoriteOnClick(
                            layoutPosition,
                            data.listing_id!!
                    )
                }
            }
        }
    }

    /**
     * Passed to SelectedAreaAdapter for the preferred location chips.
     */
    interface ListingAdapterListener {
        fun onChangeLocation()
    }

    /**
     * The negative identifiers mark header rows. Any other identifier, and a missing one taken as
     * 1, gives a listing card.
     */
    companion object {
        const val PREFERRED_LOCATION = -1
        const val STORY = -2
        const val FILTER = -3
    }
}
