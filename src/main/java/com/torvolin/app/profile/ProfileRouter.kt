/*
 * Navigation for the profile screen: finishing with an OK result, and opening a picker for a
 * gallery image.
 */
package com.torvolin.app.profile

import android.app.Activity
import android.content.Intent

class ProfileRouter(private val activity: Profile) : ProfileController.Router {
    override fun returnIntent() {
        // The result carries no extras; RESULT_OK with an empty intent only signals that editing
        // finished.
        activity.setResult(Activity.RESULT_OK, Intent())
        activity.finish()
    }

    override fun getPhotoFromGallery() {
        // Request code 2 must match the check in Profile.onActivityResult.
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).apply { type = "image/*" }, 2)
    }
}
