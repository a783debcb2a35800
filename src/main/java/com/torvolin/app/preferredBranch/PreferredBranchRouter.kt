/*
 * Finishes the screen with RESULT_OK and an empty intent; the chosen branch is read from the
 * session.
 */
package com.torvolin.app.preferredBranch

import android.app.Activity
import android.content.Intent

class PreferredBranchRouter(private val activity: PreferredBranch) :
    PreferredBranchController.Router {
    override fun returnIntent() {
        val intent = Intent()
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
