/*
 * Returns the filter parameters to the calling screen as the "params" extra with RESULT_OK, then
 * finishes the activity.
 */
package com.torvolin.app.projectFilter

import android.app.Activity
import android.content.Intent

class ProjectFilterRouter(private val activity: ProjectFilter) : ProjectFilterController.Router {

    override fun goToProjectList(param: HashMap<String, Any>) {
        val intent = Intent()
        intent.putExtra("params", param)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
