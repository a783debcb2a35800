/*
 * Opens the project's coordinates in an external map view when clicked, using the project's
 * latitude, longitude and name as the query label.
 */
package com.torvolin.app.projectDetail.adapter

import android.content.Intent
import android.net.Uri
import android.view.View

class InfoMapClickListener(private val info: ProjectDetailContentHolder.Info): View.OnClickListener {
    override fun onClick(v: View?) {
        val latFromGps = info.holder.projectData.lat
        val lngFromGps = info.holder.projectData.lng
        val projectName = info.holder.projectData.projectname

        val url = "http://maps.google.com/maps?q=" + latFromGps +
                "," + lngFromGps + "(" + projectName + ")&iwloc=A&hl=es"
        // When either coordinate is null, nothing is launched and the click is ignored.
        if ( latFromGps != null && lngFromGps != null) {
            val intent = Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url))
            info.holder.activity.startActivity(intent)
        }
    }
}
