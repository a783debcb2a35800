/*
 * Covers the listing detail screen. openDetail starts it with a listing id and a list position,
 * then waits for the listing's name to arrive. The tests check what the screen shows, that
 * favouriting reaches the server and comes back in the result, and what each action hands to the
 * screen it starts.
 */
package com.torvolin.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.calculator.Calculator
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.ui.agent.contactAgentPriority.ContactAgentPriorityActivity
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Listing [id]'s detail screen as its callers start it, once the listing has arrived. */
fun AppTest.openDetail(id: Int): ListingDetail {
    // The position extra is only carried through: it comes back in the result intent.
    val a = Robolectric.buildActivity(ListingDetail::class.java, Intent(app, ListingDetail::class.java).putExtra("listingId", id).putExtra("position", 4)).setup().get()
    // The name fills in only after the listing is fetched, so the screen counts as ready once it
    // is non-empty.
    waitUntil { a.findViewById<TextView>(R.id.tvProductName).text.isNotEmpty() }
    return a
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ListingDetailTest : AppTest() {

    @Test
    fun showsTheListingAndFavouritesItOnTheServer() {
        signIn(1)
        val a = openDetail(1)
        settle(1000); screenshot(a, "listing-detail"); settle(600); screenshot(a, "listing-detail")
        val shown = texts(a.window.decorView)
        assertTrue(shown.containsAll(listOf("Rumah Asri di Kemang", "Rp 8.500.000.000", "#1", "Kamar Tidur", "4 Kamar", "1/3")))
        a.findViewById<View>(R.id.ivFavorite).performClick()
        waitUntil { 1 in backend.favoriteListingsOf(1) }
        // Opening the detail also records it as the last seen listing.
        assertEquals(1, SessionManager.getLastSeenListing().last()?.listing_id)
        a.onBackPressed()
        val result = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The result hands back the position it was given, 4, together with isFavourite 1.
        assertEquals(listOf(4, 1), listOf(result.getIntExtra("position", 0), result.getIntExtra("isFavourite", 0)))
    }

    @Test
    fun handsTheListingOnToShareMapsAgentAndCalculator() {
        val a = openDetail(1)
        // Taps a view and returns the intent it started; the call fails if nothing was started.
        fun click(id: Int): Intent { a.findViewById<View>(id).performClick(); return nextStarted(a)!! }
        // Sharing goes through a chooser, so the share text sits in the wrapped EXTRA_INTENT.
        val share = click(R.id.tvShareLink).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("*Rumah Asri di Kemang*"))
        assertEquals("http://maps.google.com/maps?q=loc:-6.261,106.815", click(R.id.clSeeLocation).dataString)
        val agent = click(R.id.clChatAgent)
        assertEquals(ContactAgentPriorityActivity::class.java.name, agent.component!!.className)
        assertEquals(1, agent.getParcelableExtra<ListingData>("listing")!!.listing_id)
        // The branch id must match the agents row of agent 101.
        assertEquals(backend.row("agents", "agent_id", 101)!!.get("branch_id").asInt, agent.getIntExtra("branchId", 0))
        val calc = click(R.id.clCalculateKPR)
        assertEquals(Calculator::class.java.name, calc.component!!.className)
        assertEquals(8_500_000_000L, calc.getLongExtra("price", 0))
    }
}
