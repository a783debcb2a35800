/*
 * Turns presenter navigation requests into Android intents started from the Project activity. The
 * filter, preferred location and detail screens are started for a result with request codes 23, 4
 * and 21, which tell the activity which screen a returning result came from. Sharing starts
 * ordinary activities, and location changes are announced with a local broadcast.
 */
package com.torvolin.app.project

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.app.preferredLocation.PreferredLocation
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.app.projectFilter.ProjectFilter
import com.torvolin.model.api.MediaData

class ProjectRouter(private val activity: Project) : ProjectController.Router {

    override fun goToFilter(params: HashMap<String, Any>?) {
        val intent = Intent(activity, ProjectFilter::class.java)
        // HashMap is Serializable, so the current filter map travels as a serializable extra.
        intent.putExtra("params",  params)
        activity.startActivityForResult(intent, 23)
    }

    override fun shareLink(text: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_with)))
    }

    override fun shareImage(listOfProjectMedia: List<MediaData>, shareText: String, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("title", activity.getString(R.string.share_image))
        intent.putExtra("share", true)
        intent.putExtra("name", name)
        // The cast needs an ArrayList; the presenter passes the result of toMutableList(), which
        // is an ArrayList on the JVM.
        intent.putParcelableArrayListExtra("media", listOfProjectMedia as ArrayList<MediaData>)
        intent.putExtra("shareText", shareText)
        activity.startActivity(intent)
    }

    override fun intentToPreferredLocation() {
        val intent  = Intent(activity, PreferredLocation::class.java)
        intent.putExtra("intentType", "project")
        activity.startActivityForResult(intent, 4)
    }

    override fun intentToProjectDetail(projectId: Int, position: Int) {
        val intent = Intent(activity, ProjectDetail::class.java)
        intent.putExtra("projectId", projectId)
        intent.putExtra("position", position)
        activity.startActivityForResult(intent, 21)
    }

    override fun sendBroadcastReceiverLocation() {
        // Receivers must register for the "updateLocation" action. Because LocalBroadcastManager
        // is used, only receivers inside this app's process get it.
        val intent = Intent("updateLocation")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }


}
