package com.torvolin.map

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.d
import backend.haversineKm
import backend.i
import com.google.android.gms.maps.internal.StandInRenderer
import com.google.android.gms.maps.model.LatLng
import com.torvolin.AppTest
import com.torvolin.app.map.Map
import com.torvolin.model.api.ListingData
import kotlinx.android.synthetic.main.activity_map.*
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Map screens with Google's renderer, location service and geocoder stood in, location allowed and the device in Kemang. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = [StandInLocationService::class, StandInGeocoder::class])
abstract class MapScreens : AppTest() {
    open val device = kemang
    val map get() = StandInRenderer.maps.last()

    @Before
    fun standIns() = installStandIns(app, device)

    companion object {
        val kemang = LatLng(-6.2607, 106.8137)

        /** Google's renderer stood in, location allowed and the device at [device] (the start command uses it too). */
        fun installStandIns(app: Application, device: LatLng = kemang) {
            StandInRenderer.install()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = device.latitude; longitude = device.longitude; time = System.currentTimeMillis()
            })
        }
    }

    /** The backend's active listings and projects within [km] of [at], as "TYPE id". */
    fun near(at: LatLng, km: Double) = (backend.table("listings").filter { it.i("listing_status") != 0 }.map { "LISTING ${it.i("listing_id")}" to it } +
        backend.table("projects").map { "PROJECT ${it.i("project_id")}" to it })
        .filter { haversineKm(at.latitude, at.longitude, it.second.d("lat")!!, it.second.d("lng")!!) <= km }.map { it.first }.sorted()

    /** The listing markers on the map (their titles are the ids), once they match what lies within [km] of [at]. */
    fun waitForPins(at: LatLng, km: Double) = waitUntil(20_000) {
        map.camera.target == at && map.markers.mapNotNull { it.title }.sorted() == near(at, km).map { it.substringAfter(' ') }.sorted()
    }

    /** The map screen at the device's position, the radius row [radiusRow] (0 = 1 Km ... 4 = 5 Km) chosen. */
    fun openMap(radiusRow: Int = 0): Map = Robolectric.buildActivity(Map::class.java).setup().get().also { screen ->
        waitForPins(device, 1.0)
        if (radiusRow > 0) {
            screen.tvRadius.performClick()
            rows(screen.rvRadius)[radiusRow].performClick()
            waitForPins(device, radiusRow + 1.0)
        }
    }

    /** The rows [rv] shows, once it has laid some out. */
    fun rows(rv: RecyclerView): List<View> {
        waitUntil { rv.childCount > 0 }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** What the map hands its results list, as "TYPE id". */
    fun listed(screen: Map): List<String> {
        screen.ivList.performClick()
        return nextStarted(screen)!!.getParcelableArrayListExtra<ListingData>("data")!!.map { "${it.type} ${it.id}" }.sorted()
    }
}
