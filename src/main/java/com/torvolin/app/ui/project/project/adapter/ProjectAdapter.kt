/*
 * Drives a RecyclerView of project cards, optionally topped by two header rows: a
 * preferred-location strip and a quick-filter strip, each a nested horizontal RecyclerView.
 * addNewData can put placeholder models, built from the header constants, at the front of a page,
 * and generateViewHolder and onBindViewHolder treat those same constants as header view types.
 * Favourite toggles are kept in favoriteChange, keyed by project id, so a rebound card shows the
 * toggled state without changing the model. Retry, load-more and scroll events from the base
 * adapter are passed on to the supplied listeners.
 */
package com.torvolin.app.ui.project.project.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.domain.ProjectDomain
import com.torvolin.app.model.common.project.ProjectCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.app.ui.commonAdapter.LocationSelectedAdapter
import com.torvolin.app.ui.commonAdapter.QuickFilterAdapter
import com.torvolin.app.ui.commonViewHolder.OneRecyclerViewHolder
import com.torvolin.base.controller.BaseController
import com.torvolin.extension.Color
import com.torvolin.extension.setColorFilter
import com.torvolin.extension.setImage
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectAdapter(
    recyclerView: RecyclerView,
    private val projectListener: ProjectListener,
    private val baseRecyclerViewListener: BaseRecyclerViewAdapter.BaseRecyclerViewAdapterListener,
    quickFilterListener: QuickFilterAdapter.QuickFilterListener,
    locationListener: LocationSelectedAdapter.LocationSelectedApterListener,
    private val onItemClick: OnItemClick
) : BaseRecyclerViewAdapter<ProjectCommonModel>(recyclerView) {

    interface ProjectListener {
        fun onShareClick(project: ProjectCommonModel)
        fun onScroll(dx: Int, dy: Int)
    }

    interface OnItemClick {
        fun onItemClicked(intent: Intent)
    }

    /**
     * Header view types are negative, while the project card binds under view type 0.
     */
    private val PREFERRED_LOCATION = -3
    private val QUICK_FILTER = -4
    /**
     * Holds only ids whose shown state differs from the model's isFavorite. A second toggle
     * removes the entry rather than storing the original value.
     */
    val favoriteChange by lazy { HashMap<Int, Boolean>() }
    private val quickFilterAdapter by lazy { QuickFilterAdapter(quickFilterListener) }
    private val locationSelectedAdapter by lazy { LocationSelectedAdapter(locationListener) }
    /**
     * Stops a second quick filter request while one is in flight, since the header row can be
     * rebound before the response arrives.
     */
    private var isFetchingQuickFilter = false

    /**
     * Any view type other than the two header values inflates a project card.
     */
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PREFERRED_LOCATION || viewType == QUICK_FILTER) {
            OneRecyclerViewHolder(parent)
        } else {
            ProjectItem(
                LayoutInflater.from(parent.context).inflate(R.layout.rv_item_project, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A view type other than 0, -3 or -4 leaves the holder unbound.
        when (getItemViewType(position)) {
            0 -> (holder as ProjectItem).initializeView(getItem(position))
            PREFERRED_LOCATION -> initPreferredLocation(holder as OneRecyclerViewHolder)
            QUICK_FILTER -> initQuickFilter(holder as OneRecyclerViewHolder)
        }
    }

    override fun onClickButtonRetry() {
        super.onClickButtonRetry()
        baseRecyclerViewListener.onRetryButtonClick()
    }

    override fun onLoadMore() {
        super.onLoadMore()
        baseRecyclerViewListener.onLoadMore()
    }

    override fun onScroll(dx: Int, dy: Int) {
        projectListener.onScroll(dx, dy)
    }

    /**
     * Inner class, so that bound cards can reach favoriteChange and the outer listeners.
     */
    inner class ProjectItem(view: View): RecyclerView.ViewHolder(view) {
        private val ivProjectCover = view.findViewById<ImageView>(R.id.ivProjectCover)
        private val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        private val ivShare = view.findViewById<ImageView>(R.id.ivShare)
        private val tvProjectViews = view.findViewById<TextView>(R.id.tvProjectViews)
        private val tvProjectId = view.findViewById<TextView>(R.id.tvProjectId)
        private val tvProjectName = view.findViewById<TextView>(R.id.tvProjectName)
        private val tvProjectCategories = view.findViewById<TextView>(R.id.tvProjectCategories)
        private val tvProjectAddress = view.findViewById<TextView>(R.id.tvProjectAddress)
        private val tvProjectPriceRange = view.findViewById<TextView>(R.id.tvProjectPriceRange)
        private val flFavorite = view.findViewById<FrameLayout>(R.id.flFavoriteParent)

        init {
            // The tint is set once per holder, not on every bind.
            ivIcon.setColorFilter(Color.RED)
        }

        fun initializeView(project: ProjectCommonModel) {
            val projectId = "#${project.projectId}"
            // Falls back to 0 when either view or its count is null.
            val views = "${itemView.context.getString(R.string.views)} ${project.view?.view ?: 0}"
            tvProjectId.text = projectId
            tvProjectViews.text = views
            tvProjectName.text = project.projectName
            tvProjectAddress.text = project.address
            tvProjectCategories.text = project.category.joinToString()
            tvProjectPriceRange.text = project.priceRange
            initImage(project.coverMedium, project.scale)
            initFavorite(project.projectId, project.isFavorite)
            initOnClick(project)
        }

        /**
         * Builds new constraint params on each bind, because a recycled holder may have last shown
         * the other ratio. The 0x0 size lets dimensionRatio set the shape. "P" gives 1:1.2 (taller
         * than wide), while any other value, null included, gives 16:9 with height derived from
         * width.
         */
        private fun initImage(imageUrl: String, imageScale: String?) {
            val imageSize = ConstraintLayout.LayoutParams(0, 0).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID

                if (imageScale == "P") {
                    dimensionRatio = "1:1.2"
                } else {
                    dimensionRatio = "h,16:9"
                }
            }

            ivProjectCover.layoutParams = imageSize
            ivProjectCover.setImage(imageUrl)
        }

        /**
         * An entry in favoriteChange wins over the model flag.
         */
        private fun initFavorite(id: Int, isFavorite: Boolean) {
            var favorite = isFavorite
            val favoriteChange = favoriteChange[id]
            favoriteChange?.let {
                favorite = it
            }
            if (favorite) {
                ivIcon.setImageResource(R.drawable.ic_favorite)
            } else {
                ivIcon.setImageResource(R.drawable.ic_favorite_border)
            }
        }

        /**
         * Listeners are attached again on each bind so they capture the project now shown.
         * layoutPosition is read at click time, not at bind time.
         */
        private fun initOnClick(project: ProjectCommonModel) {
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, ProjectDetail::class.java).apply {
                    putExtra("projectId", project.projectId)
                    putExtra("position", layoutPosition)
                }
                onItemClick.onItemClicked(intent)
            }
            // The request is sent before the local state flips, and its result is not checked, so
            // the icon changes whatever the server answers. With isFavorite false and no entry,
            // the first tap stores true and shows ic_favorite. A second tap removes the entry,
            // pastData falls back to false and ic_favorite_border returns.
            flFavorite.setOnClickListener {
                val id = project.projectId
                setFavorite(id)
                if (favoriteChange[id] != null) {
                    favoriteChange.remove(id)
                } else {
                    favoriteChange[id] = !project.isFavorite
                }
                val pastData = favoriteChange[id] ?: project.isFavorite
                initFavorite(id, pastData)
            }
            ivShare.setOnClickListener {
                projectListener.onShareClick(project)
            }
        }

        /**
         * Each tap launches in a new Main scope that is not tied to any lifecycle, and the call's
         * result is discarded.
         */
        private fun setFavorite(projectId: Int) {
            CoroutineScope(Dispatchers.Main).launch {
                BaseController.baseCall(
                    RestClient.getClient().postUpdateFavoriteProjectAsync(projectId)
                )
            }
        }
    }

    /**
     * Layout manager and adapter are set again on every bind before the location chips are
     * reloaded.
     */
    private fun initPreferredLocation(holder: OneRecyclerViewHolder) {
        holder.recyclerView.apply {
            layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = locationSelectedAdapter
        }
        updateLocation(holder.itemView.context)
    }

    /**
     * Inserting both at index 0 leaves the location row first and the quick filter second. The
     * caller's list is modified in place.
     */
    fun addNewData(newData: MutableList<ProjectCommonModel>, isNeedToAddQuickFilterAndPreferredLocation: Boolean) {
        if (isNeedToAddQuickFilterAndPreferredLocation) {
            newData.add(0, ProjectCommonModel(QUICK_FILTER))
            newData.add(0, ProjectCommonModel(PREFERRED_LOCATION))
        }
        addNewData(newData)
    }

    /**
     * Clears the chips and refills them from the session. A null location leaves the strip empty.
     */
    fun updateLocation(context: Context) {
        val location = SessionManager.location
        locationSelectedAdapter.clearAllData()
        location?.let {
            locationSelectedAdapter.addNewData(location, context)
        }
    }

    /**
     * The cast throws ClassCastException if the stored item is not a ProjectCommonModel.
     */
    fun getItem(position: Int): ProjectCommonModel {
        return getRecyclerviewItem()[position] as ProjectCommonModel
    }

    /**
     * Fetching only when the adapter is empty and no request is pending means a rebind reuses
     * chips that were already loaded.
     */
    private fun initQuickFilter(holder: OneRecyclerViewHolder) {
        holder.recyclerView.apply {
            layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = quickFilterAdapter
        }.run {
            Log.d("quickFilterItem", quickFilterAdapter.itemCount.toString())
            if (quickFilterAdapter.itemCount == 0 && !isFetchingQuickFilter) {
                isFetchingQuickFilter = true
                fetchProjectQuickFilter()
            }
        }
    }

    private fun fetchProjectQuickFilter() {
        val filter = hashMapOf<String, Any>()
        filter["type"] = 2

        ProjectDomain().fetchQuickFilter(filter, object : BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int> {
            override fun onSuccess(something: List<QuickFilterCommonModel>) {
                // Both callbacks switch to the main thread before touching the flag and the nested
                // adapter.
                CoroutineScope(Dispatchers.Main).launch {
                    isFetchingQuickFilter = false
                    quickFilterAdapter.addNewData(something.toMutableList())
                }
            }

            // Failure only clears the flag, so the next bind of the quick filter row tries again.
            override fun onFailure(something: Int) {
                CoroutineScope(Dispatchers.Main).launch {
                    isFetchingQuickFilter = false
                }
            }
        })
    }
}
