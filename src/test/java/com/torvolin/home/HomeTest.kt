/*
 * Tests the home fragment inside Main against the test backend. home() builds Main, takes the view
 * of its first fragment and waits until the banner, top listing and news lists all have items;
 * item() fetches a row's view by adapter position. The tests check the shown content and the
 * banner auto-scroll, the intent each tappable element starts, the web screens for external links
 * and PDFs, sign-out when the banners call fails, and that a name saved on the profile screen
 * reaches the home greeting. Tests that change backend rows put them back in a finally block, so
 * later tests see the original data.
 */
package com.torvolin.home

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.main.Main
import com.torvolin.app.newsDetail.NewsDetail
import com.torvolin.app.newsList.NewsList
import com.torvolin.app.notificationMain.NotificationMain
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.app.ui.listing.ListingActivity
import com.torvolin.app.ui.profile.ProfileActivity
import com.torvolin.app.webview.WebView
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class HomeTest : AppTest() {

    private fun home(): Pair<Main, View> {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        // first() takes the first attached fragment as the home fragment once setup has run.
        val home = main.supportFragmentManager.fragments.first().requireView()
        // A list with no adapter yet counts as zero items, so the wait keeps polling instead of
        // failing.
        waitUntil { listOf(R.id.rvBanner, R.id.rvTopListing, R.id.rvSelectedNews).all { (home.findViewById<RecyclerView>(it).adapter?.itemCount ?: 0) > 0 } }
        // Rows are fetched later through their view holders, so the screen is settled once the
        // adapters have data.
        settle()
        return main to home
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! turns
     * that into a test failure.
     */
    private fun item(home: View, list: Int, pos: Int) = home.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)!!.itemView

    @Test
    fun homeShowsBannersNameTopListingsNewsAndScrollsBanners() {
        signIn(1)
        val (main, home) = home()
        val shown = texts(home)
        // Top listings are the backend rows whose top_listing flag is 1, and the screen has to
        // show the title of at least one of them.
        val tops = backend.table("listings").filter { it.get("top_listing").asInt == 1 }.map { it.get("listing_title").asString }
        assertTrue(shown.containsAll(listOf("Rina", "Tips Membeli Rumah Pertama")) && shown.any { it in tops })
        assertEquals(3, home.findViewById<RecyclerView>(R.id.rvBanner).adapter!!.itemCount)
        val back = home.findViewById<ViewPager>(R.id.vpBackBanner)
        assertEquals(3, back.adapter!!.count)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.layoutPopUpNotification).visibility)
        home.findViewById<View>(R.id.ivClosePopUpNotification).performClick()
        screenshot(main, "home")
        // Moves the main looper's clock on by eight seconds so the banner auto-scroll timers fire,
        // then settles the scroll they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        settle()
        // After one auto-scroll step, the front banner list and the back ViewPager both stand on
        // item 1, so the two move together.
        assertEquals(1, (home.findViewById<RecyclerView>(R.id.rvBanner).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        assertEquals(1, back.currentItem)
    }

    @Test
    fun menuTopListingPopupAndLinksOpenTheirScreens() {
        signIn(1)
        val (main, home) = home()
        // Clicks the view and returns the intent the click started from Main; the !! fails the
        // test when nothing was started.
        fun open(v: View): Intent = v.performClick().let { nextStarted(main)!! }
        val sale = open(item(home, R.id.rvHomeMenu, 0))
        // Comparing pairs checks the target and the extra together: the first menu item opens
        // ListingActivity with listingType "1".
        assertEquals(ListingActivity::class.java.name to "1", sale.component!!.className to sale.getStringExtra("listingType"))
        val detail = open(item(home, R.id.rvTopListing, 0))
        // The clicked listing is looked up in the backend by the id passed on, so its top_listing
        // flag and agent can be checked.
        val listing = backend.row("listings", "listing_id", detail.getIntExtra("listingId", 0))!!
        assertEquals(ListingDetail::class.java.name to 1, detail.component!!.className to listing.get("top_listing").asInt)
        // The chat button inside the same top listing row must open a room chat with that
        // listing's agent id.
        val chat = open(item(home, R.id.rvTopListing, 0).findViewById(R.id.clChatAgent))
        assertEquals(RoomChatActivity::class.java.name to listing.get("agent_id").asInt, chat.component!!.className to chat.getIntExtra("agentId", 0))
        val popup = open(home.findViewById(R.id.ivPopUpNotification))
        assertEquals(ProjectDetail::class.java.name to 1, popup.component!!.className to popup.getIntExtra("projectId", 0))
        assertEquals(NotificationMain::class.java.name, open(home.findViewById(R.id.layoutNotification)).component!!.className)
        assertEquals(NewsList::class.java.name, open(home.findViewById(R.id.tvSeeAllNews)).component!!.className)
        val news = open(item(home, R.id.rvSelectedNews, 0))
        assertEquals(NewsDetail::class.java.name to "tips-membeli-rumah-pertama", news.component!!.className to news.getStringExtra("slug"))
        // The join link is wrapped in a chooser, and the VIEW intent inside it carries the action
        // and the URL that are compared.
        val join = open(home.findViewById(R.id.layoutJoinAsAgent)).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW to "https://www.agency-portal.example/register-agent", join.action to join.dataString)
        // The fourth menu item, at position 3, shows a dialog instead of starting a screen.
        item(home, R.id.rvHomeMenu, 3).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The detail intent captured earlier is built into a real ListingDetail, which has to load
        // and show that listing's title.
        val screen = Robolectric.buildActivity(ListingDetail::class.java, detail).setup().get()
        waitUntil { texts(screen.window.decorView).contains(listing.get("listing_title").asString) }
    }

    @Test
    fun sellPageOpensInWebViewWithItsLink() {
        signIn(1)
        val (main, home) = home()
        home.findViewById<View>(R.id.layoutSellYourProperty).performClick()
        val web = Robolectric.buildActivity(WebView::class.java, nextStarted(main)).setup().get()
        // The sell page loads into the WebView by its link, and the download icon stays hidden
        // because the page is not a PDF.
        assertEquals("https://www.homes-portal.example/register/partner?r=homeowner", shadowOf(web.findViewById<android.webkit.WebView>(R.id.wvWeb)).lastLoadedUrl)
        assertEquals(View.GONE, web.findViewById<View>(R.id.ivDownload).visibility)
    }

    @Test
    fun pdfLinkLoadsInViewerWithDownload() {
        // Started directly without signing in; isPdf marks the link as a PDF.
        val intent = Intent(app, WebView::class.java).putExtra("link", "http://x.example/a.pdf").putExtra("isPdf", true)
        val web = Robolectric.buildActivity(WebView::class.java, intent).setup().get()
        // A PDF is shown through a viewer URL that ends in "url=" followed by the link, so only
        // that suffix is checked.
        assertTrue(shadowOf(web.findViewById<android.webkit.WebView>(R.id.wvWeb)).lastLoadedUrl.endsWith("url=http://x.example/a.pdf"))
        web.findViewById<View>(R.id.ivDownload).performClick()
        // Download hands the raw PDF link to another activity as the intent's data.
        assertEquals("http://x.example/a.pdf", nextStarted(web)!!.dataString)
    }

    @Test
    fun failingBannersCallSignsOut() {
        signIn(1)
        // A banner row whose media_id is not a number makes the banners call fail when its answer
        // is read.
        val broken = JsonObject().apply { addProperty("media_id", "not a number") }
        backend.locked { backend.table("banners").add(broken) }
        val main = try {
            // Waits until the session reports signed out. The broken row is removed in finally
            // even when this wait fails, so other tests get a working banners call.
            Robolectric.buildActivity(Main::class.java).setup().get().also { waitUntil { !SessionManager.getCheckIsLogIn() } }
        } finally {
            backend.locked { backend.table("banners").remove(broken) }
        }
        // Signing out clears the stored access token, and Main stays open instead of finishing.
        assertEquals("", SessionManager.getAccessToken())
        assertFalse(main.isFinishing)
    }

    @Test
    fun savedNameReachesTheGreeting() {
        signIn(2)
        val (_, home) = home()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Position 0 of the profile form holds the name field.
        val name = profile.findViewById<RecyclerView>(R.id.rvProfile).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.etField)
        name.setText("Bambang Susilo")
        settle(1000)
        try {
            // Clicking the ivFakeView view saves the profile. The greeting on the home screen
            // built earlier must then pick up the new name.
            profile.findViewById<View>(R.id.ivFakeView).performClick()
            // The greeting shows only the first word of the saved full name.
            waitUntil { home.findViewById<TextView>(R.id.tvUserName).text == "Bambang" }
        } finally {
            // Puts user 2's fullname in the backend back to the value other tests expect.
            backend.locked { backend.row("users", "user_id", 2)!!.addProperty("fullname", "Joko Susilo") }
        }
    }
}
