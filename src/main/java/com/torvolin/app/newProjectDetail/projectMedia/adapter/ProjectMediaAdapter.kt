/*
 * Supplies the row logic that a recycler host calls to show a project's media items in the
 * ProjectMedia activity. getViewHolder inflates adapter_project_media into an Item holder whose
 * width is fixed when the holder is built. bindToHolder hands each MediaData to that holder, which
 * shows either the video views or an image loaded with Glide. Every row reports the same view
 * type, and the paging and video callbacks do nothing.
 */
package com.torvolin.app.newProjectDetail.projectMedia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.newProjectDetail.projectMedia.ProjectMedia
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ProjectMediaAdapter(private var activity: ProjectMedia) : ItemAdapterListener {
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(this.activity).inflate(R.layout.adapter_project_media, parent, false))
    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    /**
     * Both casts are unchecked, so a holder that is not an Item or data that is not MediaData
     * throws ClassCastException; listData is ignored.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item).setData(data as MediaData)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // One constant for every position means all rows share the Item layout.
        return 200
    }

    override fun getContext(): Context {
        return this.activity
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    private inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clParent: ConstraintLayout = itemView.findViewById(R.id.clParent)
        val ivMedia: ImageView = itemView.findViewById(R.id.ivMedia)
        val ttvVideo: TextureView = itemView.findViewById(R.id.ttvVideo)
        val ivLogoVideo: ImageView = itemView.findViewById(R.id.ivLogoVideo)

        init {
            // Each item takes a third of the screen width
            val screenWidth = Utility.getPhoneWidth(this@ProjectMediaAdapter.activity)
            // The new LinearLayoutCompat params replace the inflated ones. Integer division
            // truncates, so a 1000 px screen gives 333 px items, and the height wraps the content.
            this.clParent.layoutParams = LinearLayoutCompat.LayoutParams(screenWidth / 3, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
        }

        /**
         * Each branch sets all three visibilities because holders are recycled: a holder that
         * showed a video must hide the texture when it is rebound to an image.
         */
        fun setData(data: MediaData) {
            val large = data.large
            val video = data.video

            // A video only switches the views over; nothing is loaded into the TextureView or
            // ivMedia here.
            if (Utility.checkStringIsNotNull(video)) {
                this.ivLogoVideo.visibility = View.VISIBLE
                this.ttvVideo.visibility = View.VISIBLE
                this.ivMedia.visibility = View.GONE

            } else {
                // Glide.with(activity) ties the request to the activity's lifecycle.
                Glide.with(this@ProjectMediaAdapter.activity)
                    .load(large)
                    .into(this.ivMedia)
                this.ivMedia.visibility = View.VISIBLE
                this.ttvVideo.visibility = View.GONE
                this.ivLogoVideo.visibility = View.GONE
            }
        }
    }
}
