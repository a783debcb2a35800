/*
 * One-method callback given each new location as a Google Maps LatLng.
 */
package com.torvolin.callback

import com.google.android.gms.maps.model.LatLng

interface UpdateLocationInterface {
    fun onLocationChanged(latLng: LatLng)
}
