/*
 * A Gson model for a geometry object that holds optional bounds, a location point and the
 * location_type string. Each field is null when its key is missing.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeometryModel {

    @SerializedName("bounds")
    @Expose
    var bounds: BoundsModel? = null
    @SerializedName("location")
    @Expose
    var location: LocationModel? = null
    @SerializedName("location_type")
    @Expose
    var locationType: String? = null

}
