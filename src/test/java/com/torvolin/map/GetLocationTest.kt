/*
 * Checks the location picker opened from a chat, from the permission request to the result handed
 * back. Location is denied at first, so the screen must ask for both permissions; once they are
 * granted it centres on the device with a single marker. A tapped point then moves that marker,
 * shows the address the backend's geocoding route gives, and the send button returns it to the
 * caller. The returned model must hold the full address, its parts and the point's latitude.
 */
package com.torvolin.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.google.android.gms.maps.model.LatLng
import com.torvolin.app.getLocation.GetLocationActivity
import com.torvolin.model.app.MapLocationModel
import kotlinx.android.synthetic.main.activity_add_listing_set_location.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GetLocationTest : MapScreens() {
    /**
     * The device is placed away from the point tapped later, so the camera target and the moved
     * marker can be told apart.
     */
    override val device = LatLng(-6.244, 106.8)

    @Test
    fun aPickedPointGoesBackToTheChatWithTheAddressTheGazetteerGives() {
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app).denyPermissions(*location)
        val screen = Robolectric.buildActivity(GetLocationActivity::class.java, Intent(app, GetLocationActivity::class.java).putExtra("from", "chat")).setup().get()
        // With both permissions denied, the screen must request exactly these two, in this order.
        assertEquals(location.toList(), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*location)
        // The grant is delivered by calling the result callback directly, as the system dialog
        // would.
        screen.onRequestPermissionsResult(1, location, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // The camera must centre on the device with exactly one marker before any point is tapped.
        waitUntil { map.camera.target == device && map.markers.size == 1 }

        val kemang = LatLng(-6.2607, 106.8137)
        val address = "Jalan Kemang Raya 12, Bangka, Mampang Prapatan, Kota Jakarta Selatan, Daerah Khusus Ibukota Jakarta 12730, Indonesia"
        map.click(kemang)
        // The single marker must have moved to the tapped point and the send button must be
        // showing.
        waitUntil { map.markers.singleOrNull()?.position == kemang && screen.tvSetAsLocationListing.isShown }
        assertEquals(address, screen.tvAddress.text)
        screenshot(screen, "get-location")
        // The button label checked here is the one shown when the screen is opened with from set
        // to "chat".
        assertEquals("Kirim Lokasi", screen.tvSetAsLocationListing.text)
        screen.tvSetAsLocationListing.performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val picked = shadowOf(screen).resultIntent.getParcelableExtra<MapLocationModel>("dataLocation")!!
        assertEquals(address, picked.fullAddress)
        // The address is split on commas into street, kelurahan, area, district, state and
        // country; the postal code that follows the province name is split off into zip.
        assertEquals(listOf("Jalan Kemang Raya", "Bangka", "Mampang Prapatan", "Kota Jakarta Selatan", "Daerah Khusus Ibukota Jakarta", "Indonesia", "12730"),
            listOf(picked.street, picked.kelurahan, picked.area, picked.district, picked.state, picked.country, picked.zip))
        // lat is compared as a Float, so the tapped latitude is narrowed before comparing.
        assertEquals(kemang.latitude.toFloat(), picked.lat)
    }
}
