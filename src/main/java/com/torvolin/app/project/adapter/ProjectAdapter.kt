/*
 * Drives a project list whose rows come in three kinds, chosen by ProjectData.identifier: a
 * horizontal strip of the preferred province and district, a horizontal quick-filter strip loaded
 * from the API, and project cards that show a cover image, a placeholder or an auto-playing video.
 * The generic adapter base calls getItemViewType, getViewHolder and bindToHolder, and each card
 * then decides in projectVideo whether it should start playback. Playback runs through
 * VideoConfiguration, which is built with this adapter as its VideoHolderInterface and whose
 * callbacks switch the play, sound and cover views of playingHolder. Visibility percentages,
 * favourite, share and load-more events go out through ProjectHandler. A local "updateLocation"
 * broadcast rebuilds the preferred-area strip.
 */
package com.torvolin.app.project.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.project.Project
import com.torvolin.base.controller.BaseController
import com.torvolin.callback.VideoHolderInterface
import com.torvolin.io.RestClient
import com.torvolin.model.api.LocationData
import com.torvolin.model.api.ParamData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.PropertyCategoryMenuData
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProjectAdapter(
    internal var activity: Project,
    internal var projectHandler: ProjectHandler,
    private val quickFilterListener: QuickFilterAdapter.QuickFilterListener
) : AdapterAdditionalFunction(), ItemAdapterListener, VideoHolderInterface {
    companion object {
        /**
         * Both view types are negative, so neither can clash with the fallback type 1 that
         * getItemViewType returns for a null identifier.
         */
        const val PREFERRED_LOCATION = -1
        const val FILTER = -2
    }

    /**
     * -1 means no row is playing; playVideo sets it and onMediaPlayerRefreshed resets it.
     */
    private var playingVideoPosition = -1
    /**
     * Built on first use, with this adapter passed in as the callback target for video events.
     */
    internal val videoConfiguration: VideoConfiguration by lazy { VideoConfiguration(this, activity) }
    /**
     * The card whose views the video callbacks update; onMediaPlayerRefreshed leaves it set.
     */
    private var playingHolder: ProjectItem? = null
    /**
     * True from the moment a sound-icon hide is scheduled until that hide runs, so removeAnimation
     * knows there is a job to cancel.
     */
    private var animating = false
    private var hideJob: Job? = null
    /**
     * Created once by the first filter row and reused by any later one, so the quick filters are
     * fetched only once.
     */
    internal var filterAdapter: QuickFilterAdapter? = null
    var preferredAdapter: GenericAdapter<LocationData>? = null

    init {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // No preferred-location row has been created yet, so there is nothing to refresh.
                if (preferredAdapter != null) {
                    setSelectedArea()
                }
            }
        }
        val filter = IntentFilter("updateLocation")
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter)
        // Unregistered when the screen is destroyed, so the manager no longer holds this adapter.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
        })
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        videoConfiguration.calculateItemShowUp(linearLayoutManager, recyclerView)
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val projectData = data as ProjectData
        when (projectData.identifier) {
            PREFERRED_LOCATION -> {
                // This row needs no binding, because its holder fills its strip when it is
                // created.
                holder as PreferredLocationItem
            }

            FILTER -> {

            }

            else -> {
                val itemHolder = holder as ProjectItem
                val listProjectModel = listData as List<ProjectData>
                // The top space is reset on every bind because holders are recycled between
                // positions.
                hideOrShowTopSpace(itemHolder)
                itemHolder.setData(projectData, listProjectModel)
                // Listeners are attached again on each bind so they capture the data for the
                // current position.
                itemHolder.onClickEvent(projectData)
            }
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            PREFERRED_LOCATION -> {
                val preferredView = LayoutInflater.from(activity).inflate(R.layout.rv_item_recycler_view_with_top_margin, parent, false)
                holder = PreferredLocationItem(preferredView)
            }

            FILTER -> {
                val filterView = LayoutInflater.from(activity).inflate(R.layout.rv_item_recycler_view, parent, false)
                holder = ProjectQuickFilter(filterView)
            }

            else -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.adapter_project, parent, false)
                holder = ProjectItem(view)
            }
        }
        return holder
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        val identifier = (data as ProjectData).identifier
        // A null identifier maps to 1, so ordinary project cards share one type, and
        // getViewHolder's else branch builds a card for any value other than -1 and -2.
        return identifier ?: 1
    }

    override fun getContext(): Context? {
        return activity
    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun onLoadMore() {
        projectHandler.onLoadMore()
    }

    override fun onHolderCalculated(positionHolder: Int, percentage: Int) {
        projectHandler.onCalculatedHolderPercentage(positionHolder, percentage)

    }

    /**
     * While buffering, the play icon blinks and the sound icon is shown, and then a delayed hide
     * of the sound icon is scheduled.
     */
    override fun videoOnBuffering() {
        val holder = playingHolder
        if (holder != null) {
            val anim = AnimationUtils.loadAnimation(activity, R.anim.blink)
            setViewVisible(holder.ivSound)
            setViewVisible(holder.ivPlay)
            holder.ivPlay.startAnimation(anim)
            hideSoundIcon()
        }
    }

    /**
     * Once playback starts, the texture view replaces the cover, and the play and sound icons are
     * removed.
     */
    override fun videoOnStart() {
        val holder = playingHolder
        if (holder != null) {
            holder.ivPlay.clearAnimation()
            setViewGone(holder.ivPlay)
            setViewVisible(holder.tvVideo)
            setViewGone(holder.ivCover)
            setViewGone(holder.ivSound)
        }
    }

    override fun onMediaPlayerRefreshed() {
        // Only acts if a row was playing; it clears the position but keeps playingHolder.
        if (playingVideoPosition != -1) {
            playingVideoPosition = -1
            val holder = playingHolder
            holder?.ivPlay?.clearAnimation()
        }
    }

    override fun onVideoSoundsOn() {
        val holder = playingHolder
        if (holder != null) {
            // Cancels any pending hide first, so an older job cannot hide the icon that is about
            // to be shown.
            removeAnimation(holder.ivSound)
            holder.ivSound.setImageResource(R.drawable.ic_sound_on)
            holder.ivSound.startAnimation(scaleInAnimation())
            setViewVisible(holder.ivSound)
        }
        // Runs even when no card is playing; the launched job then finds no holder and does
        // nothing.
        hideSoundIcon()
    }

    override fun onVideoSoundsOff() {
        val holder = playingHolder
        if (holder != null) {
            removeAnimation(holder.ivSound)
            holder.ivSound.setImageResource(R.drawable.ic_sound_off)
            holder.ivSound.startAnimation(scaleInAnimation())
            setViewVisible(holder.ivSound)
        }
        hideSoundIcon()
    }

    // this method for set the preferred area
    fun setSelectedArea() {
        // Rebuilds the strip from the session: a province chip first, then a district chip, each
        // added only if the Utility check passes. For example, a stored province with an empty
        // district gives one chip.
        val selectedProvince = SessionManager.province
        val selectedDistrict = SessionManager.district
        val listDropdown = ArrayList<LocationData>()
        preferredAdapter?.clearData()

        if (Utility.checkStringIsNotNull(selectedProvince)) listDropdown.add(LocationData().apply { province = selectedProvince })
        if (Utility.checkStringIsNotNull(selectedDistrict)) listDropdown.add(LocationData().apply { district = selectedDistrict })

        preferredAdapter?.addAll(listDropdown)
    }

    private fun scaleInAnimation(): Animation {
        val anim = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
        // The icon grows over 500 ms, with an acceleration factor of 2.
        anim.duration = 500
        anim.interpolator = AccelerateInterpolator(2f)
        return anim
    }

    private fun hideOrShowTopSpace(holder: ProjectItem) {
        // Only the row at layout position 0 shows the top space.
        if (holder.layoutPosition == 0) {
            holder.vTopSpace.visibility = View.VISIBLE
        } else {
            holder.vTopSpace.visibility = View.GONE
        }
    }

    private fun hideSoundIcon() {
        animating = true
        // Runs on Main because it touches views, and the job is kept in hideJob so removeAnimation
        // can cancel it.
        hideJob = CoroutineScope(Dispatchers.Main).launch {
            // The holder is captured when the job starts, so a later change of playingHolder does
            // not redirect this hide.
            val holder = playingHolder
            if (holder != null) {
                val anim = AnimationUtils.loadAnimation(activity, R.anim.scale_out)
                anim.duration = 500
                anim.interpolator = AccelerateInterpolator(2f)
                // The icon stays visible for 1500 ms, then shrinks over 500 ms and is set to GONE
                // once the animation starts.
                delay(1500)

                holder.ivSound.startAnimation(anim)
                holder.ivSound.visibility = View.GONE
                animating = false
            }
        }
    }

    private fun removeAnimation(view: View) {
        // Does nothing unless a hide is pending, so an icon with no pending hide keeps its running
        // animation.
        if (animating) {
            hideJob?.cancel()
            view.clearAnimation()
        }
    }

    internal inner class ProjectItem(view: View) : RecyclerView.ViewHolder(view), OnListScrollListener {
        val tvView: TextView = view.findViewById(R.id.tvViews)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvCategory: TextView = view.findViewById(R.id.tvCategory)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvId: TextView = view.findViewById(R.id.tvId)
        val tvVideo: TextureView = view.findViewById(R.id.tvVideo)

        val vTopSpace: View = view.findViewById(R.id.vTopSpace)

        val ivShare: ImageView = view.findViewById(R.id.ivShare)
        val ivFavorite: ImageView = view.findViewById(R.id.ivFavorite)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val ivSound: ImageView = view.findViewById(R.id.ivSound)
        val cvParent: CardView = view.findViewById(R.id.cvParent)
        val rlMedia: RelativeLayout = view.findViewById(R.id.rlMedia)
        val flVideo: FrameLayout = view.findViewById(R.id.flVideo)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val ivCoverProject: ImageView = view.findViewById(R.id.ivCoverProject)
        val rlFavorite = view.findViewById<RelativeLayout>(R.id.rlFavorite)
        private val iNoCoverLayout = view.findViewById<View>(R.id.iNoCoverLayout)

        init {
            // Tapping the video asks VideoConfiguration to toggle sound.
            tvVideo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    videoConfiguration.setVideoSound()
                }
            })
        }

        override fun onScrolled(currentPosition: Int) {

        }

        private fun setImageHolderSize(scale: String?, holder: ProjectItem) {
            val screenWidth = Utility.getPhoneWidth(activity)
            // "L" gives a 16:9 box and anything else a box 1.2 times taller than it is wide. For a
            // width of 1080 px, "L" gives a height of 607 and the other case gives 1296.
            val params = if (scale == "L") ConstraintLayout.LayoutParams(screenWidth, (screenWidth / 1.7777778f).toInt())
            else ConstraintLayout.LayoutParams(screenWidth, (screenWidth * 1.2f).toInt())
            holder.rlMedia.layoutParams = params
        }

        /**
         * The first and last rows play whenever they are bound. A middle row plays only if its
         * visibility percentage is strictly above both neighbours': 30, 60, 40 plays the middle
         * row, while 60, 60, 10 does not. If the playing row loses, it goes back to its cover and
         * the player is refreshed for its project id.
         */
        private fun projectVideo(projectsData: List<ProjectData>) {
            if (layoutPosition == 0 || layoutPosition == projectsData.size - 1) {
                playVideo(projectsData[layoutPosition])
            } else {
                // A missing percentage counts as 0.
                val percentPreviewItem = projectsData[layoutPosition - 1].percentage ?: 0
                val percentVideoHolder = projectsData[layoutPosition].percentage ?: 0
                val percentNextItem = projectsData[layoutPosition + 1].percentage ?: 0
                if (percentVideoHolder > percentPreviewItem && percentVideoHolder > percentNextItem) {
                    playVideo(projectsData[layoutPosition])
                } else {
                    if (playingVideoPosition == layoutPosition) {
                        val media = projectsData[layoutPosition]
                        val projectID = media.project_id.toString()
                        setViewVisible(ivCover)
                        setViewGone(tvVideo)
                        videoConfiguration.refreshMediaPlayer(projectID)
                    }
                }
            }
        }

        /**
         * This and the next two methods pick exactly one of image, video or placeholder, hiding
         * the other two.
         */
        private fun showImageAttribute() {
            setViewVisible(ivCoverProject)
            setViewGone(flVideo)
            setViewGone(iNoCoverLayout)
        }

        private fun showVideoAttribute() {
            setViewVisible(flVideo)
            setViewGone(ivCoverProject)
            setViewGone(iNoCoverLayout)
        }

        private fun showNoCoverAttribute() {
            setViewVisible(iNoCoverLayout)
            setViewGone(flVideo)
            setViewGone(ivCoverProject)
        }

        private fun playVideo(data: ProjectData) {
            // The holder and position are recorded before anything else, so the video callbacks
            // triggered below update this card.
            playingHolder = this@ProjectItem
            playingVideoPosition = layoutPosition
            // Only the first media entry's URL is used, and nothing starts unless the URL is
            // non-null and the texture is already available.
            val url = data.video?.get(0)?.video
            val projectID = data.project_id.toString()
            if (url != null) {
                if (tvVideo.isAvailable) {
                    val videoListener = videoConfiguration.getSurfaceTextureListener(url, projectID)
                    val surface = tvVideo.surfaceTexture
                    // The surface already exists, so the available callback is invoked directly;
                    // assigning a listener would not fire it for an existing surface.
                    surface?.let { videoListener.onSurfaceTextureAvailable(it, tvVideo.width, tvVideo.height) }
                    tvVideo.surfaceTextureListener = videoListener
                    // The card enters the buffering state right away, before the player reports
                    // anything.
                    videoOnBuffering()
                    videoConfiguration.prepareVideoSound()
                }
            }
        }

        fun setData(data: ProjectData, listProjectModel: List<ProjectData>) {
            // Categories are joined with the default ", " separator, and a missing view count
            // shows as 0.
            val tvCategoryText = data.category?.joinToString()
            val tvViewText = "${activity.getString(R.string.views)} ${data.view?.view ?: 0}"
            val tvTitleText = data.projectname
            val tvIdText = "#${data.project_id}"
            val tvAddressText = data.displayedAddress
            val mediaList = data.video
            val isFavorite = data.is_favorite == 1
            tvCategory.setText(tvCategoryText)
            tvView.setText(tvViewText)
            tvTitle.setText(tvTitleText)
            tvId.setText(tvIdText)
            tvAddress.setText(tvAddressText)

            // Without videos, the card shows the cover image if one exists and the placeholder
            // otherwise. The image box uses the project's scale, while the video box uses the
            // first media entry's scale, and both default to "L".
            if (mediaList.isNullOrEmpty()) {
                val cover = data.cover
                if (cover.isNullOrEmpty()) {
                    showNoCoverAttribute()
                } else {
                    val scale = data.scale
                    setImageHolderSize(scale ?: "L", this)
                    Glide.with(activity).load(data.cover_medium).into(ivCoverProject)
                    showImageAttribute()
                }
            } else {
                val scale = mediaList[0].scale
                setImageHolderSize(scale ?: "L", this)
                // This decides playback using the whole list's visibility percentages before the
                // video area is shown.
                projectVideo(listProjectModel)
                showVideoAttribute()
            }
            if (isFavorite) {
                ivFavorite.setImageResource(R.drawable.ic_favorite)
            } else {
                ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
            }
        }

        fun onClickEvent(data: ProjectData) {
            cvParent.setOnClickListener {
                // project_id must be non-null here, since !! throws otherwise.
                activity.adapterOnClick(data.project_id!!, layoutPosition)
            }
            rlFavorite.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The state is read from data at click time. The icon flips here and the
                    // handler receives the new value, 0 or 1, but data itself is not changed, so
                    // the next tap depends on the handler updating it.
                    val isFavorite = data.is_favorite == 1
                    val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
                    animation.duration = 200
                    animation.interpolator = AccelerateInterpolator(0.3f);
                    ivFavorite.startAnimation(animation)
                    if (isFavorite) {
                        ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
                        projectHandler.changeFavorite(layoutPosition, 0)
                    } else {
                        ivFavorite.setImageResource(R.drawable.ic_favorite)
                        projectHandler.changeFavorite(layoutPosition, 1)
                    }
                }
            })
            ivShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    projectHandler.showShare(data)
                }
            })
        }
    }

    /**
     * Holds the preferred-area strip. The first instance creates the shared adapter, and every
     * instance fills it through setSelectedArea on creation.
     */
    private inner class PreferredLocationItem(view: View) : RecyclerView.ViewHolder(view) {
        private var rv: RecyclerView = view.findViewById(R.id.rv)

        init {
            rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            if (preferredAdapter == null) {
                preferredAdapter = GenericAdapter(ProjectSelectedAreaAdapter(activity), rv)
            }
            rv.adapter = preferredAdapter
            setSelectedArea()
        }
    }

    private inner class ProjectQuickFilter(view: View) : RecyclerView.ViewHolder(view) {
        private var rv: RecyclerView = view.findViewById(R.id.rv)

        init {
            rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            (rv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false;
            rv.addItemDecoration(HorizontalSpaceItemDecoration(16))
            // Items are fetched only when the adapter is first created; later holders reuse what
            // was loaded.
            if (filterAdapter == null) {
                filterAdapter = QuickFilterAdapter(activity, quickFilterListener)
                getFilterItem()
            }
            rv.adapter = filterAdapter
        }

        private fun getFilterItem() {
            // Requests quick filters of type "2". On status 200, each item receives one ParamData
            // with key "filter_id" set to its id and the type "PROJECT". Any other status yields
            // an empty list.
            suspend fun getQuickFilter(): ArrayList<PropertyCategoryMenuData> {
                val params = HashMap<String, Any>()
                params["type"] = "2"
                val query = BaseController.baseCall(RestClient.getClient().getListingQuickFilter(params))
                val listQuickFilter = ArrayList<PropertyCategoryMenuData>()
                if (query.statusAccessing == 200) {
                    query.data?.let {
                        it.forEach { item ->
                            val param = ArrayList<ParamData>()
                            val quickFilterItem = ParamData()
                            quickFilterItem.key = "filter_id"
                            quickFilterItem.param = item.id.toString()
                            param.add(quickFilterItem)
                            item.param = param
                            item.type = "PROJECT"
                        }
                    }
                    listQuickFilter.addAll(query.data ?: ArrayList())
                }
                return listQuickFilter
            }

            // The request runs on IO and the result is added on Main. filterAdapter is read when
            // the result arrives, so if it is null by then the items are dropped.
            CoroutineScope(Dispatchers.IO).launch {
                val quickFilter = async { getQuickFilter() }
                withContext(Dispatchers.Main) {
                    filterAdapter?.addData(quickFilter.await())
                }
            }
        }
    }

    /**
     * Receives the list's outgoing events; changeFavorite gets 1 to mark a favourite and 0 to
     * unmark it, together with the row's layout position.
     */
    interface ProjectHandler {
        fun onCalculatedHolderPercentage(holderPosition: Int, percentage: Int)
        fun changeFavorite(position: Int?, isFavorite: Int)
        fun showShare(projectData: ProjectData)
        fun onLoadMore()
    }
}
