/*
 * Checks the results list that the map hands over at a 5 km radius: sorting, the type and category
 * filters, keyword search, toggling a favourite and opening a row. The list is started from the
 * intent the map screen fired, so it holds exactly what the map passed on. Each step is checked on
 * what the list's adapter holds, in display order. The favourite check reads the backend before
 * and after, so it passes whether or not the listing started as a favourite.
 */
package com.torvolin.map

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.map.mapList.MapList
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_map.ivList
import kotlinx.android.synthetic.main.activity_map_list.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MapListTest : MapScreens() {
    /**
     * The adapter's item type is erased at runtime, so the cast to GenericAdapter<ListingData>
     * cannot be checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(list: MapList) = (list.rvResult.adapter as GenericAdapter<ListingData>).getAllData().map { "${it.type} ${it.id}" }

    /**
     * Clicks the checkbox whose text equals label; first throws if no row has that text.
     */
    private fun uncheck(rv: RecyclerView, label: String) = rows(rv).map { it.findViewById<CheckBox>(R.id.cbItem) }.first { it.text == label }.performClick()

    @Test
    fun theResultsListSortsFiltersAndSearchesTheMapsListingsAndOpensThem() {
        signIn(1)
        // Radius row 4 is the 5 km choice, so the list gets every item within 5 km of the device.
        val mapScreen = openMap(radiusRow = 4)
        mapScreen.ivList.performClick()
        val list = Robolectric.buildActivity(MapList::class.java, nextStarted(mapScreen)).setup().get()
        list.ivSort.performClick()
        // The third sort option gives the order asserted next.
        rows(list.rvSort)[2].performClick()
        assertEquals(listOf("LISTING 2", "LISTING 4", "LISTING 12", "LISTING 1", "PROJECT 1"), shown(list))

        list.ivFilter.performClick()
        uncheck(list.rvTypeListing, "Sewa")
        uncheck(list.rvCategory, "Apartemen")
        list.tvFilter.performClick()
        // With "Sewa" and "Apartemen" unchecked and the filter applied, only two listings remain.
        assertEquals(listOf("LISTING 4", "LISTING 1"), shown(list))
        list.ivFilter.performClick()
        // The filter panel is opened and cancelled without further changes before the search
        // steps.
        list.tvCancel.performClick()

        list.etSearch.setText("Senopatix")
        Thread.sleep(1100)
        // A keyword no row matches must empty the list.
        waitUntil { shown(list).isEmpty() }
        // the shorter keyword searches the rows shown before the search again
        list.etSearch.setText("Senopati")
        Thread.sleep(1100)
        waitUntil { shown(list).size == 2 }
        assertEquals(listOf("LISTING 2", "LISTING 12"), shown(list))
        settle()
        screenshot(list, "map-list")
        val row = rows(list.rvResult)[0]
        // The current state is read first, so the check works in both directions.
        val favourite = 2 in backend.favoriteListingsOf(1)
        row.findViewById<View>(R.id.flFavorite).performClick()
        waitUntil { (2 in backend.favoriteListingsOf(1)) != favourite }
        row.performClick()
        // Tapping the first row, listing 2, starts a screen with listingId 2.
        assertEquals(2, nextStarted(list)!!.getIntExtra("listingId", 0))
    }
}
