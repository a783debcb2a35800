/*
 * Shows a paged list of projects with keyword search, a favourites-only mode, full and quick
 * filters, and a share bottom sheet. The activity only wires views and forwards user actions to
 * the presenter, which answers through the View callbacks such as addNewDataToAdapter,
 * onFailureGetProject and the empty-state methods. Every change of query follows the same order:
 * clear the adapter, show loading, change presenter state, then load. bottomSheetOpen is kept in
 * step with the sheet by its callback, and hiding the sheet also clears the presenter's detail
 * data.
 */
package com.torvolin.app.project

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvolin.R
import com.torvolin.app.project.adapter.ProjectAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ParamData
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.OnListScrollListener
import com.torvolin.utilities.recyclerView.QuickFilterAdapter
import kotlinx.android.synthetic.main.activity_project.*
import java.util.HashMap

class Project : BaseActivity(), ProjectController.View, ProjectAdapter.ProjectHandler, OnListScrollListener,
    QuickFilterAdapter.QuickFilterListener {

    /**
     * Lazy, so the presenter is first built in onCreate after the layout is set.
     */
    private val presenter: ProjectController.Presenter by lazy {
        ProjectPresenter(this, this)
    }
    /**
     * Lazy because rvProject resolves only after setContentView; the adapter is first touched in
     * initializeRecyclerView.
     */
    private val adapter: GenericAdapter<ProjectData> by lazy {
        GenericAdapter(
            ProjectAdapter(this, this, this),
            rvProject
        )
    }

    private val shareView by lazy {
        BottomSheetBehavior.from(clShare)
    }

    /**
     * Written only by the sheet callback and read by showShare to decide between opening and
     * closing.
     */
    private var bottomSheetOpen = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project)
        // Views and listeners are wired before the first load, so the first batch has an adapter
        // to land in.
        onInitialize()
        onClick()
        presenter.getProjectData()
    }

    override fun addNewDataToAdapter(data: List<ProjectData>) {
        setViewGone(layoutLoading)
        setViewGone(iNoData)
        adapter.addAll(data as MutableList<ProjectData>)
    }


    private fun onInitialize() {
        initializeRecyclerView()
        initEditTextActionListener()
        initProjectShare()
    }

    private fun initializeRecyclerView() {
        showLoading()
        rvProject.setAdapter(adapter)
        adapter.setListingHaveVideo()
        adapter.setRecyclerViewScrollListener(this)
        (rvProject.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    private fun initEditTextActionListener() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchProject()
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the search starts.
                return false
            }

        })
    }

    /**
     * Hideable with a zero peek height, so the sheet has no collapsed strip and is either hidden
     * or expanded.
     */
    private fun initProjectShare() {
        shareView.apply {
            setHideable(true)
            peekHeight = 0
        }

        hideProjectShare()

        shareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, state: Int) {
                // Dragging, settling and hidden all count as closed; only the expanded state
                // counts as open.
                bottomSheetOpen = state == BottomSheetBehavior.STATE_EXPANDED

                Log.d("onSlide", "$state isopen $bottomSheetOpen")

                // Only a full hide clears the detail fetched for sharing.
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter.resetDetailData()
                }
            }

            override fun onSlide(bottomSheet: View, slide: Float) {

            }
        })
    }

    /**
     * Old rows are cleared before the new keyword reaches the presenter, so results for it are not
     * appended to the previous list.
     */
    private fun searchProject() {
        adapter.clearData()
        showLoading()
        presenter.setKeyword(etSearch.getValue())
    }

    private fun onClick() {
        tvToolbarTitle.text = getString(R.string.project)
        ivFavoriteList.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivFilter.setOnClickListener {
            presenter.goToFilter()
        }

        // setFavorite runs before getProjectData, so this load is made in favourite mode; the
        // toolbar title switches and the filter icons hide.
        ivFavoriteList.setOnClickListener {
            showLoading()
            hideFilterAndFavoriteList()
            adapter.clearData()
            presenter.setFavorite()
            presenter.getProjectData()
        }

        // The empty-state button restores the normal toolbar and reloads with search and filters
        // cleared.
        iNoData.findViewById<TextView>(R.id.tvButton).setOnClickListener {
            showFilterAndFavoriteList()
            hideNoDataLayout()
            resetProject()
        }

        // The link button passes 1 and the image button passes 2 to shareTo; the sheet closes in
        // both cases.
        tvShareLink.setOnClickListener {
            presenter.shareTo(1)
            hideProjectShare()
        }

        tvShareImage.setOnClickListener {
            presenter.shareTo(2)
            hideProjectShare()
        }
    }

    /**
     * More rows come back through addNewDataToAdapter.
     */
    override fun onLoadMore() {
        presenter.getProjectData()
    }

    override fun onFailureGetProject() {
        hideLoading()
        // A retry row is added only when rows are already shown; on an empty list just the loading
        // view is hidden.
        if (adapter.itemCount > 0) adapter.addRetry()
    }

    override fun adapterOnClick(projectId: Int, position: Int) {
        presenter.intentToProjectDetail(projectId, position)
    }

    override fun onScrolled(currentPosition: Int) {
        hideProjectShare()
    }

    /**
     * Works as a toggle: if closed, it requests this project's detail and expands the sheet; if
     * open, it hides it. project_id must be non-null.
     */
    override fun showShare(projectData: ProjectData) {
        if (!bottomSheetOpen){
            presenter.getProjectDetailData(projectData.project_id!!)
            showProjectShare()
        }else{
            hideProjectShare()
        }
    }

    /**
     * A null or negative position is ignored. The row is updated on screen first, then the
     * presenter is told, and the toast shows the delete message for 0 and the success message for
     * any other value.
     */
    override fun changeFavorite(position: Int?, isFavorite: Int) {
        position?.let {
            if (it > -1){
                val data = adapter.getData(it)

                data.set_favorite(isFavorite)

                adapter.updateData(it, data)
                presenter.favoriteProject(data.project_id!!)
                Toast.makeText(this, if(isFavorite == 0) resources.getString(R.string.delete_favorite) else resources.getString(R.string.success_favorite), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stores the percentage a row holder reports into that row's data and rebinds only that row.
     */
    override fun onCalculatedHolderPercentage(holderPosition: Int, percentage: Int) {
        val data = adapter.getData(holderPosition)

        data.setPercentage(percentage)
        adapter.updateData(holderPosition, data)
    }

    override fun emptyProjectFavorite() {
        initProjectFavoriteNoData()
        showNoDataLayout()
    }

    override fun emptyProjectSearchOrFilter() {
        initProjectSearchOrFilterNoData()
        showNoDataLayout()
    }

    /**
     * Back first closes an expanded share sheet; otherwise, while the presenter reports it is not
     * back-able, back resets the list instead of leaving.
     */
    override fun onBackPressed() {
        if (shareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            shareView.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else if (!presenter.isBackAble()){
            hideNoDataLayout()
            resetProject()
        }else{
            super.onBackPressed()
        }
    }

    private fun initProjectFavoriteNoData() {
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_sad)
        iNoData.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.project_favorite_empty)
        iNoData.findViewById<TextView>(R.id.tvReason).text = getString(R.string.project_favorite_guide)
        iNoData.findViewById<TextView>(R.id.tvButton).text = getString(R.string.back_to_project_list)
    }

    private fun initProjectSearchOrFilterNoData(){
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_sad)
        iNoData.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.project_search_empty)
        iNoData.findViewById<TextView>(R.id.tvReason).text = getString(R.string.project_search_guide)
        iNoData.findViewById<TextView>(R.id.tvButton).text = getString(R.string.i_want_to_try_again)
    }

    override fun showLoading() {
        setViewVisible(layoutLoading)
    }

    override fun hideLoading() {
        setViewGone(layoutLoading)
    }

    private fun hideProjectShare(){
        shareView.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    private fun showProjectShare(){
        shareView.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    private fun showNetworkErrorDialog() {
        setViewGone(layoutLoading)
        // The dialog's action resets the list and shows loading again.
        ViewUtility.showErrorNetworkDialog(this, {
            resetProject()
            showLoading()
        })
    }

    /**
     * Clears search, filters and favourite mode and loads the list again from page one.
     */
    private fun resetProject() {
        showFilterAndFavoriteList()
        etSearch.setText("")
        showLoading()
        // The adapter is cleared before presenter.reset and the reload, so fresh rows do not join
        // stale ones.
        adapter.clearData()
        presenter.reset()
        presenter.getProjectData()
    }

    private fun showFilterAndFavoriteList() {
        // Both icons are animated back to visible within clRoot, and the title returns to the
        // normal list title.
        ViewUtility.changeVisibilityWithConstraintAnimation(clRoot, listOf(R.id.ivFilter, R.id.ivFavoriteList), listOf(View.VISIBLE, View.VISIBLE))
        tvToolbarTitle.text = getString(R.string.project)
    }

    private fun hideFilterAndFavoriteList() {
        ViewUtility.changeVisibilityWithConstraintAnimation(clRoot, listOf(R.id.ivFilter, R.id.ivFavoriteList), listOf(View.GONE, View.GONE))
        tvToolbarTitle.text = getString(R.string.favorite_project)
    }

    private fun showNoDataLayout() {
        hideLoading()
        ViewUtility.changeVisibilityWithConstraintAnimation(clRoot, listOf(R.id.iNoData), listOf(View.VISIBLE))
    }

    private fun hideNoDataLayout() {
        ViewUtility.changeVisibilityWithConstraintAnimation(clRoot, listOf(R.id.iNoData), listOf(View.GONE))
    }

    fun changeLocation() {
        resetProject()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled; a cancelled screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Returning from project detail
                21 -> {
                    // A missing position defaults to 0, and the row at that index takes the
                    // favourite flag sent back.
                    val position = data!!.getIntExtra("position", 0)
                    val isFavourite = data.getIntExtra("isFavourite", 0)

                    val targetData = adapter.getData(position)
                    targetData.set_favorite(isFavourite)

                    adapter.updateData(position, targetData)

                }
                // Returning from preferred location
                4 -> {
                    changeLocation()
                    presenter.sendBroadcastReceiverLocation()
                }
                else -> {
                    // Any other request code is read as a filter result carrying a serialized
                    // "params" map; the list is cleared and the presenter reset before the filter
                    // is applied.
                    if (data != null) {
                        showLoading()
                        adapter.clearData()
                        presenter.reset()

                        val params = data.getSerializableExtra("params") as HashMap<String, Any>
                        presenter.filterParam(params)
                    }
                }
            }

        }
    }

    override fun onQuickFilterSelected(type: String, params: List<ParamData>?) {
        // Null params are ignored; otherwise this follows the same clear, reset, then filter order
        // as the activity-result path, using the list overload.
        params?.let {
            adapter.clearData()
            presenter.reset()
            showLoading()
            presenter.filterParam(it)
        }
    }
}
