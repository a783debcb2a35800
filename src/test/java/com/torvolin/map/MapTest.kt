package com.torvolin.map

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_map.*
import android.view.View
import com.torvolin.app.listingDetail.ListingDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MapTest : MapScreens() {

    @Test
    fun listsOnlyWhatLiesWithinTheRadiusOfTheDeviceOrOfASearchedPlace() {
        val screen = openMap()
        assertEquals(near(device, 1.0), listed(screen))
        screen.tvRadius.performClick()
        rows(screen.rvRadius)[4].performClick()
        waitForPins(device, 5.0)
        assertEquals(near(device, 5.0), listed(screen))

        screen.etLocation.setText("Kelapa Gading")
        Thread.sleep(600)
        rows(screen.rvAutoComplete)[0].performClick()
        val gading = LatLng(-6.1589, 106.9055)
        waitForPins(gading, 5.0)
        assertEquals(near(gading, 5.0), listed(screen))
        screenshot(screen, "map")
    }

    @Test
    fun aTappedListingMarkerShowsItsCardWhichOpensTheListing() {
        val screen = openMap()
        val id = near(device, 1.0).first { it.startsWith("LISTING") }.substringAfter(' ')
        map.tap(map.markers.first { it.title == id })
        waitUntil { screen.cvMarkerInfo.visibility == View.VISIBLE }
        assertEquals("${screen.getString(com.torvolin.R.string.listing)} #$id", screen.tvId.text.toString())
        screen.cvMarkerInfo.performClick()
        val next = nextStarted(screen)!!
        assertEquals(ListingDetail::class.java.name, next.component!!.className)
        assertEquals(id.toInt(), next.getIntExtra("listingId", 0))
        // back closes an open card and stays on the map
        map.tap(map.markers.first { it.title == id })
        waitUntil { screen.cvMarkerInfo.visibility == View.VISIBLE }
        screen.onBackPressed()
        assertEquals(View.GONE, screen.cvMarkerInfo.visibility)
        assertFalse(screen.isFinishing)
    }
}
