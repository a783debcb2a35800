/*
 * Supplies the row layout, binding and tap handling for a list of media folders, plugged into a
 * generic adapter through the ItemAdapterListener callbacks. getViewHolder inflates each row into
 * a FolderItem, and bindToHolder fills it with the folder's image and last path segment, then
 * forwards taps to the view's selectFolder with the full path. The lastPosition field persists
 * across binds, so the entry animation plays only when a row appears beyond the furthest position
 * animated so far.
 */
package com.torvolin.app.pickFolder.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.pickFolder.PickFolderInterface
import com.torvolin.model.app.MediaAndPathFolderModel
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class AddListingPickFolderHolder(
    private val context: Context,
    private val view: PickFolderInterface.View
) : ItemAdapterListener {
    override fun getContext(): Context = context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.rv_item_pick_media_folder, parent, false)
        return FolderItem(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        val item = holder as FolderItem
        data as MediaAndPathFolderModel

        // Keeps the slash in the substring, for example "/storage/DCIM/Camera" gives "/Camera",
        // which the next line trims to "Camera".
        val path = data.path.substring(data.path.lastIndexOf("/"), data.path.length)
        val folderName = path.removePrefix("/")
        ImageUtility.setImage(context, data.image, item.ivFolderImage)
        item.tvFolderName.text = folderName

        // Scrolling back to earlier rows does not replay the animation, because lastPosition only
        // grows.
        if (item.layoutPosition > lastPosition) {
            ViewUtility.showViewAnimation(
                context, holder.itemView, item.layoutPosition
            )
            lastPosition = item.layoutPosition
        }

        item.clParent.setOnClickListener {
            // Passes the full path, not the trimmed name shown in the row.
            view.selectFolder(data.path)
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every row reports the same type, so the adapter uses a single holder kind.
        return 200
    }

    inner class FolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val ivFolderImage: ImageView = view.findViewById(R.id.ivMedia)
        val tvFolderName: TextView = view.findViewById(R.id.tvFolderName)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)
    }

    /**
     * Starts at 0 and is updated only inside bindToHolder, so it tracks the highest position
     * animated so far.
     */
    private var lastPosition: Int = 0
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {}



    override fun onLoadLastItem(position: Int) {}
}
