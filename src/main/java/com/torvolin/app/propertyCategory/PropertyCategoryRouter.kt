/*
 * Turns navigation requests into explicit intents that the activity starts. The listing and
 * project screens get the filter map as a serializable "params" extra, along with an intent type
 * for listings. The detail screens get only an id. Preferred location is started for a result.
 */
package com.torvolin.app.propertyCategory

import android.content.Intent

import com.torvolin.app.listing.Listing
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.preferredLocation.PreferredLocation
import com.torvolin.app.project.Project
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.app.propertyCategory.PropertyCategoryController.Router

import java.util.HashMap

class PropertyCategoryRouter (private val activity: PropertyCategory): Router{

    override fun intentToListing(intentType: String, params: HashMap<String, Any>) {
        val intent = Intent(activity, Listing::class.java)
        intent.putExtra("intentType",intentType)
        // HashMap is Serializable, so this uses the Serializable overload of putExtra, and the
        // receiving screen must read it under the same key.
        intent.putExtra("params",params)
        activity.startActivity(intent)
    }

    override fun intentToProject(params: HashMap<String, Any>) {
        val intent = Intent(activity, Project::class.java)
        intent.putExtra("params",params)
        activity.startActivity(intent)
    }

    override fun intentToListingDetail(listingId: Int) {
        val intent = Intent(activity, ListingDetail::class.java)
        intent.putExtra("listingId", listingId)
        activity.startActivity(intent)
    }

    override fun intentToProjectDetail(projectId: Int) {
        val intent = Intent(activity, ProjectDetail::class.java)
        intent.putExtra("projectId", projectId)
        activity.startActivity(intent)
    }

    override fun intentToPreferredLocation() {
        val intent = Intent(activity, PreferredLocation::class.java)
        // Request code 1 is what comes back with the result in the activity's onActivityResult,
        // which tells the caller that this screen returned.
        activity.startActivityForResult(intent,1)
    }

}
