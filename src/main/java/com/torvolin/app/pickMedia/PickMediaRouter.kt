/*
 * Returns the picked images to the calling activity under the "listImage" extra with RESULT_OK,
 * then finishes the activity.
 */
package com.torvolin.app.pickMedia

import android.app.Activity
import android.content.Intent
import com.torvolin.model.app.MediaImageModel

class PickMediaRouter(private val activity: Activity) : PickMediaInterface.Router {
    override fun sendResultBack(data: ArrayList<MediaImageModel>) {
        val intent = Intent()
        intent.putExtra("listImage", data)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
