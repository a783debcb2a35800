package com.torvolin.map

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_map.*
import org.junit.Assert.assertEquals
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
}
