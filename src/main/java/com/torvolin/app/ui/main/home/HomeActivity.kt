/*
 * A home-screen fragment that asks its view model for banners, news and user data once its view
 * exists, fills three adapters from the callbacks setBannerAdapter and setNewsData, and routes
 * taps to other screens. The banner carousel rvBanner snaps page by page and is advanced one width
 * every five seconds by scrollingRunnable on a main-thread Handler; a user drag cancels it, the
 * next idle state reposts it, and pause and resume stop and restart it. Horizontal scroll deltas
 * are summed into bannerOffsetX and turned into a page index that keeps vpBackBanner in step. A
 * local broadcast receiver, registered in initMenu and unregistered in onDestroyView, updates the
 * displayed user name.
 */
package com.torvolin.app.ui.main.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.calculator.Calculator
import com.torvolin.app.main.fragment.home.etc.HomeBackBannerFragment
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.news.NewsCommonModel
import com.torvolin.app.newsDetail.NewsDetail
import com.torvolin.app.newsList.NewsList
import com.torvolin.app.notificationMain.NotificationMain
import com.torvolin.app.ui.agent.checkAgent.CheckAgentActivity
import com.torvolin.app.ui.agent.searchAgent.SearchAgentActivity
import com.torvolin.app.ui.general.decoration.BannerIndicatorDecoration
import com.torvolin.app.ui.listing.ListingActivity
import com.torvolin.app.ui.main.home.adapter.HomeBannerAdapter
import com.torvolin.app.ui.main.home.adapter.HomeMenuAdapter
import com.torvolin.app.ui.main.home.adapter.HomeNewsAdapter
import com.torvolin.app.ui.project.project.Project
import com.torvolin.app.webview.WebView
import com.torvolin.base.BaseFragment
import com.torvolin.extension.gone
import com.torvolin.extension.visible
import com.torvolin.model.app.HomeMenuModel
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility
import kotlinx.android.synthetic.main.activity_home.*
import kotlin.math.round

class HomeActivity : BaseFragment(), HomeActivityInterface,HomeMenuAdapter.OnItemClickCallback,HomeNewsAdapter.OnItemClickCallback {

    /**
     * Set in onPause and cleared in onResume, so auto-scroll is reposted only when coming back
     * from a pause; the first start comes from setBannerAdapter.
     */
    private var status: Boolean = false
    /**
     * Running sum of every dx seen by the banner scroll listener; it can go negative or grow
     * without bound and is normalised in onScrolled.
     */
    private var bannerOffsetX: Int = 0
    /**
     * True from the start of a user drag until the next idle state, so programmatic smooth
     * scrolls, which never enter the dragging state, do not post a second runnable on idle.
     */
    private var isBannerOnDrag: Boolean = false

