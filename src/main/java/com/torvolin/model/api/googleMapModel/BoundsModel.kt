/*
 * A Gson model for a bounds object that holds its northeast and southwest corners. Either corner
 * stays null when its key is missing.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoundsModel {

    @SerializedName("northeast")
    @Expose
    var northeast: NorthEastModel? = null
    @SerializedName("southwest")
    @Expose
    var southwest: SouthWestModel? = null

}
