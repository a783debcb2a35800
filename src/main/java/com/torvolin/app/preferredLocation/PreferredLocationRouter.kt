/*
 * Ends the screen with a result: OK with "province" and "district" extras, or CANCELED with no
 * extras.
 */
package com.torvolin.app.preferredLocation

import android.app.Activity
import android.content.Intent

class PreferredLocationRouter(private val activity: PreferredLocation) : PreferredLocationController.Router {

    override fun returnIntentSuccess(province: String, district: String) {

        val intent = Intent()
        intent.putExtra("province", province)
        intent.putExtra("district", district)
        // The result is set before finish so the calling activity receives it.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun returnIntentCancel() {

        val returnIntent = Intent()
        activity.setResult(Activity.RESULT_CANCELED, returnIntent)
        activity.finish()
    }
}
