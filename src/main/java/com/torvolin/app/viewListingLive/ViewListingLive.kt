/*
 * Shows one LiveListingFragment per ListingData from the intent's "listing" extra in a ViewPager,
 * starting at the "position" extra. onCreate builds the fragments, attaches the scroll listener
 * and the adapter, and then selects and resets the start page. Scroll states decide which fragment
 * is reset, re-timed or touched, and when the activity finishes. Fragments call back through the
 * listener to change pages, recolor the background, fade the overlay views, or open contact and
 * detail screens through the presenter. lastPageSelected and isNeedToCloseLive are shared between
 * the scroll listener and those callbacks.
 */
package com.torvolin.app.viewListingLive

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvolin.R
import com.torvolin.app.viewListingLive.fragment.LiveListingFragment
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ViewPagerTransformer
import kotlinx.android.synthetic.main.activity_view_listing_live.*

class ViewListingLive : BaseActivity(), LiveListingFragment.LiveListingFragmentListener {

    // The page last reset. On idle it is compared with currentItem to tell a real page change from
    // a drag that snapped back.
    private var lastPageSelected = 0
    // The adapter reads this list by index, and instantiateItem overwrites entries with restored
    // fragments, so each index must match its pager position.
    private val storiesFragment : MutableList<LiveListingFragment> = mutableListOf()
    // Cleared when a scroll starts settling and set again on a non-edge idle. If it is still true
    // at idle on the first or last page, the activity finishes.
    private var isNeedToCloseLive = true
    private var tempPhoneNumber = ""
    // Lazy, so the presenter and its router are built only on the first contact or detail request.
    private val presenter: ViewListingLivePresenter by lazy { ViewListingLivePresenter(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_listing_live)
        val listingList = intent.getParcelableArrayListExtra<ListingData>("listing")
        val position = intent.getIntExtra("position", 0)

        // The fragments must exist before the adapter is set, because getCount reads this list's
        // size.
        listingList?.let {
            insertStoryFragment(it)
        }
        addViewPagerListener()

        fun setupViewPager(manager: FragmentManager) {
            val adapter = ListingStoriesAdapter(manager)
            viewPager.adapter = adapter
            // With true, pages are drawn in reverse order under ViewPagerTransformer.
            viewPager.setPageTransformer(true, ViewPagerTransformer())
        }

        setupViewPager(supportFragmentManager)
        playFromSelectedPosition(position)

    }

    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed.
    private inner class ListingStoriesAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return storiesFragment[position]
        }

        override fun getCount(): Int {
            return storiesFragment.size
        }

        // After the activity is recreated the pager shows the fragments restored from its saved
        // state, so they take the list's place and get this activity as their listener.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            (super.instantiateItem(container, position) as LiveListingFragment).also {
                it.setListener(this@ViewListingLive)
                storiesFragment[position] = it
            }

    }

    // Each fragment gets its listing in its arguments under "listing" and this activity as its
    // listener before the pager sees it.
    private fun insertStoryFragment(listingList: ArrayList<ListingData>) {
        for(listing in listingList){
            val storyFragment = LiveListingFragment()
            val bundle = Bundle().apply {
                putParcelable("listing", listing)
            }
            storyFragment.arguments = bundle
            storyFragment.setListener(this)
            storiesFragment.add(storyFragment)
        }
    }

    // Playback is driven from scroll states only; onPageSelected and onPageScrolled do nothing.
    private fun addViewPagerListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                val position = viewPager.currentItem

                when (state) {
                    // Uses lastPageSelected rather than currentItem to find the page that was
                    // playing when the drag began.
                    ViewPager.SCROLL_STATE_DRAGGING -> storiesFragment[lastPageSelected].onScreenTouch()
                    ViewPager.SCROLL_STATE_SETTLING -> isNeedToCloseLive = false
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // With a single listing, maxIndex is 0, so both edge checks test position
                        // 0.
                        val maxIndex = storiesFragment.size - 1

                        // swiping past the first or last page closes the screen
                        if (position == 0 && isNeedToCloseLive || position == maxIndex && isNeedToCloseLive) {
                            finish()
                        } else {
                            isNeedToCloseLive = true

                            if (lastPageSelected != position) {
                                //reset control variable when page change
                                storiesFragment[lastPageSelected].reset(false)
                                lastPageSelected = position
                                storiesFragment[position].reset()
                            } else {
                                // A drag that returned to the same page re-times it instead of
                                // restarting it.
                                storiesFragment[position].calculateTime()
                            }
                        }
                        // Runs on every idle, including after finish, to bring back the overlay
                        // hidden by hideItemOnLongPress.
                        showItemOnLongPress()
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    private fun playFromSelectedPosition(position: Int) {
        lastPageSelected = position

        viewPager.currentItem = lastPageSelected
        // Posted, so the reset runs after the pager has handled the adapter and the current item
        // set just above.
        viewPager.post {storiesFragment[lastPageSelected].reset() }
    }

    // The animated page move passes through settling, which clears the flag. The idle handler then
    // resets pages without finishing, even on the last page.
    override fun goNext() {
        if (viewPager.currentItem < storiesFragment.size - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        } else finish()
    }

    override fun goBack() {
        if (viewPager.currentItem != 0) {
            viewPager.currentItem = viewPager.currentItem - 1

        } else finish()
    }

    override fun onLongPress() {
        viewPager.isEnabled = false
    }

    override fun onGetImageColor(color: Int) {
        llcParent.setBackgroundColor(color)
    }

    // True from the start of settling until the next non-edge idle.
    override fun isViewPagerAnimating(): Boolean {
        return !isNeedToCloseLive
    }

    override fun intentToContact(phoneNumber: String) {
        tempPhoneNumber = phoneNumber
        presenter.intentToListPrefferedAgent()
    }

    override fun intentToListingDetail(listingId: Int) {
        presenter.intentToListingDetail(listingId)
    }



    override fun showItemOnLongPress() {
        // pbLiveListing serves as the marker for all three views, so repeated idle events don't
        // restart the fade-in.
        val isShouldShow = pbLiveListing.visibility != View.VISIBLE
        if (isShouldShow) {
            val fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            // The duration and interpolator replace whatever the animation resource sets.
            fadeIn.duration = 200L
            fadeIn.interpolator = AccelerateInterpolator(2f)
            getListOfVisibilityEffectItem().forEach {
                it.startAnimation(fadeIn)
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun hideItemOnLongPress() {
        // Unlike showItemOnLongPress, this runs without checking the current visibility.
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        fadeOut.duration = 200L
        fadeOut.interpolator = AccelerateInterpolator(2f)
        getListOfVisibilityEffectItem().forEach {
            it.startAnimation(fadeOut)
            // INVISIBLE keeps each view's layout space, so the page doesn't shift while the
            // overlay is hidden.
            it.visibility = View.INVISIBLE
        }
    }

    override fun getListOfVisibilityEffectItem(): List<View> {
        return listOf(
            pbLiveListing,
            layoutListingDetail,
            layoutFooter
        )
    }

}
