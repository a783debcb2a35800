/*
 * Shows a contact screen with an auto-advancing image banner above a list of branches, driven by
 * ContactUsPresenter. On create it shows the loading layout, attaches the branch list adapter and
 * asks the presenter for the banner images. Only when those arrive does setToolbarViewPagerAdapter
 * build the pager, start a timer that moves it every 2.5 seconds, and request the branch list. The
 * timer runs on its own thread and posts each page change back through a Handler. The timer is
 * cancelled on destroy.
 */
package com.torvolin.app.contactUs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.contactUs.adapter.ContactUsAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_contact_us.*
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class ContactUs : BaseActivity(), ContactUsController.View {

    private val presenter by lazy { ContactUsPresenter(this, this) }
    private val adapter by lazy { GenericAdapter<BranchData>(ContactUsAdapter(this)) }
    val adapterCount by lazy { adapter.itemCount }
    /**
     * Index of the next page the banner timer will show, advanced by the runnable in
     * setUpViewPager.
     */
    private var currentPage = 0
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        initController()
    }

    private fun initController() {
        showLoadingLayout()
        setUpRecyclerView()
        presenter.getContactUsToolbarImage()

        initListener()
    }

    private fun initListener() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setUpRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        rvBranch.run {
            setLayoutManager(layoutManager)
            adapter = this@ContactUs.adapter
        }
    }

    override fun setToolbarViewPagerAdapter() {
        vpBannerContactUs.adapter = ViewPagerAdapter()
        // Consume all touches so the banner can't be swiped manually
        vpBannerContactUs.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }

        setUpViewPager()

        // The branch list is requested only here, so it loads only after the banner images came
        // back with status 200.
        presenter.getListBranch()
    }

    private fun setUpViewPager() {
        // Handler() binds to the calling thread's looper. This runs from the presenter callback
        // inside a Dispatchers.Main coroutine, so page changes land on the UI thread.
        val handler = Handler()
        val update = Runnable {
            vpBannerContactUs.setCurrentItem(currentPage)
            // Wraps after reaching the list size: with three images the pager is set to 0, 1, 2, 3
            // and then back to 0.
            if (currentPage == presenter.listToolbarImage.size) {
                currentPage = 0
            } else {
                currentPage += 1
            }
        }

        // Cancelling any earlier timer keeps a second call from running two schedules at once.
        timer?.cancel()
        timer = Timer()
        // First step after 500 ms, then every 2500 ms.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, 500, 2500)
    }

    private inner class ViewPagerAdapter : PagerAdapter() {

        private val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * instantiateItem returns the inflated page view itself as its key, so identity with the
         * view is the match.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getCount(): Int {
            return presenter.listToolbarImage.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = layoutInflater.inflate(R.layout.adapter_home_banner, container, false)

            val ivBanner = view.findViewById<ImageView>(R.id.ivBanner)
            Glide.with(this@ContactUs).load(presenter.listToolbarImage[position].image).into(ivBanner)

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val viewPager = container as ViewPager
            val cardView = obj as CardView
            container.removeView(obj as View)
        }
    }

    override fun addDataToAdapter(data: List<BranchData>) {
        adapter.addAll(data)
    }

    override fun showLoadingLayout() {
        ViewUtility.showLoadingLayout(layoutLoading, rvBranch, layoutTimeOut, layoutMaintenance, null)
    }

    /**
     * Unlike the other states, this only makes the maintenance layout visible and leaves the
     * loading and list visibility as they are.
     */
    override fun showMaintenanceLayout() {
        layoutMaintenance.setViewVisible()
    }

    override fun showTimeOutLayout() {
        ViewUtility.showTimeOutLayout(layoutLoading, rvBranch, layoutTimeOut, layoutMaintenance, null)
    }

    override fun showMainLayout() {
        ViewUtility.showMainLayout(layoutLoading, rvBranch, layoutTimeOut, layoutMaintenance, null)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    private inner class ViewPagerTransformer() : ViewPager.PageTransformer {

        override fun transformPage(page: View, positionOffset: Float) {
            // Shifting the page back by its offset cancels the pager's sliding, so pages stay in
            // place and only fade: at offset 0.5 the page has alpha 0.5.
            page.translationX = -positionOffset * page.width
            if (positionOffset == -1.0f) {
                page.alpha = 0.0f

            } else if (positionOffset == 1.0f) {
                page.alpha = 0.0f

            } else if (positionOffset == 0.0f) {
                page.alpha = 1.0f

            } else {
                //Default Page Condition
                page.alpha = 1 - abs(positionOffset)
            }
        }

    }
}
