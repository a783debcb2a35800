/*
 * Opens activities for the map list's two share actions. Plain text goes through the system share
 * chooser, while images go to ViewImage with extras that describe what to share.
 */
package com.torvolin.app.map.mapList

import android.content.Intent
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.model.api.MediaData

class MapListRouter(private val activity: MapList) : MapListController.Router {
    override fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with)))
    }

    override fun shareImage(media: List<MediaData>, shareText: String, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("share", true)
        intent.putExtra("title", activity.getString(R.string.share_with))
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        val dataList = media as java.util.ArrayList<MediaData>
        intent.putParcelableArrayListExtra("media", dataList)
        intent.putExtra("shareText", shareText)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }
}
