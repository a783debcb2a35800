/*
 * Drives the home screen: it wires several RecyclerViews to generic adapters, asks the presenter
 * for banners, top listings, news and user data, and receives the results through the HomeView
 * callbacks. The banner row snaps page by page; each snap moves the background pager, and
 * onPageChange updates the indicator dots and schedules an automatic scroll seven seconds later.
 * Top listings scroll by themselves every five seconds, driven by a Timer whose ticks run on the
 * UI thread. A local broadcast refreshes the greeting name. The timer, the banner job and the
 * receiver are stopped in onPause, onDestroyView and onDestroy.
 */
package com.torvolin.app.main.fragment.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.main.fragment.home.adapter.HomeBannerAdapter
import com.torvolin.app.main.fragment.home.adapter.HomeMenuAdapter
import com.torvolin.app.main.fragment.home.adapter.HomeNewsAdapter
import com.torvolin.app.main.fragment.home.adapter.HomeTopListingAdapter
import com.torvolin.app.main.fragment.home.etc.HomeBackBannerFragment
import com.torvolin.app.main.fragment.listingFavorite.adapter.PageIndicatorAdapter
import com.torvolin.base.BaseFragment
import com.torvolin.callback.OnSnapPositionChangeListener
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.NewsData
import com.torvolin.model.app.HomeMenuModel
import com.torvolin.model.app.PageIndicatorModel
import com.torvolin.utilities.CustomSnapHelper
import com.torvolin.utilities.SnapOnScrollListener
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Home : BaseFragment(), HomeController.HomeView, OnSnapPositionChangeListener {

    /**
     * Each lazy adapter is built once per fragment instance, on first access, and reads a
     * synthetic view, so it must not be touched before onCreateView has inflated the layout;
     * initMenu is the first place that reads them.
     */
    private val bannerAdapter by lazy {
        GenericAdapter<MediaData>(
            itemAdapterListener = HomeBannerAdapter(this),
            recyclerView = rvBanner
        )
    }

    internal val bannerIndicatorAdapter by lazy {
        GenericAdapter<PageIndicatorModel>(
            itemAdapterListener = PageIndicatorAdapter(this.context!!, true),
            recyclerView = rvBannerIndicator
        )
    }

    private val homeNewsAdapter by lazy {
        GenericAdapter<NewsData>(
            HomeNewsAdapter(context!!),
            rvSelectedNews,
            null,
            false,
            false
        )
    }

    private val homeMenuAdapter by lazy {
        GenericAdapter<HomeMenuModel>(
            itemAdapterListener = HomeMenuAdapter(this),
            recyclerView = rvHomeMenu
        )
    }

    private val homeTopListingAdapter by lazy {
        GenericAdapter<ListingData>(
            itemAdapterListener = HomeTopListingAdapter(this),
            recyclerView = rvTopListing
        )
    }

    /**
     * The presenter receives this fragment as its view and sends results back through the setXxx
     * and showOrHideXxx callbacks below.
     */
    private val presenter by lazy {
        HomePresenter(this)
    }

    /**
     * holdBannerView is read by the auto-scroll in onPageChange; positionBanner is the index of
     * the indicator dot that is currently marked, so the next page change can update it.
     */
    private var holdBannerView = false
    private var positionBanner = 0

    /**
     * Index the top-listing auto-scroll moved to last; RemindTask advances it on each tick.
     */
    internal var topListingPosition = 0

    /**
     * Kept so that a new listing result or the view's destruction can cancel the running timer.
     */
    private var topListingTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        return LayoutInflater.from(activity).inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMenu()
        presenter.getListBanners()
    }

    /**
     * Adapters and layout managers are set here before the presenter calls that fill them, so data
     * arriving through the callbacks always finds an adapter attached.
     */
    private fun initMenu() {
        // The receiver updates the greeting when a "userName" broadcast carries a new "name"
        // extra. It is unregistered in onDestroyView.
        if (context != null) LocalBroadcastManager.getInstance(context!!).registerReceiver(
            broadCastReceiver,
            IntentFilter("userName")
        )
        // The custom snap helper holds the banner on whole pages; the extension below adds a
        // scroll listener that reports each snapped position to onSnapPositionChange.
        val snapHelper = CustomSnapHelper()
        snapHelper.attachToRecyclerView(rvBanner)
        rvBanner.attachSnapHelperWithListener(
            snapHelper, onSnapPositionChangeListener = this
        )

        rvBanner.adapter = bannerAdapter
        bannerAdapter.isLoadOnLastItem(true)
        rvBannerIndicator.adapter = bannerIndicatorAdapter

        rvSelectedNews.adapter = homeNewsAdapter
        // Seven menu entries in four columns give two rows, four items and then three.
        rvHomeMenu.layoutManager = GridLayoutManager(context, 4)
        rvHomeMenu.adapter = homeMenuAdapter
        setUserName(presenter.getUserName())
        // The collapsed-toolbar copy of the name shows only the first word, with no "-"
        // placeholder for an empty name.
        tvUserNameCopy.text = Utility.getFirstWord(presenter.getUserName())
        homeMenuAdapter.addAll(generateMenu())
        setMyPropertyLayout(
            layoutSellYourProperty,
            R.drawable.gradient_red_horizontal,
            R.drawable.background_orange_border_rounded,
            R.drawable.ic_my_property_sell,
            R.string.sell_your_property,
            R.string.sell_now
        )
        setMyPropertyLayout(
            layoutRentYourProperty,
            R.drawable.gradient_turquoise_horizontal,
            R.drawable.background_green_border_rounded,
            R.drawable.ic_my_property_rent,
            R.string.rent_your_property,
            R.string.rent_now
        )
        // Top listings snap to the nearest item, so each timer step lands on one whole card.
        LinearSnapHelper().attachToRecyclerView(rvTopListing)
        rvTopListing.adapter = homeTopListingAdapter
        presenter.getTopListing()
        initListener()
        presenter.getNewsList()
        presenter.getUserData()

    }

    private fun setUserName(name: String) {
        // An empty name shows "-", so the greeting line is never blank.
        tvUserName.text = Utility.getFirstWord(if (name.isEmpty()) "-" else name)
    }

    private fun initListener() {
        layoutNotification.setOnClickListener {
            presenter.intentToNotification()
        }
        // The bar counts as fully collapsed only when the offset's absolute value equals the total
        // scroll range; with a range of 300 px that is an offset of -300. Any other offset shows
        // light icons and hides the copy.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (abs(verticalOffset) - appBarLayout?.totalScrollRange!! == 0) {
                //  Collapsed
                ViewUtility.setDarkStatusBarIcon(activity!!)
                layoutWelcomeCopy.setViewVisible()
            } else {
                ViewUtility.setLightStatusBarIcon(activity!!)
                layoutWelcomeCopy.setViewGone()
            }

        }
        // Both property cards open the same web page with the same title through the presenter.
        layoutSellYourProperty.setOnClickListener {
            presenter.intentToWebView(
                getString(R.string.home_menu_4),
                "https://www.homes-portal.example/register/partner?r=homeowner"
            )
        }
        layoutRentYourProperty.setOnClickListener {
            presenter.intentToWebView(
                getString(R.string.home_menu_4),
                "https://www.homes-portal.example/register/partner?r=homeowner"
            )
        }
        layoutJoinAsAgent.setOnClickListener {
            presenter.intentToRegisterAgent()
        }
        tvSeeAllNews.setOnClickListener {
            presenter.intentToNewsList()
        }
    }

    /**
     * Attaches the snap helper and a SnapOnScrollListener with the given behavior, so this
     * fragment is told which position the list has snapped to.
     */
    private fun RecyclerView.attachSnapHelperWithListener(
        snapHelper: SnapHelper,
        behavior: SnapOnScrollListener.Behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
        onSnapPositionChangeListener: OnSnapPositionChangeListener
    ) {
        snapHelper.attachToRecyclerView(this)
        val snapOnScrollListener = SnapOnScrollListener(snapHelper, behavior, onSnapPositionChangeListener)
        addOnScrollListener(snapOnScrollListener)
    }

    override fun onSnapPositionChange(position: Int) {
        // Keeps the background pager on the same page as the snapped banner.
        vpBackBanner.currentItem = position
    }

    /**
     *  Fill adapter HomeBannerAdapter with received data
     *
     *  @param data response api list banner
     */
    override fun setBannerAdapter(data: List<MediaData>) {
        // An empty list leaves the banner, its dots and the background pager untouched.
        if (data.isNotEmpty()) {
            bannerAdapter.addAll(data)
            // One indicator model per banner, so dot index i matches banner index i.
            val indicatorList = ArrayList<PageIndicatorModel>()
            for (x in data) {
                indicatorList.add(PageIndicatorModel())
            }
            bannerIndicatorAdapter.addAll(indicatorList)
            //REMARKS TRIGGER INITIAL PAGE CHANGE
            if (bannerAdapter.itemCount != 0) CoroutineScope(Dispatchers.Main).launch {
                onPageChange(0)
            }
            val bgImageList = ArrayList<String>()
            for (x in data) {
                // Every banner must carry a back_banner; the !! throws for a null value.
                bgImageList.add(x.back_banner!!)
            }
            val fragment = HomeBackBannerFragment(activity!!, bgImageList)
            vpBackBanner.adapter = fragment
        }

    }

    /**
     *  Fill HomeNewsAdapter with received data
     *
     *  @param data response api list news
     */
    override fun setSelectedNewsAdapter(data: List<NewsData>) {
        homeNewsAdapter.addAll(data)
    }

    /**
     *  show selected news list section
     *  @param isVisible available or not value of selected news list
     */
    override fun showOrHideSelectedNews(isVisible: Int) {
        try {
            // isVisible is passed straight to View.setVisibility, so it should be one of the View
            // visibility constants.
            tvSelectedNews.visibility = isVisible
            rvSelectedNews.visibility = isVisible
        } catch (e: IllegalStateException){
           e.printStackTrace()
        }
    }

    /**
     *  Fill HomeTopListingAdapter with received data
     *
     *  @param data response api list top listing
     */
    override fun setTopListingAdapter(data: List<ListingData>) {
        homeTopListingAdapter.addAll(data)
        //Autoscroll
        topListingTimer?.cancel()
        // Any earlier timer is cancelled first, so only one auto-scroll runs. The first tick fires
        // at once and the next ones follow every 5000 ms.
        val timer = Timer()
        topListingTimer = timer
        timer.scheduleAtFixedRate(RemindTask(data, rvTopListing), 0, 5000)
    }

    /**
     *  show Top listing section
     *  @param isVisible available or not value of Top listing
     */
    override fun showOrHideTopListing(isVisible: Int) {
        clTopListing.visibility = isVisible
    }

    //region --- Inner class top listing Auto Scroll ---
    internal inner class RemindTask(var topListingData: List<ListingData>, var view: RecyclerView) : TimerTask() {

        /**
         * Runs on the Timer's background thread, so the position change and the scroll are posted
         * to the UI thread; when the fragment has no activity, nothing happens on that tick.
         */
        override fun run() {
            try {
                activity?.runOnUiThread {
                    // The position advances one step per tick and returns to 0 after it reaches
                    // the last index. With 3 listings the sequence is 1, 2, 0, 1.
                    if (topListingPosition >= topListingData.size - 1) {
                        topListingPosition = 0
                    } else topListingPosition++
                    view.smoothScrollToPosition(topListingPosition)
                }
            }catch (e: Exception){
                Log.e("topListingError",e.toString())
            }
        }
    }
    //endregion

    private var job: Job = Job()
    internal var isIncrement = true

    override suspend fun onPageChange(position: Int) {
       try {
           // A single banner gets no dot updates and no auto-scroll.
           if (bannerAdapter.getAllData().size > 1) {
               //CANCEL PREVIOUS BACKGROUND PROCESS
               if (job.isActive) job.cancel()

               // The dot marked before (positionBanner) and the new dot both get the new position
               // written back, so each one is rebound with the current selection.
               val previousSelected =
                   bannerIndicatorAdapter.getData(positionBanner) as PageIndicatorModel
               previousSelected.selectedPosition = position
               bannerIndicatorAdapter.updateData(positionBanner, previousSelected)
               val indicatorData = bannerIndicatorAdapter.getData(position) as PageIndicatorModel
               indicatorData.selectedPosition = position
               bannerIndicatorAdapter.updateData(position, indicatorData)
               positionBanner = position
               job = CoroutineScope(Dispatchers.Main).launch {
                   var positionScroll = 0
                   // After seven seconds the next page is picked with a back-and-forth pattern
                   // held in isIncrement. With 3 banners, starting at 0, the targets are 1, 2, 1,
                   // 0, 1, and so on. At the last index the direction turns backwards, and at
                   // index 0 it turns forwards again.
                   val waitProcess = async {
                       delay(7000)
                       if (!holdBannerView) {
                           if (isIncrement && position < bannerIndicatorAdapter.itemCount - 1) {
                               isIncrement = true
                               positionScroll = position + 1
                           } else if (isIncrement && position == bannerIndicatorAdapter.itemCount - 1) {
                               isIncrement = false
                               positionScroll = position - 1
                           } else if (!isIncrement && position > 0) {
                               isIncrement = false
                               positionScroll = position - 1
                           } else {
                               isIncrement = true
                               positionScroll = position + 1
                           }

                       }
                   }
                   // A child coroutine waits for the decision and then scrolls. The scroll leads
                   // to a new snap, which can call onPageChange again and start the next cycle.
                   launch {
                       waitProcess.await()
                       onAutoScrollPage(positionScroll)
                   }

               }
               // The caller stays suspended until the wait and the scroll finish, or until the job
               // is cancelled by a newer page change or by onPause.
               job.join()

           }
       }
       catch (e : Exception){
           e.printStackTrace()
       }
    }


    private fun setMyPropertyLayout(
        view: View,
        background: Int,
        learnMoreBackground: Int,
        icon: Int,
        title: Int,
        desc: Int
    ) {
        // The view must be an included layout that holds layoutContent, llcLearnMore, ivAction,
        // tvMyPropertyAction and tvDesc; the three drawables are all set as backgrounds.
        view.findViewById<ConstraintLayout>(R.id.layoutContent).background =
            ContextCompat.getDrawable(context!!, background)
        view.findViewById<LinearLayoutCompat>(R.id.llcLearnMore).background =
            ContextCompat.getDrawable(context!!, learnMoreBackground)
        view.findViewById<ImageView>(R.id.ivAction).background =
            ContextCompat.getDrawable(context!!, icon)
        view.findViewById<TextView>(R.id.tvMyPropertyAction).text = getString(title)
        view.findViewById<TextView>(R.id.tvDesc).text = getString(desc)

    }

    /**
     * Adapter clicks are passed on to the presenter, which handles navigation.
     */
    override fun chatAgentOnClick(agentId: Int, data: ListingData) {
        presenter.intentToChatAgent(agentId, data)
    }

    override fun seeListingDetailOnClick(listingId: Int) {
        presenter.intentToListingDetail(listingId)
    }


    private fun generateMenu(): ArrayList<HomeMenuModel> {
        val list = ArrayList<HomeMenuModel>()
        // Types 0 through 6 give seven menu items; HomeMenuAdapter interprets each type.
        for (i in 0..6) {
            list.add(HomeMenuModel(type = i))
        }
        return list
    }

    override suspend fun onAutoScrollPage(position: Int) {
        try {
            // If rvBanner cannot be resolved once the view is gone, the resulting
            // NullPointerException is caught and only logged.
            rvBanner.smoothScrollToPosition(position)
        } catch (e: NullPointerException) {
            Log.e("activity", "Close")
        }
    }

