/*
 * A Gson model for a plus_code object, with its compound_code and global_code strings. Both are
 * null when absent.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlusCodeModel {
    @SerializedName("compound_code")
    @Expose
    var compoundCode: String? = null
    @SerializedName("global_code")
    @Expose
    var globalCode: String? = null

}
