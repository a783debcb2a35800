/*
 * Turns presenter requests into activity starts from NewProjectDetail. Arguments go into intent
 * extras under fixed keys that the target screens read. Most targets are explicit app screens,
 * while the map request sends an ACTION_VIEW intent for a parsed URI to the Google Maps package.
 */
package com.torvolin.app.newProjectDetail

import android.content.Intent
import android.net.Uri
import com.torvolin.app.common.ViewImage
import com.torvolin.app.newProjectDetail.projectInformation.ProjectInformation
import com.torvolin.app.newProjectDetail.projectMedia.ProjectMedia
import com.torvolin.app.newProjectDetail.projectType.ProjectType
import com.torvolin.app.webview.WebView
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData

class NewProjectDetailRouter(private var activity: NewProjectDetail) :
    NewProjectDetailController.Router {

    override fun intentToProjectInformation(data: ProjectData) {
        val intent = Intent(activity, ProjectInformation::class.java)
        // ProjectData travels whole under the key data; putExtra only accepts it as a Parcelable
        // or Serializable.
        intent.putExtra("data", data)
        activity.startActivity(intent)
    }

    override fun intentToProjectType(data: ProjectData) {
        val intent = Intent(activity, ProjectType::class.java)
        intent.putExtra("data", data)
        activity.startActivity(intent)
    }

    override fun intentToWebViewPdfMedia(title: String, link: String) {
        val intent = Intent(activity, WebView::class.java)
        intent.putExtra("title", title)
        intent.putExtra("link", link)
        // isPdf set to true marks the link as a PDF for WebView. Image media goes to ViewImage
        // instead.
        intent.putExtra("isPdf", true)
        activity.startActivity(intent)
    }

    override fun intentToWebViewImageMedia(
        title: String,
        name: String,
        data: ArrayList<MediaData>
    ) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("share", false)
        intent.putExtra("title", title)
        intent.putExtra("name", name)
        intent.putParcelableArrayListExtra("media", data)
        activity.startActivity(intent)
    }

    override fun intentToProjectMedia(
        projectName: String,
        photo: List<MediaData>,
        video: List<MediaData>,
    ) {
        val intent = Intent(activity, ProjectMedia::class.java)
        intent.putExtra("projectName", projectName)
        // The casts are there because putParcelableArrayListExtra takes ArrayList. The presenter
        // passes the media and video lists or new arrayListOf() values.
        intent.putParcelableArrayListExtra("listPhoto", photo as ArrayList<MediaData>)
        intent.putParcelableArrayListExtra("listVideo", video as ArrayList<MediaData>)
        activity.startActivity(intent)
    }

    override fun intentToGoogleMap(link: String) {
        val gmmIntentUri = Uri.parse(link)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // setPackage limits resolution to the Google Maps app, so only that app is asked to open
        // the streetview URI.
        mapIntent.setPackage("com.google.android.apps.maps")
        activity.startActivity(mapIntent)
    }
}
