/*
 * Opens the next screens from the Map activity with explicit intents. Each intent carries its data
 * under a fixed string key ("data", "listingId" or "projectId"), and the receiving screen has to
 * read it with that same key.
 */
package com.torvolin.app.map

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.map.mapList.MapList
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.model.api.ListingData

class MapRouter(private val activity: Map) : MapController.Router {

    override fun goToMapList(listingMapModel: List<ListingData>) {
        val intent = Intent(activity as Context, MapList::class.java)
        // The cast only succeeds when the list is really an ArrayList of Parcelable elements. Any
        // other List type throws ClassCastException.
        intent.putParcelableArrayListExtra("data", (listingMapModel as ArrayList<out Parcelable>?))
        activity.startActivity(intent)
    }

    override fun goToDetailListing(listingId: Int) {
        val intent = Intent(activity as Context, ListingDetail::class.java)
        intent.putExtra("listingId", listingId)
        activity.startActivity(intent)
    }

    override fun goToDetailProject(projectId: Int) {
        val intent = Intent(activity as Context, ProjectDetail::class.java)
        intent.putExtra("projectId", projectId)
        activity.startActivity(intent)
    }
}
