/*
 * Shows a paged list of projects that the user can search, narrow with quick filters or a separate
 * filter screen, switch to favourites, or reload after picking a location, and offers a bottom
 * sheet for sharing one project. User actions go to projectViewModel, and results come back
 * through the ProjectActivityInterface callbacks, which switch between the loading view, the list
 * and not-found dialogs, and pass data to projectAdapter. On start, a location is requested first
 * if SessionManager has none; otherwise projects are fetched straight away. Screens launched from
 * here report back through onActivityResult, keyed by request code. Sharing reads the project
 * detail from projectViewModel.projectDetailLiveData and, if it is not loaded yet, waits for it
 * with a one-shot observer.
 */
package com.torvolin.app.ui.project.project

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvolin.R
import com.torvolin.app.model.common.general.DialogModel
import com.torvolin.app.model.common.project.ProjectCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.projectFilter.ProjectFilter
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.app.ui.commonAdapter.LocationSelectedAdapter
import com.torvolin.app.ui.commonAdapter.QuickFilterAdapter
import com.torvolin.app.ui.preferredLocation.PreferredLocationActivity
import com.torvolin.app.ui.project.project.adapter.ProjectAdapter
import com.torvolin.extension.Color
import com.torvolin.extension.applyAnimation
import com.torvolin.extension.gone
import com.torvolin.extension.setColorFilter
import com.torvolin.extension.visible
import com.torvolin.utilities.SessionManager
import kotlinx.android.synthetic.main.activity_project_new.*
import java.io.Serializable

