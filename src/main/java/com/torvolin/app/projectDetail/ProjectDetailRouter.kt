/*
 * Turns presenter requests into Android navigation from the ProjectDetail activity. A link goes to
 * the system share chooser as plain text. Image sharing and image viewing both open ViewImage with
 * the media list as a parcelable extra and differ in the "share" flag. Going back to the list sets
 * RESULT_OK with the position and favourite state, then finishes the activity.
 */
package com.torvolin.app.projectDetail

import android.app.Activity
import android.content.Intent
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.model.api.MediaData

class ProjectDetailRouter(private var activity: ProjectDetail) : ProjectDetailController.Router {
    override fun shareLink(text: String) {
        var sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }

        // The chooser, titled share_with, makes the system show the app picker instead of sending
        // straight to a default app.
        sendIntent = Intent.createChooser(sendIntent, activity.getString(R.string.share_with))
        activity.startActivity(sendIntent)
    }

    override fun shareImage(listOfUri: List<MediaData>, shareText: String, projectName: String) {
        val shareImg = Intent(
            activity,
            ViewImage::class.java
        )
        // These extra keys must match what ViewImage reads; share=true requests share mode, and
        // shareText travels with the images.
        shareImg.putExtra("title", activity.getString(R.string.share_image))
        shareImg.putExtra("share", true)
        shareImg.putExtra("name", projectName)
        shareImg.putParcelableArrayListExtra("media", listOfUri as ArrayList<MediaData>)
        shareImg.putExtra("shareText", shareText)
        activity.startActivity(shareImg)
    }

    override fun backToProjectList(position: Int, isFavourite: Int) {
        val intent = Intent()
        intent.putExtra("position", position)
        intent.putExtra("isFavourite", isFavourite)
        // The activity that started this screen for a result receives position and isFavourite in
        // the returned intent.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun viewAllImage(imageData: ArrayList<MediaData>, name: String) {
        val viewImage = Intent(activity, ViewImage::class.java)
        viewImage.putParcelableArrayListExtra("media", imageData)
        // Here share is false, and title and name are both set to the project name.
        viewImage.putExtra("share", false)
        viewImage.putExtra("title", name)
        viewImage.putExtra("name", name)
        activity.startActivity(viewImage)
    }
}
