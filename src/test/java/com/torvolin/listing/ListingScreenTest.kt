/*
 * Exercises the newer listing list, its filter screen and the preferred-location screen against
 * the backend. open() saves a preferred location, or none, and starts the list for a listing type.
 * rows() reads the adapter's items of view type 0, and data() builds the expected titles straight
 * from the backend table, so the screen can be compared with the data. filter() runs the whole
 * round trip: the list starts the filter screen, the test edits it, and its result is delivered
 * back to the list. Tests that stop the backend restart it on the same port in finally, so later
 * tests still reach it.
 */
package com.torvolin.listing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.i
import backend.l
import backend.s
import com.facebook.internal.FacebookInitProvider
import com.google.gson.JsonObject
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.model.common.listing.ListingCommonModel
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.ui.listing.ListingActivity
import com.torvolin.app.ui.listing.adapter.ListingAdapter
import com.torvolin.app.ui.listing.listingFilter.ListingFilterActivity
import com.torvolin.app.ui.preferredLocation.PreferredLocationActivity
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** The newer listing screens: app/ui/listing/ListingActivity, its filter screen and the preferred-area screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ListingScreenTest : AppTest() {

    /** As on a device, the manifest's Facebook provider initialises the SDK before any screen starts. */
    @Before
    fun facebook() {
        // Creating the provider under its authority runs its startup before any activity is built.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.torvolin.FacebookInitProvider")
    }

    /** The list as Home's sale ("1") / rent ("2") menu item starts it. */
    private fun open(type: String, location: LocationCommonModel? = LocationCommonModel()): ListingActivity {
        // With a null location nothing is saved, and choosingAProvinceNarrowsTheList relies on
        // this: it expects the list to start PreferredLocationActivity first.
        location?.let { SessionManager.savePreferredLocation(it) }
        return Robolectric.buildActivity(ListingActivity::class.java, Intent(app, ListingActivity::class.java).putExtra("listingType", type)).setup().get()
    }

    /**
     * Only items of view type 0 count as listing rows; items of other view types in the same
     * adapter are left out.
     */
    private fun rows(a: Activity): List<ListingCommonModel> = (a.findViewById<RecyclerView>(R.id.rvListing).adapter as ListingAdapter)
        .recyclerviewItem.filterIsInstance<ListingCommonModel>().filter { it.recyclerViewViewType == 0 }

    /**
     * Compared as sets, so row order and repeated titles do not matter.
     */
    private fun titles(a: Activity) = rows(a).map { it.listingTitle }.toSet()

    /** Titles of the stand-in's listings that satisfy [cond]. */
    private fun data(cond: (JsonObject) -> Boolean) = backend.table("listings").filter(cond).map { it.s("listing_title")!! }.toSet()

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, which
     * includes subclasses such as RadioButton. Returns null when nothing matches.
     */
    private fun find(root: View, text: String): View? = if (root is TextView && root.text.toString() == text) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * Climbs parents up to the direct child of a RecyclerView, which is the whole row. A view
     * outside any RecyclerView ends in a failed cast.
     */
    private fun rowOf(v: View): View = if (v.parent is RecyclerView) v else rowOf(v.parent as View)

    /**
     * Sends the search IME action, as the keyboard's search key would.
     */
    private fun search(a: Activity, keyword: String) = a.findViewById<EditText>(R.id.etSearch).run { setText(keyword); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }

    /**
     * A very large scroll reaches the end of the list, which makes it load its next page.
     */
    private fun scrollToEnd(a: Activity) = a.findViewById<RecyclerView>(R.id.rvListing).scrollBy(0, 100_000)

    /** Opens the filter screen from the list's filter icon, lets [edit] change it, and hands its result back to the list. */
    private fun filter(a: Activity, edit: (ListingFilterActivity) -> Unit = {}) {
        a.findViewById<View>(R.id.ivFilter).performClick()
        // The intent is kept so the filter's result can be delivered as the answer to this same
        // request.
        val toFilter = nextStarted(a)!!
        val f = Robolectric.buildActivity(ListingFilterActivity::class.java, toFilter).setup().get()
        edit(f)
        // The search button closes the filter screen with its result intent.
        f.findViewById<View>(R.id.tvSearch).performClick()
        // Hands the filter screen's result intent to the list as an OK result for the request that
        // opened it.
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).resultIntent)
    }

    @Test
    fun rentListShowsOnlyRentListingsPagesOnAndOpensTheDetail() {
        // Rows with listingfor 2 are the rent listings.
        val rent = data { it.i("listingfor") == 2 }
        val a = open("2")
        // The first page holds 8 rows, and every one of them has to be a rent listing.
        waitUntil { rows(a).size == 8 }
        assertTrue(rent.containsAll(titles(a)))
        screenshot(a, "listing-rent")
        scrollToEnd(a)
        // Paging continues until every rent listing in the backend is shown.
        waitUntil { rows(a).size == rent.size }
        assertEquals(rent, titles(a))
        // The first tvListingName found in the list is taken, and its whole row is clicked.
        val row = rowOf(a.findViewById<RecyclerView>(R.id.rvListing).findViewById<TextView>(R.id.tvListingName))
        row.performClick()
        val detail = nextStarted(a)!!
        assertEquals(ListingDetail::class.java.name, detail.component!!.className)
        // The detail intent must carry the id of the listing whose title the clicked row shows.
        assertEquals(rows(a).first { it.listingTitle == row.findViewById<TextView>(R.id.tvListingName).text }.listingId, detail.getIntExtra("listingId", 0))
    }

    @Test
    fun aPageThatFailsLeavesARetryRowThatLoadsIt() {
        val rent = data { it.i("listingfor") == 2 }
        val a = open("2")
        waitUntil { rows(a).size == 8 }
        // The port is kept so the backend restarts at the same address the app already uses.
        val port = URL(backend.baseUrl).port
        backend.stop()
        try {
            // Scrolls again on every poll until a failed page leaves a retry button in the list.
            // The backend is restarted in finally even if the button never appears.
            waitUntil { scrollToEnd(a); a.findViewById<RecyclerView>(R.id.rvListing).findViewById<View>(R.id.bRetry) != null }
        } finally {
            backend.start(port)
        }
        // With the backend back, retry loads the missing pages until the list holds every rent
        // listing.
        a.findViewById<RecyclerView>(R.id.rvListing).findViewById<View>(R.id.bRetry).performClick()
        waitUntil { rows(a).size == rent.size }
        assertEquals(rent, titles(a))
    }

    @Test
    fun provincesOrDistrictsThatFailToLoadShowTheServerError() {
        val port = URL(backend.baseUrl).port
        // The same extras are used for both openings, so both halves start the screen the same
        // way.
        fun open() = Robolectric.buildActivity(PreferredLocationActivity::class.java, Intent(app, PreferredLocationActivity::class.java).putExtra("type", 1)).setup().get()
        backend.stop()
        try {
            val p = open()
            // With the backend down, the province call fails and shows a dialog, and the loading
            // layout must be hidden.
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(View.GONE, p.findViewById<View>(R.id.layoutLoading).visibility)
            ShadowDialog.getLatestDialog().dismiss()
        } finally {
            backend.start(port)
        }
        // a failed district list leaves the provinces to pick again
        val p = open()
        // The second half starts with the backend up, so the provinces load.
        waitUntil { find(p.window.decorView, "Jawa Barat") != null }
        backend.stop()
        try {
            // Tapping a province while the backend is down makes the district call fail. The wait
            // needs both the error dialog and the hidden loading layout.
            rowOf(find(p.window.decorView, "Jawa Barat")!!).performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && p.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }
        } finally {
            backend.start(port)
        }
        ShadowDialog.getLatestDialog().dismiss()
        // The province row is still shown and, with the backend up again, opens its district list;
        // the screen must not have finished.
        rowOf(find(p.window.decorView, "Jawa Barat")!!).performClick()
        waitUntil { find(p.window.decorView, "Semua Kota") != null }
        assertFalse(p.isFinishing)
    }

    @Test
    fun filterNarrowsTheListAndItsCount() {
        val a = open("1")
        waitUntil { rows(a).isNotEmpty() }
        // Expected rows are sale listings (listingfor 1) in category 1 priced at most
        // 5,000,000,000.
        val expected = data { it.i("listingfor") == 1 && it.i("category_id") == 1 && it.l("price")!! <= 5_000_000_000 }
        filter(a) { f ->
            rowOf(find(f.window.decorView, f.getString(R.string.category))!!).findViewById<View>(R.id.tvSelectedValue).performClick()
            // The category options load after the dialog opens, so the test waits for the "Rumah"
            // entry before ticking it.
            waitUntil { find(f.findViewById(R.id.rvDialogSelection), "Rumah") != null }
            (find(f.findViewById(R.id.rvDialogSelection), "Rumah") as RadioButton).isChecked = true
            // Scrolls the filter form so the price row is laid out and can be found.
            f.findViewById<RecyclerView>(R.id.rvFilter).scrollBy(0, 10_000)
            rowOf(find(f.window.decorView, f.getString(R.string.price))!!).findViewById<EditText>(R.id.etMax).setText("5000000000")
            // The filter screen's found count has to match the expected number before the search
            // is sent.
            waitUntil { f.findViewById<TextView>(R.id.tvTotalFound).text == expected.size.toString() }
            screenshot(f, "listing-filter")
        }
        // Once the result is delivered, the list shows exactly the expected titles and nothing
        // else.
        waitUntil { titles(a) == expected }
        // opened again, the filter starts from the list's filter, so a bedroom count set before is shown
        fun bedroom(f: ListingFilterActivity) = rowOf(find(f.window.decorView, f.getString(R.string.bedroom))!!).findViewById<EditText>(R.id.etInput)
        // The bedroom count is set and given time to take effect before the filter returns.
        filter(a) { f -> bedroom(f).setText("3"); settle(1500) }
        // On the third opening, the bedroom field must still read "3".
        filter(a) { f -> assertEquals("3", bedroom(f).text.toString()) }
    }

    /** The filter's parameters once carried the list's page, so a filtered list restarted on that page and never paged on. */
    @Test
    fun aFilteredListStartsOnItsFirstPageAndPagesOn() {
        val rent = data { it.i("listingfor") == 2 }
        val a = open("2")
        waitUntil { rows(a).size == 8 }
        scrollToEnd(a)
        // Paging to the end moves the list past its first page before the filter is applied.
        waitUntil { rows(a).size == rent.size }
        // Returns the filter unchanged. The list must reload from its first page of 8 rows, not
        // from the page it had reached.
        filter(a)
        waitUntil { rows(a).size == 8 }
        scrollToEnd(a)
        // Paging on from there must still reach every rent listing.
        waitUntil { rows(a).size == rent.size }
        assertEquals(rent, titles(a))
    }

    @Test
    fun choosingAProvinceNarrowsTheList() {
        // With no saved location, the list starts the preferred-location screen straight away.
        val a = open("1", location = null)
        val toLocation = nextStarted(a)!!
        assertEquals(PreferredLocationActivity::class.java.name, toLocation.component!!.className)
        val p = Robolectric.buildActivity(PreferredLocationActivity::class.java, toLocation).setup().get()
        // Province 2's listing count, which the screen shows as "<count> Listing" next to the
        // province.
        val inJabar = backend.table("listings").count { it.i("province_id") == 2 }
        waitUntil { find(p.window.decorView, "Jawa Barat") != null }
        assertTrue(texts(p.window.decorView).containsAll(listOf("Semua Provinsi", "Jawa Barat", "$inJabar Listing")))
        screenshot(p, "preferred-location-provinces")
        rowOf(find(p.window.decorView, "Jawa Barat")!!).performClick()
        waitUntil { find(p.window.decorView, "Semua Kota") != null }
        screenshot(p, "preferred-location-districts")
        // Choosing all cities of the province finishes the location screen.
        rowOf(find(p.window.decorView, "Semua Kota")!!).performClick()
        assertTrue(p.isFinishing)
        // The OK result is delivered with no data intent, and the list must then narrow to
        // province 2's sale listings.
        shadowOf(a).receiveResult(toLocation, Activity.RESULT_OK, null)
        waitUntil { titles(a) == data { it.i("listingfor") == 1 && it.i("province_id") == 2 } }
        assertTrue(texts(a.window.decorView).containsAll(listOf("Jawa Barat", "Semua Kota")))
        screenshot(a, "listing-jawa-barat")
        // A second choice, from the area row's edit icon, restarts the list on that area's first page.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Picks the first edit icon that is shown, which opens the location screen again.
        views(a.window.decorView).first { it.id == R.id.ivEdit && it.isShown }.performClick()
        val again = nextStarted(a)!!
        val banten = Robolectric.buildActivity(PreferredLocationActivity::class.java, again).setup().get()
        waitUntil { find(banten.window.decorView, "Banten") != null }
        rowOf(find(banten.window.decorView, "Banten")!!).performClick()
        waitUntil { find(banten.window.decorView, "Semua Kota") != null }
        rowOf(find(banten.window.decorView, "Semua Kota")!!).performClick()
        shadowOf(a).receiveResult(again, Activity.RESULT_OK, null)
        // The list must now match only province 3's sale listings, with nothing left over from the
        // earlier choice.
        waitUntil { titles(a) == data { it.i("listingfor") == 1 && it.i("province_id") == 3 } }
    }

    @Test
    fun keywordFindsAListingByItsTitle() {
        val a = open("1")
        waitUntil { rows(a).isNotEmpty() }
        search(a, "Senopati")
        // The keyword is part of a title, and exactly that one listing must remain.
        waitUntil { titles(a) == setOf("Apartemen Mewah Senopati") }
    }

    @Test
    fun emptyResultShowsOnlyTheAreaAndQuickFilterRows() {
        val a = open("2")
        waitUntil { rows(a).isNotEmpty() }
        search(a, "Kastil")
        // No listing matches the keyword, so rows() becomes empty.
        waitUntil { rows(a).isEmpty() }
        assertEquals(View.GONE, a.findViewById<View>(R.id.layoutLoading).visibility)
        // With no results, the loading layout is hidden, and the area row and quick-filter texts
        // stay on screen.
        assertTrue(texts(a.window.decorView).containsAll(listOf("Semua Provinsi & Semua Kota", "Ruko", "Rumah Murah")))
        screenshot(a, "listing-empty")
    }
}
