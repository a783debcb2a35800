/*
 * Tests the older listing screen and Main's favourites tab against the backend. row() finds an
 * attached child of a RecyclerView by its "#id" label and gives null when that row is not
 * attached, so the tests poll it in waits. The tests favourite a listing from the list and remove
 * it from the tab, destroy Main while the tab is loading and watch for uncaught errors, make the
 * province load fail with the backend stopped, and check that last-seen mode lists what the detail
 * screen stored in the session.
 */
package com.torvolin.listing

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.listing.Listing
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.main.Main
import com.torvolin.app.main.fragment.listingFavorite.ListingFavorite
import com.torvolin.app.preferredLocation.PreferredLocation
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The older listing screen (app/listing/Listing) and Main's favourites tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class OldListingTest : AppTest() {

    /**
     * Only children attached at the moment are searched, so a row scrolled out of view is not
     * found.
     */
    private fun row(rv: RecyclerView, id: Int): View? = (0 until rv.childCount).map { rv.getChildAt(it) }
        .firstOrNull { v -> v.findViewById<android.widget.TextView>(R.id.tvIdListing)?.text == "#$id" }

    @Test
    fun favouritingInTheListShowsItInTheFavouritesTabAndUnfavouritingRemovesIt() {
        signIn(2)
        // Takes listing 12 out of user 2's favourites, so the later click adds it instead of
        // removing it.
        backend.favoriteListings[2]?.remove(12)
        // Gives the old list a saved area to load with.
        SessionManager.savePreferredLocationData("DKI Jakarta", "All")
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = R.id.menuFavorite
        settle()
        // The favourites fragment's view is kept, so the test can later watch it pick up the
        // change made in the list.
        val tab = main.supportFragmentManager.fragments.first { it is ListingFavorite }.requireView()
        val list = Robolectric.buildActivity(Listing::class.java, Intent().putExtra("listingType", "1")).setup()
        val rv = list.get().findViewById<RecyclerView>(R.id.rvListing)
        waitUntil { rv.adapter!!.itemCount > 3 }
        // Listing 12's row is brought into view before it is looked up.
        rv.scrollToPosition(3)
        waitUntil { row(rv, 12) != null }
        screenshot(list.get(), "old-listing-sale")
        row(rv, 12)!!.findViewById<View>(R.id.flFavorite).performClick()
        // The favourite is confirmed on the backend before the list screen is torn down.
        waitUntil { 12 in backend.favoriteListingsOf(2) }
        // The list is paused, stopped and destroyed, as leaving it would do, and the tab that is
        // still alive has to show the new favourite.
        list.pause().stop().destroy()
        val tabRows = tab.findViewById<RecyclerView>(R.id.rvListing)
        waitUntil { row(tabRows, 12) != null }
        screenshot(main, "old-favourites-tab")
        assertTrue(texts(tab).containsAll(listOf("Listing Favorit", "Apartemen Mewah Senopati", "7.800.000.000")))
        row(tabRows, 12)!!.performClick()
        // Tapping the favourite opens its detail with the same listing id.
        assertEquals(12, nextStarted(main)!!.getIntExtra("listingId", 0))
        row(tabRows, 12)!!.findViewById<View>(R.id.ivFavoriteListing).performClick()
        // Unfavouriting from the tab removes the row there and the entry on the backend.
        waitUntil { row(tabRows, 12) == null }
        assertFalse(12 in backend.favoriteListingsOf(2))
    }

    @Test
    fun leavingTheFavouritesTabWhileItLoadsIsQuiet() {
        signIn(2)
        val crashes = mutableListOf<Throwable>()
        // Uncaught errors on this thread are collected instead of ending the run, so the test can
        // assert that none occurred.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val main = Robolectric.buildActivity(Main::class.java).setup()
        main.get().findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = R.id.menuFavorite
        // Runs the tab switch now, so the tab starts loading before the activity is destroyed.
        main.get().supportFragmentManager.executePendingTransactions()
        main.pause().stop().destroy()
        // Gives the pending load time to finish after the destroy; any error it throws ends up in
        // crashes.
        settle(1000)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun provincesThatFailToLoadLeaveTheLoadingLayoutAndSaySo() {
        val port = URL(backend.baseUrl).port
        backend.stop()
        try {
            val p = Robolectric.buildActivity(PreferredLocation::class.java).setup().get()
            // With the backend down the load fails, and it must hide the loading layout and show
            // the internal server error toast.
            waitUntil { p.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }
            assertEquals(p.getString(R.string.internal_server_error), ShadowToast.getTextOfLatestToast())
        } finally {
            backend.start(port)
        }
    }

    @Test
    fun lastSeenModeListsWhatTheDetailScreenSaved() {
        signIn(1)
        // Empties the last-seen list, so only the entry the detail screen saves is there.
        SessionManager.updateLastSeenListing(emptyList())
        Robolectric.buildActivity(ListingDetail::class.java, Intent().putExtra("listingId", 6)).setup()
        // Opening the detail for listing 6 saves it in the session's last-seen list; entries can
        // be null, hence the safe call.
        waitUntil { SessionManager.getLastSeenListing().any { it?.listing_id == 6 } }
        val a = Robolectric.buildActivity(Listing::class.java, Intent().putExtra("listingType", "last_seen_listing")).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rvListing)
        waitUntil { row(rv, 6) != null }
        screenshot(a, "old-listing-last-seen")
        // Exactly one row: last-seen mode shows only what was saved.
        assertEquals(1, rv.adapter!!.itemCount)
        assertTrue(texts(a.window.decorView).containsAll(listOf("Terakhir Dilihat", "Tanah Kavling Dago Atas")))
    }
}
