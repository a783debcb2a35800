/*
 * Opens the older listing screen, taps the first story in its story strip in row 1, and checks
 * that the started intent carries the stories in order. It then runs ViewListingLive from that
 * intent and checks that each story shown is marked read on the backend, that the pager moves on
 * to the next story, and that the detail and contact buttons start their screens. Last, it checks
 * that after the activity is recreated, a touch-down still hides the progress bar.
 */
package com.torvolin.listing

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.listContactAgentPriority.ListContactAgentPriority
import com.torvolin.app.listing.Listing
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.viewListingLive.ViewListingLive
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Listing stories, opened from the older listing screen's story strip. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ViewListingLiveTest : AppTest() {

    @Test
    fun storiesPageMarkEachReadAndOpenDetailOrAgentChooser() {
        signIn(1)
        // Clears user 1's story reads, so the reads checked later come from this run.
        backend.storyReads.remove(1)
        SessionManager.savePreferredLocationData("DKI Jakarta", "All")
        val list = Robolectric.buildActivity(Listing::class.java, Intent().putExtra("listingType", "1")).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvListing)
        // The story strip is a nested RecyclerView inside list row 1, and the test waits until it
        // has children to click.
        waitUntil { (rv.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(R.id.rv)?.childCount ?: 0) > 0 }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rv).getChildAt(0).performClick()
        val opened = nextStarted(list)!!
        val stories = opened.getParcelableArrayListExtra<ListingData>("listing")!!
        // The stories arrive as listings 1, 4 and 9, in that order.
        assertEquals(listOf(1, 4, 9), stories.map { it.listing_id })

        val liveScreen = Robolectric.buildActivity(ViewListingLive::class.java, opened).setup()
        val live = liveScreen.get()
        // Showing the first story marks it read for user 1.
        waitUntil { backend.storyReads[1].orEmpty().contains(stories[0].story_id) }
        screenshot(live, "old-listing-story")
        val pager = live.findViewById<ViewPager>(R.id.viewPager)
        // Robolectric does not draw, so the pager's smooth scroll is stepped here as drawing would.
        waitUntil(20_000) { pager.computeScroll(); pager.currentItem == 1 && backend.storyReads[1].orEmpty().contains(stories[1].story_id) }

        // The resumed fragment is the page now shown.
        val page = live.supportFragmentManager.fragments.first { it.isResumed }.requireView()
        page.findViewById<View>(R.id.llcSeeDetail).performClick()
        val detail = nextStarted(live)!!
        assertEquals(ListingDetail::class.java.name, detail.component!!.className)
        // listingId is read as a serializable extra and must equal the second story's listing id.
        assertEquals(stories[1].listing_id, detail.getSerializableExtra("listingId"))
        page.findViewById<View>(R.id.llcContactUs).performClick()
        assertEquals(ListContactAgentPriority::class.java.name, nextStarted(live)!!.component!!.className)

        // recreated, as on rotation, the story shown still hides its overlay while it is held
        val again = liveScreen.recreate().get()
        val shown = again.supportFragmentManager.fragments.first { it.isResumed }.requireView()
        // A touch-down on the page's root holds the story.
        shown.findViewById<View>(R.id.clParent).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        settle(500)
        // While the story is held, the progress bar is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById<View>(R.id.pbLiveListing).visibility)
    }
}
