/*
 * A Gson model for one lat/lng point, read into nullable Float fields.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationModel {

    @SerializedName("lat")
    @Expose
    var lat: Float? = null
    @SerializedName("lng")
    @Expose
    var lng: Float? = null

}
