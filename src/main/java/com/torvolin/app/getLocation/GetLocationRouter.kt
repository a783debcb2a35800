/*
 * Returns the chosen location to the calling Activity under the "dataLocation" extra with
 * RESULT_OK, then finishes this Activity.
 */
package com.torvolin.app.getLocation

import android.app.Activity
import android.content.Intent

import com.torvolin.model.app.MapLocationModel

class GetLocationRouter(private val context: Activity) : GetLocationInterface.Router{
    override fun sendBackLocationListing(mapModel: MapLocationModel) {
        val intent = Intent()
        intent.putExtra("dataLocation", mapModel)
        context.setResult(Activity.RESULT_OK, intent)
        context.finish()
    }
}
