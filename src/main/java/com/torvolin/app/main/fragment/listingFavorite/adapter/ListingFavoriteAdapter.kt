/*
 * Binds ListingData rows into Item holders for the favourites list. Each row shows a video, a
 * swipeable image carousel with a page indicator, or a single cover image. VideoConfiguration
 * drives playback and calls back into this adapter, which routes those callbacks to the one holder
 * stored in holderVideoOnPlay. The carousel page chosen in each row is kept in a map keyed by
 * layout position and restored on rebind. Load-more, row clicks, favourite clicks and contact
 * requests are passed on to the host `activity`.
 */
package com.torvolin.app.main.fragment.listingFavorite.adapter

import android.content.Context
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.listingDetail.adapter.ImageHolder
import com.torvolin.app.main.fragment.listingFavorite.ListingFavorite
import com.torvolin.callback.VideoHolderInterface
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.FakeModel
import com.torvolin.model.app.PageIndicatorModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.Utility
import com.torvolin.utilities.VideoConfiguration
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import com.torvolin.utilities.recyclerView.OnListScrollListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ListingFavoriteAdapter(var activity: ListingFavorite) : AdapterAdditionalFunction(),
    ItemAdapterListener, VideoHolderInterface{

    /**
     * Maps a row's layout position to the carousel page last selected there. Because it is keyed
     * by position rather than by listing, a different listing bound at the same position inherits
     * that page, clamped to its own image count.
     */
    private val listIndexLastScroll = HashMap<Int, Int>()
    /**
     * Is -1 while no video is marked as playing. onPlayVideo sets it and onMediaPlayerRefreshed
     * resets it.
     */
    private var positionVideoOnPlay = -1
    /**
     * Is the holder that the buffering, start and sound callbacks change. Those callbacks use !!,
     * so onPlayVideo must have run at least once before they fire.
     */
    private var holderVideoOnPlay: Item? = null
    /**
     * Is created on first use, which is either a video bind or a tap on a texture view.
     * activity.getActivity() must be non-null at that moment.
     */
    internal val videoCon by lazy { VideoConfiguration(this,activity.getActivity()!!) }

    /**
     * Returns one constant type, so every row is inflated as an Item.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int = 200

    /**
     * Forwards load-more to the host, which fetches the next page of data.
     */
    override fun onLoadMore() {
        activity.onLoadData()
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun getContext(): Context = activity.getContext()!!

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(
            LayoutInflater.from(activity.getActivity()).inflate(R.layout.adapter_listing, parent, false)
        )

    /**
     * The cast on the next line throws if a row is not ListingData. The media area is sized from
     * the listing's scale first, and the video branch then resizes it from the video's own scale.
     */
    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        data as ListingData
        with(holder as Item) {
            setMediaSize(data.scale ,this)

//          listing type textView
            val listingType = data.listingfor
            // A listingfor value of 1 shows the sale label; any other value, null included, shows
            // the rent label.
            tvListingType.text = if (listingType == 1) activity.getString(R.string.sale) else activity.getString(R.string.rent)
            // The heart is reset to the red icon on every bind, because the click handler below
            // swaps a recycled holder's heart to the blank icon.
            ivFavoriteListing 
                .setImageResource(R.drawable.ic_love_red_border_black)
            // Requires video to be non-null. A non-empty video list takes priority over images,
            // and only its first entry is used.
            if (data.video!!.isNotEmpty()) {
//                video exist
                setMediaSize(data.video!![0].scale ,this)
                setViewVisible(flSound)
                setViewGone(rvImageListing)
                setViewGone(rvIndicator)
                ImageUtility.setImage(activity.getActivity(),data.cover_medium ,ivCoverListing)
                // Lets the neighbouring rows' visibility decide whether this row starts or stops
                // playback.
                listingVideo(this, listData)
            } else {
                setViewGone(flSound)
                setViewGone(ivPlay)
                // Requires media to be non-null. Two or more images get the carousel; zero or one
                // falls back to the cover image.
                if (data.media!!.size > 1){
//                video is empty and list image more than 1 then show list image and indicator
                    setViewGone(ivCoverListing)
                    setViewVisible(rvImageListing)
                    setViewVisible(rvIndicator)
                    // The cast requires the media list to be an ArrayList at runtime.
                    this.addDataToListImageWithIndicator(data.media as ArrayList<MediaData>)
                }else{
//                video is empty listImage just 1 image only so no needs list image and indicator
                    setViewVisible(ivCoverListing)
                    setViewGone(rvImageListing)
                    setViewGone(rvIndicator)
                    ImageUtility.setImage(activity.getActivity(),data.cover_medium ,ivCoverListing)
                }
            }

//          bedroom & bathroom
            tvBedroom.text = if (Utility.checkIntIsNotNullOrZero(data.bedroom)) data.bedroom.toString() else "-"
            // Like the bedroom count above, a null or zero count shows "-" instead of a number.
            tvBathroom.text = if (Utility.checkIntIsNotNullOrZero(data.bathroom)) data.bathroom.toString() else "-"
            // The status label is shown only for a non-zero, non-null value. The value 1 reads as
            // inhabited, and any other non-zero value, such as 2, reads as uninhabited.
            if (Utility.checkIntIsNotNullOrZero(data.is_inhabited)) {
                setViewVisible(tvHousingStatus)
                val isInhabit = data.is_inhabited
                tvHousingStatus.text = when(isInhabit){
                    1 -> activity.getString(R.string.inhabited)
                    else -> activity.getString(R.string.uninhabited)
                }
            }else{
                setViewGone(tvHousingStatus)
            }

//          sold status
            setViewVisible(ivSoldStatus)
            // The badge is made visible first, so a holder that hid it on an earlier bind shows it
            // again. BOOKED and SOLD get their own icons, and any other status hides the badge.
            when(data.status){
                "BOOKED" -> ivSoldStatus.setImageResource(R.drawable.ic_booked)
                "SOLD" -> ivSoldStatus.setImageResource(R.drawable.ic_sold)
                else -> setViewGone(ivSoldStatus)
            }

//          listing title
            tvListingTitle.text = data.productname

//          total views
            tvTotalViews.text = "${data.view?.view ?: 0} ${activity.getString(R.string.views)}"

//          listing address
            tvListingAddress.text = data.displayedAddress()

//          listing id
            tvIdListing.text = "#${data.listing_id}"

//          property price
            tvListingPrice.text = data.price_converted

            // Plays a 200 ms scale-in, switches to the blank heart and reports the current layout
            // position. The red heart only comes back on the next bind.
            ivFavoriteListing.setOnClickListener {
                val anim = AnimationUtils.loadAnimation(activity.getActivity(),
                    R.anim.scale_in)
                anim.duration = 200
                anim.interpolator = AccelerateInterpolator(.3f)
                ivFavoriteListing.startAnimation(anim)
                ivFavoriteListing
                    .setImageResource(R.drawable.ic_love_blank_border_black)
                activity.favoriteOnClick(layoutPosition)
            }
        }
    }

    /**
     * The width is always the phone width. When scale is non-null and not "L", the area is
     * portrait with height width × 1.2, so 1080 gives 1296. Otherwise it is 16:9 with height width
     * / 1.7778, so 1080 gives 607.
     */
    private fun setMediaSize(scale: String?, holder: Item) {
        val layoutParam = if (scale != null && scale != "L") {
            /**portrait*/
            LinearLayoutCompat
                .LayoutParams(
                    Utility.getPhoneWidth(activity.getActivity()!!),
                    ((Utility.getPhoneWidth(activity.getActivity()!!) * 1.20f).toInt())
                )
        } else {
            /**landscape*/
            LinearLayoutCompat
                .LayoutParams(
                    Utility.getPhoneWidth(activity.getActivity()!!),
                    ((Utility.getPhoneWidth(activity.getActivity()!!) / 1.77777778f).toInt())
                )
        }
        holder.rlMediaArea.layoutParams = layoutParam
    }

    /**
     * For a row with neighbours on both sides, the row plays only if its viewPercentage is
     * strictly greater than both neighbours. Values 30, 70, 0 play; 50, 50, 0 do not. A losing row
     * that is the one currently playing gets its cover back and its media player refreshed by
     * listing id. The first and last rows always call onPlayVideo.
     */
    private fun <T> listingVideo(
        holder: Item,
        listData: ArrayList<T>) {
        if (holder.layoutPosition != 0 && holder.layoutPosition != listData.size-1) {
            val dataDummy1 = listData[holder.layoutPosition-1]
            val viewDummyIndex1 = getIndex(dataDummy1)

//          data 2
            val dataDummy2 = listData[holder.layoutPosition]
            val viewDummyIndex2 = getIndex(dataDummy2)

//          data 3
            val dataDummy3 = listData[holder.layoutPosition+1]
            val viewDummyIndex3 = getIndex(dataDummy3)
            Log.d("position holer in","asdas id ${holder.tvIdListing.text}")
            if (viewDummyIndex2 > viewDummyIndex1 && viewDummyIndex2 > viewDummyIndex3) {
//              play  video
                onPlayVideo(holder, listData[holder.layoutPosition] as ListingData)
            }else if (positionVideoOnPlay == holder.layoutPosition) {
                setViewVisible(holder.ivCoverListing)
                setViewGone(holder.textureViewVideo)
                videoCon.refreshMediaPlayer((listData[holder.layoutPosition] as ListingData).listing_id.toString())
            }
        }else{
            onPlayVideo(holder, listData[holder.layoutPosition] as ListingData)
        }
    }

    /**
     * Gives FakeModel rows and unknown types a score of 0. ListingData rows need a non-null
     * viewPercentage.
     */
    private fun <T> getIndex(data: T) = when{
        data is FakeModel -> 0
        data is ListingData -> data.viewPercentage!!
        else -> 0
    }

    /**
     * Records the holder and position before checking the texture, so the later callbacks target
     * this row.
     */
    private fun onPlayVideo(holder: Item, data: ListingData) {
        Log.d("play video start","asdasdasda")
        holderVideoOnPlay = holder
        positionVideoOnPlay = holder.layoutPosition
        // Playback is wired up only when the TextureView already has a surface; otherwise the play
        // and sound icons are hidden.
        if (holder.textureViewVideo.isAvailable) {
            val textureView = holder.textureViewVideo
            // Builds the listener from the first video's URL and the listing id.
            val surfaceTexture = videoCon.getSurfaceTextureListener(data.video!![0].video!!, data.listing_id.toString())
            // TextureView reports availability only when a surface is created, so an existing
            // surface is handed to the listener directly to start playback now.
            if (textureView.surfaceTexture != null) surfaceTexture.onSurfaceTextureAvailable(textureView.surfaceTexture!!,textureView.width,textureView.height)
            holder.textureViewVideo.surfaceTextureListener = surfaceTexture
            videoOnBuffering()
            videoCon.prepareVideoSound()
        }else {
            setViewGone(holder.ivPlay)
            setViewGone(holder.flSound)
        }
    }

    /**
     * Also acts as the carousel's scroll listener, receiving page changes through onScrolled.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view),  OnListScrollListener {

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
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val flSound: FrameLayout = view.findViewById(R.id.flSound)
        val ivSound: ImageView = view.findViewById(R.id.ivSound)
        val textureViewVideo: TextureView = view.findViewById(R.id.textureViewVideo)
        val ivFavoriteListing: ImageView = view.findViewById(R.id.ivFavoriteListing)
        val ivSoldStatus: ImageView = view.findViewById(R.id.ivSoldStatus)
        val tvBedroom: TextView= view.findViewById(R.id.tvBedroom)
        val tvBathroom: TextView= view.findViewById(R.id.tvBathroom)
        val tvHousingStatus: TextView = view.findViewById(R.id.tvHousingStatus)

        /**
         * Passes this holder to ImageHolder, which lets the carousel report page changes back
         * through onScrolled.
         */
        private val adapterList: GenericAdapter<MediaData> by lazy {
            GenericAdapter<MediaData>(
                ImageHolder(activity.getActivity()!!, this),
                rvImageListing)
        }

        private val adapterIndicator: GenericAdapter<PageIndicatorModel> by lazy {
            GenericAdapter<PageIndicatorModel>(
                PageIndicatorAdapter(activity.getActivity()!!))
        }

        /**
         * Both lists scroll horizontally, and PagerSnapHelper makes the carousel settle on one
         * image at a time. A tap on the video toggles sound, and a tap anywhere else on the row
         * opens it through the host.
         */
        init {
            rvImageListing.layoutManager = LinearLayoutManager(activity.getActivity(), RecyclerView.HORIZONTAL, false)
            rvIndicator.layoutManager = LinearLayoutManager(activity.getActivity(), RecyclerView.HORIZONTAL, false)
            adapterList.isLoadOnLastItem(true)
            rvImageListing.adapter = adapterList
            rvIndicator.adapter = adapterIndicator

//          snap helper
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(rvImageListing)

//          textureView click option
            textureViewVideo.setOnClickListener {
                videoCon.setVideoSound()
            }

            view.setOnClickListener {
                activity.adapterOnClick(layoutPosition)
            }

        }

        /**
         * Passes the phone number to the host, which starts the contact screen.
         */
        fun contactUsOnClick(phoneNumber: String) {
            activity.intentToContact(phoneNumber)
        }

        /**
         * The previous page comes from the map, or 0 if none is stored. Both the old and new
         * indicator entries receive the new page so each redraws. Moving from page 0 to 2 updates
         * entries 0 and 2 with 2 and stores 2.
         */
        override fun onScrolled(currentPosition: Int) {
            var dummyLastScroll = 0
            if (listIndexLastScroll[layoutPosition]==null){
                dummyLastScroll = 0
            }else{
                dummyLastScroll = listIndexLastScroll[layoutPosition]!!
            }
            updatePreviousIndicator(dummyLastScroll, currentPosition)
            updateCurrentIndicator(currentPosition)

//          last index
            listIndexLastScroll[layoutPosition] = currentPosition
        }

        /**
         * Rebuilds both adapters from scratch and restores the saved page, clamped to the new
         * image count, so a saved 4 becomes 2 for three images. Callers pass at least two images;
         * an empty list would make coerceIn throw.
         */
        fun addDataToListImageWithIndicator(listMedia: ArrayList<MediaData>) {
            adapterIndicator.clearData()
            adapterList.clearData()
//          restore last scrolled position
            var dummyLastScroll = 0
            if (listIndexLastScroll[layoutPosition]==null){
                dummyLastScroll = 0
            }else{
                dummyLastScroll = listIndexLastScroll[layoutPosition]!!.coerceIn(0, listMedia.size - 1)
                listIndexLastScroll[layoutPosition] = dummyLastScroll
            }

//          set indicator
            val listIndicator = ArrayList<PageIndicatorModel>()
            // Adds one blank indicator model per image, so the indicator and the carousel stay the
            // same length.
            for (data in listMedia) listIndicator.add(PageIndicatorModel())

//          set to adapter
            adapterList.addAll(listMedia)
            adapterIndicator.addAll(listIndicator)

//          snap to the position
            rvImageListing.scrollToPosition(dummyLastScroll)

//          update state
            updatePreviousIndicator(0, dummyLastScroll)
            // Marks entry 0 and the restored page with that page as selected.
            updateCurrentIndicator(dummyLastScroll)
        }

        /**
         * previousPosition must be a valid index in the indicator list, or getData fails.
         */
        private fun updatePreviousIndicator(previousPosition: Int, currentPosition: Int) {
            val data = adapterIndicator.getData(previousPosition)
            (data as PageIndicatorModel).selectedPosition = currentPosition
            adapterIndicator.updateData(previousPosition, data)
        }

        private fun updateCurrentIndicator(currentPosition: Int) {
            val data = adapterIndicator.getData(currentPosition)
            (data as PageIndicatorModel).selectedPosition = currentPosition
            adapterIndicator.updateData(currentPosition, data)
        }
    }

    /**
     * Clears the playing position and stops the blink only when something was marked as playing.
     * holderVideoOnPlay is kept, so sound callbacks still reach that row.
     */
    override fun onMediaPlayerRefreshed() {
        if (positionVideoOnPlay!=-1){
            positionVideoOnPlay = -1
            holderVideoOnPlay!!.ivPlay.clearAnimation()
        }
    }

    /**
     * Passes the row's visible percentage on to the host.
     */
    override fun onHolderCalculated(positionHolder: Int, percentage: Int) {
        activity.onRecyclerViewCalculated(positionHolder, percentage)
    }

    /**
     * Shows the sound frame and a blinking play icon while the video loads.
     */
    override fun videoOnBuffering() {
        setViewVisible(holderVideoOnPlay!!.flSound)
        setViewVisible(holderVideoOnPlay!!.ivPlay)
        holderVideoOnPlay!!.ivPlay.startAnimation(
            AnimationUtils.loadAnimation(activity.getActivity(),
                R.anim.blink)
        )
    }

    /**
     * Swaps the cover for the video surface once playback begins.
     */
    override fun videoOnStart() {
        holderVideoOnPlay!!.ivPlay.clearAnimation()
        setViewGone(holderVideoOnPlay!!.ivPlay)
        setViewVisible(holderVideoOnPlay!!.textureViewVideo)
        setViewGone(holderVideoOnPlay!!.ivCoverListing)
    }

    /**
     * Does nothing until some holder has played. Otherwise it plays a 500 ms scale-in, shows the
     * muted icon, and schedules hideSoundsIcon.
     */
    override fun onVideoSoundsOff() {
        if (holderVideoOnPlay!=null) {
            val anim = AnimationUtils.loadAnimation(activity.getActivity(),
                R.anim.scale_in)
            anim.duration = 500
            anim.interpolator = AccelerateInterpolator(2f)
            holderVideoOnPlay!!.ivSound.setImageResource(R.drawable.ic_sound_off)
            holderVideoOnPlay!!.flSound.startAnimation(anim)
            holderVideoOnPlay!!.flSound.visibility = View.VISIBLE
            hideSoundsIcon()
        }
    }

    /**
     * Mirrors onVideoSoundsOff with the sound-on icon.
     */
    override fun onVideoSoundsOn() {
        if (holderVideoOnPlay!=null) {
            val anim = AnimationUtils.loadAnimation(activity.getActivity(),
                R.anim.scale_in)
            anim.duration = 500
            anim.interpolator = AccelerateInterpolator(2f)
            holderVideoOnPlay!!.ivSound.setImageResource(R.drawable.ic_sound_on)
            holderVideoOnPlay!!.flSound.startAnimation(anim)
            holderVideoOnPlay!!.flSound.visibility = View.VISIBLE
            hideSoundsIcon()
        }
    }

    /**
     * Hands the visibility calculation to VideoConfiguration, which creates it on first use.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        videoCon.calculateItemShowUp(linearLayoutManager, recyclerView)
    }

    /**
     * Each call starts its own Main-thread timer. After 1500 ms it hides the sound frame of
     * whichever holder holderVideoOnPlay points to then, which may be a newer row than the one
     * shown.
     */
    private fun hideSoundsIcon() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(1500)
            val anim = AnimationUtils.loadAnimation(holderVideoOnPlay!!.flSound.context,
                R.anim.scale_out)
            anim.duration = 500
            anim.interpolator = AccelerateInterpolator(2f)
            holderVideoOnPlay!!.flSound.startAnimation(anim)
            holderVideoOnPlay!!.flSound.visibility = View.GONE
        }
    }
}