class Project : BaseAppCompatActivity(), ProjectActivityInterface,
    BaseRecyclerViewAdapter.BaseRecyclerViewAdapterListener, QuickFilterAdapter.QuickFilterListener, LocationSelectedAdapter.LocationSelectedApterListener,
    ProjectAdapter.ProjectListener, ProjectAdapter.OnItemClick {

    /**
     * Share modes passed to shareProject; only SHARE_WITH_IMAGE is tested there, so any other
     * value shares text alone.
     */
    private val SHARE_WITH_IMAGE: Byte = 1
    private val SHARE_TEXT_ONLY: Byte = 2

    /**
     * Request codes checked in onActivityResult; the project detail screen uses the literal 21,
     * which must stay distinct from these.
     */
    private val LOCATION_REQUEST_CODE = 3
    internal val FILTER_REQUEST_CODE = 4

    /**
     * The view model is built with this activity as its callback target, so the
     * ProjectActivityInterface methods below receive its results.
     */
    internal val projectViewModel : ProjectViewModelInterface = ProjectViewModel(this)

    /**
     * Both are lazy because rvProject and clShare exist only after setContentView, so first access
     * must come after onCreate sets the layout; the adapter takes this activity in five listener
     * roles.
     */
    private val projectAdapter:ProjectAdapter by lazy { ProjectAdapter(rvProject, this, this, this, this, this) }
    private val bottomSheet: BottomSheetBehavior<ConstraintLayout> by lazy { BottomSheetBehavior.from(clShare) }

    /**
     * The layout is set first so the lazy views resolve, and the sheet is hidden before any data
     * arrives; checkLocation runs last because it either fetches or launches the location screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_new)
        tvToolbarTitle.setText(R.string.project)
        initIconStyle()
        initProjectRecyclerView()
        initBottomSheet()
        initOnClick()
        initSearchListener()
        checkLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A location result reloads the page whatever the resultCode, so a cancelled location
        // screen still triggers a refetch.
        if(requestCode == LOCATION_REQUEST_CODE) {
            projectAdapter.updateLocation(this)
            resetPage()
        }else{
            // Every other request code, including the filter screen and 21, is applied as a filter
            // when its data carries a "params" map; without one nothing is filtered.
            if(data?.getSerializableExtra("params") as HashMap<*,*>? != null){
                projectViewModel.filterProject(data?.getSerializableExtra("params") as HashMap<String, Any?>)
            }
        }
        if(resultCode == Activity.RESULT_OK){
            // 21 is the detail screen started by onItemClicked, which returns the position and a
            // 1/0 favourite flag; e.g. a row showing false that returns 1 is set to true and only
            // that row redraws, while an unchanged flag causes no redraw.
            if(requestCode == 21) {
                val position = data!!.getIntExtra("position", 0)
                val isFavorite = data!!.getIntExtra("isFavourite", 0)
                val project = projectAdapter.getItem(position)
                if(project.isFavorite != (isFavorite == 1)){
                    project.isFavorite = isFavorite == 1
                    projectAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onSuccessFetchProject(
        listOfProject: List<ProjectCommonModel>,
        isNeedToAddQuickFilterAndPreferredLocation: Boolean
    ) {
        showDataView()
        projectAdapter.addNewData(listOfProject.toMutableList(), isNeedToAddQuickFilterAndPreferredLocation)
    }

    /**
     * A failed page appends a retry row, whose button calls onRetryButtonClick to fetch again.
     */
    override fun onFailurePaginateProject() {
        projectAdapter.addRetryHolder()
    }

    override fun onFailureFetchProject() {
    }

    override fun onProjectNotFound() {
        // The dialog's action puts focus back in the search field and opens the keyboard so the
        // user can search again.
        notFoundDialog { etSearch.requestFocus();showKeyboard() }
    }

    override fun onFilterNotFound(filterId: Int) {
        // A filterId of -1 shows nothing; any other id shows the not-found dialog, whose action
        // goes through onBackPressed and may therefore reset to the full list.
        if (filterId != -1) {
            notFoundDialog { onBackPressed() }
        }
    }

    override fun onProjectFavoriteEmpty() {
        hideAllView()
        showDialog(DialogModel(
            R.string.project_favorite_empty, R.string.project_favorite_guide, R.drawable.ic_404,
            R.string.back_to_project_list, {onBackPressed()}))
    }

    override fun resetCurrentData() {
        projectAdapter.clearAllData()
    }

    override fun onLoadMore() {
        projectViewModel.fetchProject()
    }

    override fun onRetryButtonClick() {
        projectViewModel.fetchProject()
    }

    override fun onScroll(dx: Int, dy: Int) {
        // Any vertical scroll closes an expanded share sheet; a purely horizontal scroll (dy 0)
        // leaves it open.
        if (dy != 0 && bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onItemClick(quickFilter: QuickFilterCommonModel) {
        showLoadingView()
        tvToolbarTitle.text = quickFilter.name
        clRoot.applyAnimation(listOf(etSearch.id, ivFavoriteList.id, ivFilter.id))
        // A copy of the filter's param map is passed, so changes the view model makes to it do not
        // touch quickFilter.param.
        projectViewModel.filterProject(HashMap(quickFilter.param))
    }

    override fun onChangeClick(){
        moveToLocationSelection()
    }

    override fun onShareClick(project: ProjectCommonModel) {
        // Opening the sheet starts loading that project's detail, so it may be ready when a share
        // option is tapped; tapping share while the sheet is open only hides it.
        if(bottomSheet.state == BottomSheetBehavior.STATE_HIDDEN){
            bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
            projectViewModel.fetchProjectDetail(project.projectId)
        }else{
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onItemClicked(intent: Intent) {
        startActivityForResult(intent, 21)
    }

    override fun onBackPressed() {
        // While a search or filter is active, back restores the full list instead of leaving the
        // screen.
        if(projectViewModel.isReturnToAllProjectList()){
            resetPage()
        }else{
            super.onBackPressed()
        }
    }

    private fun initProjectRecyclerView(){
        rvProject.layoutManager = LinearLayoutManager(this)
        rvProject.adapter = projectAdapter
    }

    private fun initIconStyle() {
        etSearch.setColorFilter(Color.BLUE, R.drawable.ic_search)
        ivFavoriteList.setColorFilter(Color.BLUE)
        ivFilter.setColorFilter(Color.BLUE)
    }

    private fun initOnClick() {
        ivFavoriteList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                etSearch.setText("")
                clRoot.applyAnimation(listOf(ivFavoriteList.id,ivFilter.id), listOf(layoutLoading.id))
                projectViewModel.fetchFavoriteProject()
            }
        })

        ivFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@Project, ProjectFilter::class.java)
                intent.putExtra("params", projectViewModel.getProjectFilter() as Serializable?)
                startActivityForResult(intent, FILTER_REQUEST_CODE)
            }
        })

        ivToolbarBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        tvShareLink.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                shareProject(SHARE_TEXT_ONLY)
            }
        })

        tvShareImage.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                shareProject(SHARE_WITH_IMAGE)
            }
        })
    }

    private fun initBottomSheet() {
        bottomSheet.isHideable = true
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun initSearchListener(){
        // The listener always returns false, so the default editor action handling still runs
        // after a search.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showLoadingView()
                projectViewModel.searchProject(etSearch.text.toString())
                hideKeyboard()
                etSearch.clearFocus()
            }
            false
        }
    }
    private fun checkLocation(){
        if(SessionManager.location == null){
            moveToLocationSelection()
        }else{
            fetchProject()
        }
    }

    /**
     * The observer removes itself on the first non-null detail and then calls shareProject again,
     * which now finds the value present; null emissions keep it attached, and each call adds a new
     * observer.
     */
    private fun observeProjectDetail(type: Byte){
        val observer = object: Observer<ProjectDetailCommonModel?> {
            override fun onChanged(it: ProjectDetailCommonModel?) {
                if(it != null){
                    projectViewModel.projectDetailLiveData.removeObserver(this)
                    layoutLoading.gone()
                    shareProject(type)
                }
                Log.d("OBSERVER", "PROJECT DETAIL")
            }
        }
        projectViewModel.projectDetailLiveData.observe(this, observer)
    }

    private fun resetPage(){
        // Clears the search text and title, restores the toolbar icons and drops all search and
        // filter state before refetching the first page.
        etSearch.setText("")
        tvToolbarTitle.setText(R.string.project)
        // only the second list is given; the first keeps its default
        clRoot.applyAnimation(visibleIds = listOf(etSearch.id, ivFilter.id, ivFavoriteList.id))
        projectViewModel.removeAllSearchAndFilter()
        fetchProject()
    }

    private fun fetchProject(){
        showLoadingView()
        projectViewModel.fetchProject()
    }

    private fun notFoundDialog(func : () -> Unit){
        hideAllView()
        showDialog(DialogModel(
            R.string.project_search_empty, R.string.project_search_guide,
            R.drawable.ic_404, R.string.try_again, func))
    }

    private fun hideAllView(){
        rvProject.gone()
        layoutLoading.gone()
    }

    private fun showLoadingView(){
        layoutLoading.visible()
    }

    private fun showDataView(){
        hideAllView()
        rvProject.visible()
    }

    /**
     * With the detail loaded, sharing happens at once; otherwise the loading view shows and
     * observeProjectDetail retries once the detail arrives. In both cases the sheet ends hidden.
     */
    private fun shareProject(type : Byte){
        val project = projectViewModel.projectDetailLiveData.value
        if(project != null){
            if(type == SHARE_WITH_IMAGE){
                moveToViewImage(project)
            }else{
                shareOnlyText(project.shareText(this))
            }
        }else{
            layoutLoading.visible()
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
            observeProjectDetail(type)
        }
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun moveToLocationSelection(){
        val intent = Intent(this, PreferredLocationActivity::class.java)
        // The location screen is opened with type 2, and its result is handled under
        // LOCATION_REQUEST_CODE.
        intent.putExtra("type", 2)
        startActivityForResult(intent, LOCATION_REQUEST_CODE)
    }

    private fun moveToViewImage(project: ProjectDetailCommonModel){
        val media = project.media
        // Without media no image share starts and the sheet just closes; a missing project name is
        // shared as an empty string.
        if(media != null){
            val projectMediaList = media.map { it.mapToMediaData() }
            shareWithImage(project.projectName ?: "", projectMediaList, project.shareText(this))
        }else{
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }


}
