/*
 * The top-level Gson model of the response. It holds a plus_code, the results list, where
 * ResultModel holds each entry, and the status string.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GoogleMapModel {

    @SerializedName("plus_code")
    @Expose
    var plusCode: PlusCodeModel? = null
    @SerializedName("results")
    @Expose
    var results: List<ResultModel>? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
}