    private val viewModel: HomeViewModelInterface = HomeViewModel(this)
    /**
     * The lazy adapters use context!!, so they must first be touched while the fragment is
     * attached, as initMenu does after the view is created.
     */
    private val bannerAdapter by lazy { HomeBannerAdapter(context!!) }
    private val menuAdapter by lazy { HomeMenuAdapter(context!!,this) }
    private val newsAdapter by lazy { HomeNewsAdapter(context!!,this) }
    /**
     * Bound to the main looper so the auto-scroll runnable touches views on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Milliseconds between automatic banner advances, and the wait after a user drag ends.
     */
    private val delayTime: Long = 5000

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.activity_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getListBanners()
        viewModel.getNewsList()
        viewModel.getUserData()
        initMenu()
        initListener()
    }

    private fun initMenu() {
        if (context != null)
            // Pairs with the unregister call in onDestroyView; the receiver listens for the
            // "userName" action.
            LocalBroadcastManager.getInstance(context!!).registerReceiver(broadCastReceiver, IntentFilter("userName"))

        setUserName(SessionManager.userName)

        rvBanner.adapter = bannerAdapter
        // Snapping makes each scroll settle on one whole banner, which the width-based page math
        // in onScrolled relies on.
        PagerSnapHelper().attachToRecyclerView(rvBanner)

        rvHomeMenu.adapter = menuAdapter
        // Seven entries, positions 0 to 6, matched case by case in adapterMenuOnClick.
        menuAdapter.addNewData(generateMenu())

        rvSelectedNews.adapter = newsAdapter

        // Both cards reuse the same included layout; only drawables and strings differ.
        setMyPropertyLayout(layoutSellYourProperty, R.drawable.gradient_red_horizontal, R.drawable.background_orange_border_rounded, R.drawable.ic_my_property_sell, R.string.sell_your_property, R.string.sell_now)
        setMyPropertyLayout(layoutRentYourProperty, R.drawable.gradient_turquoise_horizontal, R.drawable.background_green_border_rounded, R.drawable.ic_my_property_rent, R.string.rent_your_property, R.string.rent_now)
    }

    private fun initListener() {
        ivNotification.setOnClickListener {
            val intent = Intent(context, NotificationMain::class.java)
            startActivity(intent)
        }

        // The sell and rent cards open the same title and page in the in-app web view.
        layoutSellYourProperty.setOnClickListener { intentToWebView(
            "Titip Sewa Properti Anda",
            "https://www.home-portal.example/register/partner?r=homeowner") }

        layoutRentYourProperty.setOnClickListener { intentToWebView(
            "Titip Sewa Properti Anda",
            "https://www.home-portal.example/register/partner?r=homeowner") }

        layoutJoinAsAgent.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.home-portal.example/register-agent")
            // A chooser hands the page to an outside app instead of the in-app web view.
            startActivity(Intent.createChooser(intent, "Buka dengan"))
        }

        tvSeeAllNews.setOnClickListener {
            val intent = Intent(context, NewsList::class.java)
            startActivity(intent)
        }

        nsvMain.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val headerHeight = v?.getChildAt(0)?.findViewById<View>(R.id.layoutContentCopy)?.measuredHeight?:0
            if (scrollY >= 0 + headerHeight) {
                // Comparing with the exact end values starts each fade only once per crossing;
                // while an animation runs the alpha is in between, so further scroll events do not
                // restart it.
                if (layoutWelcomeCopy.alpha == 0.0f) {

                    layoutWelcomeCopy.animate().alpha(1.0f)
                    ivNotification.setColorFilter(Color.BLACK)
                    ViewUtility.setDarkStatusBarIcon(activity!!)
                }
            } else {
                if (layoutWelcomeCopy.alpha == 1.0f) {
                    layoutWelcomeCopy.animate().alpha(0.0f)
                    ivNotification.setColorFilter(Color.WHITE)
                    ViewUtility.setLightStatusBarIcon(activity!!)
                }
            }
        }

        rvBanner.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                bannerOffsetX += dx

                if (bannerAdapter.dataCount() != 0) {
                    // Map the accumulated banner offset to the page shown in the background pager
                    val offsetDx = (bannerOffsetX % (recyclerView.width * bannerAdapter.dataCount()) + recyclerView.width * bannerAdapter.dataCount()) % (recyclerView.width * bannerAdapter.dataCount())
                    // 600 / 1000 = 0.6 rounds to page 1; an offset of 2700 gives 2.7, rounds to 3,
                    // and the final % 3 wraps it back to page 0.
                    val position = (round((offsetDx / recyclerView.width.toFloat()).toDouble()).toFloat()).toInt() % bannerAdapter.dataCount()
                    // Assigning only on change avoids resetting the background pager on every
                    // scroll frame.
                    if (vpBackBanner.currentItem!= position) vpBackBanner.currentItem = position
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (isBannerOnDrag) {
                            // Restarts auto-scroll only after a user drag has settled.
                            mHandler.postDelayed(scrollingRunnable,delayTime)
                            isBannerOnDrag=false
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // Stops auto-scroll while the user holds the carousel.
                        mHandler.removeCallbacks(scrollingRunnable)
                        isBannerOnDrag = true
                    }
                }
            }
        })
    }

    /**
     * The WebView activity receives its page through the "title" and "link" extras.
     */
    private fun intentToWebView(title: String, link: String) {
        val intent = Intent(context, WebView::class.java)
        intent.putExtra("title", title)
        intent.putExtra("link", link)
        startActivity(intent)
    }

    /**
     * Takes drawable and string resource ids; the icon is set as the ImageView background, not its
     * image source.
     */
    private fun setMyPropertyLayout(propertyView: View, background: Int, learnMoreBackground: Int, icon: Int, title: Int, desc: Int) {
        propertyView.findViewById<ConstraintLayout>(R.id.layoutContent).background = ContextCompat.getDrawable(propertyView.context, background)
        propertyView.findViewById<LinearLayoutCompat>(R.id.llcLearnMore).background = ContextCompat.getDrawable(propertyView.context, learnMoreBackground)
        propertyView.findViewById<ImageView>(R.id.ivAction).background = ContextCompat.getDrawable(propertyView.context, icon)
        propertyView.findViewById<TextView>(R.id.tvMyPropertyAction).text = getString(title)
        propertyView.findViewById<TextView>(R.id.tvDesc).text = getString(desc)
    }

    private fun generateMenu(): List<HomeMenuModel> {
        val list = arrayListOf<HomeMenuModel>()

        for (i in 0..6) {
            list.add(HomeMenuModel(i))
        }

        return list
    }

    private fun setUserName(name: String) {
        var temp = name
        // An empty name is shown as "-".
        if (name.isEmpty()) temp = "-"
        tvUserName.text = Utility.getFirstWord(temp)
        // The copy label in the fading header mirrors the main label.
        tvUserNameCopy.text = tvUserName.text
    }

    override fun setBannerAdapter(data: List<MediaCommonModel>) {
        if (data.isNotEmpty()) {
            bannerAdapter.addNewData(data.toMutableList())
            // Jumps to the largest multiple of dataCount not above half of itemCount, e.g.
            // itemCount 1000 and 3 banners gives 500 - 2 = 498, so an offset of 0 in onScrolled
            // lines up with background page 0.
            rvBanner.scrollToPosition((bannerAdapter.itemCount/2)-((bannerAdapter.itemCount/2)%bannerAdapter.dataCount()))

            rvBanner.addItemDecoration(BannerIndicatorDecoration(context!!, data.size))

            val imageArray = arrayListOf<String>()
            data.forEach {
                imageArray.add(it.mediaCover)
            }
            // Cover URLs are collected in banner order, so the page index from onScrolled matches
            // the background pager.
            vpBackBanner.adapter = HomeBackBannerFragment(activity!!, imageArray)

            // Removing first keeps at most one queued runnable when banners arrive more than once.
            mHandler.removeCallbacks(scrollingRunnable)
            mHandler.postDelayed(scrollingRunnable,delayTime)
        }
    }

    override fun setNewsData(data: List<NewsCommonModel>) {
        // An empty list hides the news section instead of showing an empty header.
        if (data.isNotEmpty()) {
            tvSelectedNews.visible()
            rvSelectedNews.visible()
            newsAdapter.addNewData(data.toMutableList())

        } else {
            tvSelectedNews.gone()
            rvSelectedNews.gone()
        }
    }

    private val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            // A missing extra becomes an empty string, which setUserName shows as "-".
            this@HomeActivity.setUserName(intent?.getStringExtra("name")?:"")
        }
    }

    /**
     * Positions follow generateMenu; position 3 shows a dialog and returns before startActivity,
     * every other position builds an intent.
     */
    override fun adapterMenuOnClick(position: Int) {
        var intent = Intent()
        when(position){
            0,1 -> {
                intent = Intent(context, ListingActivity::class.java)
                // Position 0 sends listingType "1" and position 1 sends "2".
                if(position==0)  intent.putExtra("listingType","1")
                else  intent.putExtra("listingType","2")
            }
            2 -> intent = Intent(context, Project::class.java)
            3 -> {
                ViewUtility.showTextAlertDialog(
                    activity, null,
                    getString(R.string.feature_on_progress),
                    getString(R.string.close),
                    DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                    null, null, false)
               return }
            4 -> intent = Intent(context, Calculator::class.java)
            5 -> intent = Intent(context, CheckAgentActivity::class.java)
            else -> intent = Intent(context, SearchAgentActivity::class.java)
        }
        startActivity(intent)
    }

    override fun adapterNewsOnClick(data: NewsCommonModel) {
        val intent = Intent(context, NewsDetail::class.java)
        intent.putExtra("slug", data.slug)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Stops auto-scroll while the fragment is not visible and marks it for restart in
        // onResume.
        mHandler.removeCallbacks(scrollingRunnable)
        status = true
    }

    override fun onResume() {
        super.onResume()
        if (status) {
            status = false
            mHandler.removeCallbacks(scrollingRunnable)
            // Removing before posting keeps a single pending runnable.
            mHandler.postDelayed(scrollingRunnable,delayTime)
        }
    }

    override fun onDestroyView() {
        if (context != null)
            // Matches the register call in initMenu so the receiver does not outlive the view.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadCastReceiver)
        super.onDestroyView()
    }

    /**
     * Each run scrolls one full width, which snapping turns into one banner, then reposts itself,
     * so it repeats until a removeCallbacks call stops it.
     */
    private val scrollingRunnable: Runnable = object : Runnable {
        override fun run() {
            rvBanner.smoothScrollBy(rvBanner.width, 0)
            mHandler.postDelayed(this, delayTime)
        }
    }
}
