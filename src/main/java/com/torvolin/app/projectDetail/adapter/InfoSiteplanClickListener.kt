/*
 * Opens the project's site plan images in the ViewImage screen, with the project name as title and
 * name and with sharing turned off.
 */
package com.torvolin.app.projectDetail.adapter

import android.content.Intent
import android.view.View
import com.torvolin.app.common.ViewImage
import com.torvolin.model.api.MediaData

class InfoSiteplanClickListener(private val info: ProjectDetailContentHolder.Info): View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(info.holder.activity, ViewImage::class.java)
        intent.putExtra("title", info.holder.projectData.projectname.toString())
        intent.putExtra("share", false)
        intent.putExtra("name", info.holder.projectData.projectname.toString())
        // Requires siteplan to be an ArrayList at runtime; any other list type, or null, makes
        // this cast throw.
        intent.putParcelableArrayListExtra("media", info.holder.projectData.siteplan as ArrayList<MediaData>)
        info.holder.activity.startActivity(intent)
    }

}
