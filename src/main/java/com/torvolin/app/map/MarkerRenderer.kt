/*
 * Changes how the clustering library draws ListingData markers. A single item gets an icon picked
 * by its type, which is turned into a bitmap from a drawable resource, and the item's id as a
 * string becomes the marker title. Items are drawn as a cluster only when a group holds more than
 * five.
 */
package com.torvolin.app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.torvolin.R
import com.torvolin.model.api.ListingData

class MarkerRenderer(private val context: Context, map: GoogleMap, clusterManager: ClusterManager<ListingData>) : DefaultClusterRenderer<ListingData>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: ListingData?, markerOptions: MarkerOptions?) {
        if (item != null) {
            when {
                // Only the exact type "LISTING" gets the listing icon, and every other value, null
                // included, gets the project icon.
                item.type == "LISTING" -> markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap(R.drawable.ic_marker_listing)))
                else -> markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap(R.drawable.ic_marker_project)))
            }
            markerOptions?.title(item.id.toString())
        }
    }

    /**
     * Five items stay as separate markers, while six become one cluster. A null cluster throws at
     * cluster!!.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<ListingData>?) =
            cluster!!.size > 5

    private fun changeDrawableToBitmap(icon: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, icon)!!
        // The bitmap takes the drawable's intrinsic size. A drawable with no intrinsic size
        // reports -1, and createBitmap rejects that value.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds have to be set before draw so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