//region ------------------------------ Broadcast intent ------------------------------
    val broadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent?) {
            // A broadcast without a "name" extra passes an empty string, which setUserName shows
            // as "-".
            setUserName(intent?.getStringExtra("name") ?: "")
        }
    }
//endregion

    override fun onPause() {
        Log.d("onPuase", "onPuase")
        // Stops any pending banner auto-scroll; a new one starts only when onPageChange runs
        // again.
        job.cancel()
        super.onPause()
    }


    override fun onDestroyView() {
        if (context != null)
            // Stops the greeting updates and the top-listing timer together with the view, since
            // both touch views that no longer exist afterwards.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadCastReceiver)
        topListingTimer?.cancel()
        topListingTimer = null
        super.onDestroyView()
    }

    override fun onDestroy() {

        if (context != null)
            // Unregisters the receiver again when the fragment itself is destroyed.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadCastReceiver)
        super.onDestroy()

    }


    override fun setPopUpBanner(data: MediaData) {
        // The pop-up is shown only when an image URL is present; otherwise the layout keeps its
        // current visibility.
        if (!data.image.isNullOrBlank()) {
            val category = data.category
            Glide.with(this).load(data.image).into((ivPopUpNotification))
            ivPopUpNotification.setOnClickListener {
                // Only the categories "Listing" and "Project" navigate, and a missing object_id is
                // passed as 0; any other category makes the click do nothing.
                when (category) {
                    "Listing" -> presenter.intentToListingDetail(data.object_id ?: 0)
                    "Project" -> presenter.intentToProjectDetail(data.object_id ?: 0)
                }
            }
            // Closing only hides the pop-up layout; it is shown again only by a later
            // setPopUpBanner call with an image.
            ivClosePopUpNotification.setOnClickListener {
                layoutPopUpNotification.setViewGone()
            }
            layoutPopUpNotification.setViewVisible()
        }
    }

    /**
     * Shared by the coming-soon dialog; the button just dismisses the dialog.
     */
    private val closeDialogListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }

    fun showComingSoonDialog() {
        // Shows the "feature in progress" text with a single close button wired to
        // closeDialogListener.
        ViewUtility.showTextAlertDialog(activity,
            null,
            getString(R.string.feature_on_progress),
            getString(R.string.close),
            closeDialogListener,
            null,
            null,
            false)
    }

}
