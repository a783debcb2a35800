/*
 * Wraps the fused location provider to fetch the device's last known location and pass it on as a
 * LatLng. Construction runs init, then createLocationRequest, then startLocationUpdates, so the
 * lookup begins as soon as the object exists. The result arrives asynchronously. It is forwarded
 * only to an UpdateLocationInterface that was registered through setUpdateLocationInterface by
 * then.
 */
package com.torvolin.utilities

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.torvolin.callback.UpdateLocationInterface

class LocationServices(private var context: Context) {

    private var latLng    : LatLng?= null
    private var updateLocationInterface: UpdateLocationInterface? = null

    /**
     * Both are lazy and created on first use during init. The client is bound to the context
     * passed in.
     */
    private val locationRequest: LocationRequest by lazy { LocationRequest()}
    private val fusedLocationClient : FusedLocationProviderClient by lazy { com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context) }

    companion object{
        /**
         * The interval values are milliseconds and DISPLACEMENT is metres, as LocationRequest
         * reads them.
         */
        const val INTERVAL = 10000L
        const val FASTEST_INTERVAL = 5000L
        const val DISPLACEMENT = 500
    }

    init {
        createLocationRequest()
    }

    private fun createLocationRequest() {
        locationRequest.interval = INTERVAL
        locationRequest.fastestInterval = FASTEST_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.smallestDisplacement = DISPLACEMENT.toFloat()
        startLocationUpdates()
    }

    /**
     * Reads lastLocation once, through a success listener.
     */
    private fun startLocationUpdates(){
        fusedLocationClient
            .lastLocation
            .addOnSuccessListener(object: OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    // No last known location is available yet
                    if (location == null) return
                    // The latest fix is stored in latLng before being forwarded.
                    latLng = LatLng(location.latitude, location.longitude)
                    updateLocationInterface?.onLocationChanged(latLng!!)
                }
            })
    }

    fun setUpdateLocationInterface(updateLocationInterface: UpdateLocationInterface){
        this.updateLocationInterface = updateLocationInterface
    }
}
