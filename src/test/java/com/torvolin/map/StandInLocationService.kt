// Stand-in for Google's fused location service (Google Play services), which can't run here: under
// Robolectric FusedLocationProviderClient answers with the device's position as Android's
// LocationManager holds it (a test sets it through Robolectric's ShadowLocationManager).
package com.torvolin.map

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FusedLocationProviderClient::class)
class StandInLocationService {
    /**
     * A getter, so each call uses the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Either fine or coarse location being granted is enough.
     */
    private fun allowed() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /**
     * The position is the GPS provider's last known location, which tests set with
     * simulateLocation; it is null when none was set.
     */
    private fun device(): Location? = app.getSystemService(LocationManager::class.java)
        .getLastKnownLocation(LocationManager.GPS_PROVIDER)

    /**
     * Does not check permissions, and resolves with null when no location is set.
     */
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(device())

    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        // Without either permission the task fails with SecurityException and the callback is
        // never called.
        if (!allowed()) return Tasks.forException(SecurityException("no location permission"))
        // The fix is posted rather than delivered inline, so the callback runs after the caller
        // returns, once; with no known location it never runs, and with no looper given the
        // current thread's looper must exist.
        Handler(looper ?: Looper.myLooper()!!).post { device()?.let { callback.onLocationResult(LocationResult.create(listOf(it))) } }
        // The returned task has already succeeded.
        return Tasks.forResult(null)
    }

    /**
     * Updates are never repeated, so there is nothing to stop.
     */
    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> = Tasks.forResult(null)
}
