/*
 * Checks the map screen's listings, marker cards, radius choice and failed address lookup against
 * the backend. Results are compared with MapScreens.near, which works out the same radius from the
 * backend's own tables, so the expected lists are never hard-coded. A chosen radius must also
 * apply to a searched place, and a radius picked before any location fix must stay shown. A tapped
 * listing marker opens a card that leads to the listing, back closes that card first, and the
 * location pin gets no card.
 */
package com.torvolin.map

import android.Manifest
import com.google.android.gms.maps.model.LatLng
import com.torvolin.app.map.Map
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL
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
        // The default radius is 1 km, so the list must hold exactly what lies within 1 km of the
        // device.
        assertEquals(near(device, 1.0), listed(screen))
        screen.tvRadius.performClick()
        // Row 4 picks 5 km.
        rows(screen.rvRadius)[4].performClick()
        waitForPins(device, 5.0)
        assertEquals(near(device, 5.0), listed(screen))

        screen.etLocation.setText("Kelapa Gading")
        Thread.sleep(600)
        // The first autocomplete suggestion moves the search to that place.
        rows(screen.rvAutoComplete)[0].performClick()
        val gading = LatLng(-6.1589, 106.9055)
        // The 5 km radius is kept for the searched place, so pins and list are what lies within 5
        // km of it.
        waitForPins(gading, 5.0)
        assertEquals(near(gading, 5.0), listed(screen))
        screenshot(screen, "map")
    }

    @Test
    fun aTappedListingMarkerShowsItsCardWhichOpensTheListing() {
        val screen = openMap()
        // near gives sorted "TYPE id" strings; this takes the first listing within 1 km and keeps
        // only its id.
        val id = near(device, 1.0).first { it.startsWith("LISTING") }.substringAfter(' ')
        // Listing markers carry their id as the title, which is how the tapped marker is found.
        map.tap(map.markers.first { it.title == id })
        waitUntil { screen.cvMarkerInfo.visibility == View.VISIBLE }
        // The card shows the listing string, a space, "#" and the id.
        assertEquals("${screen.getString(com.torvolin.R.string.listing)} #$id", screen.tvId.text.toString())
        screen.cvMarkerInfo.performClick()
        val next = nextStarted(screen)!!
        assertEquals(ListingDetail::class.java.name, next.component!!.className)
        assertEquals(id.toInt(), next.getIntExtra("listingId", 0))
        // back closes an open card and stays on the map
        map.tap(map.markers.first { it.title == id })
        waitUntil { screen.cvMarkerInfo.visibility == View.VISIBLE }
        screen.onBackPressed()
        // Back with an open card only hides it; the screen must not finish.
        assertEquals(View.GONE, screen.cvMarkerInfo.visibility)
        assertFalse(screen.isFinishing)
        // the location pin has no card, so it does not blink
        val pin = map.markers.first { it.title == null }
        map.tap(pin)
        settle(200)
        // An alpha still at 1 after 200 ms shows the tap started no blinking on the pin.
        assertEquals(1f, pin.alpha)
    }

    @Test
    fun aRadiusPickedBeforeAnyFixIsKept() {
        // With both permissions denied the screen never gets a fix, so any radius choice happens
        // before one.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = Robolectric.buildActivity(Map::class.java).setup().get()
        settle()
        screen.tvRadius.performClick()
        val row = rows(screen.rvRadius)[2]
        row.performClick()
        // The radius label must show the picked row's first text.
        assertEquals(texts(row).first(), screen.tvRadius.text.toString())
    }

    @Test
    fun anAddressThatCantBeLookedUpIsShownAsNotFound() {
        val screen = openMap()
        // The port is kept so the backend comes back where the app's clients point.
        val port = URL(backend.baseUrl).port
        backend.stop()
        try {
            // A long press asks for the address of a point while the server is down.
            map.longClick(LatLng(-6.2650, 106.8200))
            // The not-found text must be shown at once, before any settling.
            assertEquals(screen.getString(com.torvolin.R.string.address_not_found), screen.tvLocation.text.toString())
            settle()
        } finally {
            backend.start(port)
        }
    }
}
