/*
 * Shows a property category screen for one deal type, taken from the "type" extra, filtered by a
 * stored province and district, and hands all loading and navigation to PropertyCategoryPresenter
 * through the PropertyCategoryController.View callbacks it implements. Loading runs as a chain:
 * the story callback requests listings, and the listing callback requests projects, so each
 * section fills only after the one before it returns. The location chips can be cleared in place
 * or replaced from the preferred-location screen. Each change empties both adapters, shows the
 * loading layout and restarts the chain at the listing step.
 */
package com.torvolin.app.propertyCategory

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.torvolin.R
import com.torvolin.app.propertyCategory.adapter.ListingPreviewAdapter
import com.torvolin.app.propertyCategory.adapter.ProjectPreviewAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.PropertyCategoryMenuData
import com.torvolin.model.app.MenuData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.GenericAdapter

class PropertyCategory : BaseActivity(), PropertyCategoryController.View {

    private val intentType: String? by lazy { intent.getStringExtra("type") }
    private val screenTitle: String? by lazy { intent.getStringExtra("title") }
    private val presenter: PropertyCategoryPresenter by lazy { PropertyCategoryPresenter(this, this) }
    /**
     * Lazy, so the adapter is built and rvListing looked up only when setUpRecyclerView first
     * reads it, after setContentView has run.
     */
    private val listingAdapter: GenericAdapter<ListingData> by lazy { GenericAdapter(ListingPreviewAdapter(this), rvListing) }
    private val projectAdapter: GenericAdapter<ProjectData> by lazy { GenericAdapter(ProjectPreviewAdapter(this), rvProject) }
    private val rvListing : RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvListing) }
    private val rvListingStory : RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvListingStory) }
    private val rvProject : RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvProject) }
    private val rvRecentActivity : RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvRecentActivity) }
    private val tvToolbarTitle : TextView by lazy { findViewById<TextView>(R.id.tvToolbarTitle) }
    private val tvChangeLocation : TextView by lazy { findViewById<TextView>(R.id.tvChangeLocation) }
    /**
     * Read once from the presenter and then cached; clearing a chip or picking a new area does not
     * change this value, which is why onActivityResult asks the presenter again.
     */
    private val province: String? by lazy { presenter.getProvince() }
    private val district: String? by lazy { presenter.getDistrict() }
    private val layoutSelectedArea : ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.layoutSelectedArea) }
    private val layoutSelectedProvince : View by lazy { findViewById<View>(R.id.layoutSelectedProvince) }
    private val layoutSelectedState : View by lazy { findViewById<View>(R.id.layoutSelectedState) }
    private val layoutContentMain : ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.layoutContentMain) }
    private val clLoading : ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.clLoading) }
    private val ivToolbarBack : ImageView by lazy { findViewById<ImageView>(R.id.ivToolbarBack) }
    private val tvSellProperty : TextView by lazy { findViewById<TextView>(R.id.tvSellProperty) }
    private val tvSeeAllListing : TextView by lazy { findViewById<TextView>(R.id.tvSeeAllListing) }
    private val tvSeeAllProject : TextView by lazy { findViewById<TextView>(R.id.tvSeeAllProject) }
    private val clContainerListingStory : ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.clContainerListingStory) }
    private val layoutTitleSellProject : ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.layoutTitleSellProject) }


    override fun listingAdapterOnClick(position: Int) {
        // The !! throws if the tapped item has no listing_id.
        presenter.intentToListingDetail(listingAdapter.getData(position).listing_id!!)
    }

    override fun projectAdapterOnClick(position: Int) {
        presenter.intentToProjectDetail(projectAdapter.getData(position).project_id!!)
    }

    override fun intentToListingFromAdapter() {
        presenter.intentToListing("")
    }

    override fun intentToProjectFromAdapter() {
        presenter.intentToProject()
    }

    override fun addDataToListingStoryAdapter(data: List<ListingData>) {
        // The story items are not put into any adapter here; this callback only starts the listing
        // request, the second step of the load chain.
        presenter.getListingList()
    }

    override fun addDataToListingAdapter(data: List<ListingData>) {
        // addAll appends rather than replaces, so every reload must call resetAdapterData first;
        // the project request that follows is the last step of the chain.
        listingAdapter.addAll(data)
        presenter.getProjectList()
    }

    override fun addDataToProjectAdapter(data: List<ProjectData>) {
        // Exactly one project hides the section title and list; any other count shows them and
        // appends the items.
        if(data.size == 1) {
            showOrHideProject(false)
        }
        else {
            showOrHideProject(true)
            projectAdapter.addAll(data)
        }
    }

    override fun addDataToPropertyCategoryMenuAdapter(data: List<PropertyCategoryMenuData>) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_category)
        // The content stays hidden until showMainLayout is called.
        showLoadingLayout()
        initController()
    }

    private fun initController() {
        tvToolbarTitle.text = screenTitle
        // "1" selects the sell label; any other value, including a missing extra, selects the rent
        // label.
        tvSellProperty.text = if (intentType == "1") getString(R.string.sell_property) else getString(R.string.rent_property)

        // With no stored province or district this opens the preferred-location screen at once,
        // and its result comes back through onActivityResult.
        setUpPreferredLocation()
        setUpRecyclerView()
        // Starts the chain stories, then listings, then projects, driven by the addDataTo
        // callbacks.
        presenter.getListingStoryList()
        initListener()
        presenter.getPropertyCategoryAdditionalMenu()
    }

    private fun setUpPreferredLocation(){
        setPreferredLocationText(province, district)
    }

    private fun initListener(){
        ivToolbarBack.setOnClickListener { onBackPressed() }
        tvChangeLocation.setOnClickListener {
            presenter.intentToPreferredLocation()
        }
        tvSeeAllListing.setOnClickListener { presenter.intentToListing("") }
        tvSeeAllProject.setOnClickListener { presenter.intentToProject() }
        // Clearing the province also clears the district and hides both chips, then reloads from
        // the listing step; the story list is not requested again.
        layoutSelectedProvince.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            presenter.removePreferredProvince()
            presenter.removePreferredDistrict()
            setSelectedAreaViewGone(layoutSelectedProvince)
            setSelectedAreaViewGone(layoutSelectedState)
            resetAdapterData()
            showLoadingLayout()
            presenter.getListingList()
        }
        // Clears only the district and keeps the province filter, then reloads in the same way.
        layoutSelectedState.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            presenter.removePreferredDistrict()
            setSelectedAreaViewGone(layoutSelectedState)
            resetAdapterData()
            showLoadingLayout()
            presenter.getListingList()
        }
    }

    private fun setSelectedAreaViewGone(view : View){
        // beginDelayedTransition has to run before the visibility change so that the change fades
        // out over 600 ms, limited to this view inside layoutSelectedArea.
        val transition = Fade()
        transition.duration = 600
        transition.addTarget(view)
        TransitionManager.beginDelayedTransition(layoutSelectedArea, transition)
        view.visibility = View.GONE
    }

    private fun setUpRecyclerView() {
        rvListingStory.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        rvProject.isNestedScrollingEnabled = false
        rvListing.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            override fun canScrollVertically() = false
        }
        setPagerSnapHelper(rvListing)
        //add adapter
        rvListing.adapter = listingAdapter

        rvRecentActivity.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)

        rvProject.isNestedScrollingEnabled = false
        rvProject.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        setPagerSnapHelper(rvProject)
        //add adapter
        rvProject.adapter = projectAdapter
    }


    private fun addRecentActivityData(id : Int,name : String,background : Drawable) : MenuData{
        val data = MenuData()
        data.menuId = id
        data.menuName = name
        data.menuBackground = background
        return data
    }

    override fun showLoadingLayout() {
        setViewGone(layoutContentMain)
        setViewVisible(clLoading)
    }

    override fun showMainLayout() {
        setViewGone(clLoading)
        setViewVisible(layoutContentMain)
    }

    override fun showOrHideListingStory(show: Boolean) {
        if(show){
            setViewVisible(clContainerListingStory)
        }
        else {
            setViewGone(clContainerListingStory)
        }
    }

    override fun showOrHideProject(show: Boolean) {
        if(show){
            setViewVisible(layoutTitleSellProject)
            setViewVisible(rvProject)
        }
        else {
            setViewGone(layoutTitleSellProject)
            setViewGone(rvProject)
        }
    }


    private fun setPreferredLocationText(province: String?, district: String?) {
        // With neither value set, the picker is opened and both chips below end up hidden; `and`
        // evaluates both checks.
        if(province.isNullOrBlank() and district.isNullOrBlank()) {
            presenter.intentToPreferredLocation()
        }
        if(!province.isNullOrBlank()) {
            val tvSelectedArea = layoutSelectedProvince.findViewById<TextView>(R.id.tvSelectedArea)
            // Lowercased before the capitalising helper, so a value stored in capitals such as
            // "SOUTH" reaches it as "south".
            tvSelectedArea.text = Utility.convertToCapitalizeFirstLetter(province!!.toLowerCase())
            setViewVisible(layoutSelectedProvince)
        }
        else {
            setViewGone(layoutSelectedProvince)
        }
        if(!district.isNullOrBlank()) {
            val tvSelectedArea = layoutSelectedState.findViewById<TextView>(R.id.tvSelectedArea)
            tvSelectedArea.text = Utility.convertToCapitalizeFirstLetter(district!!.toLowerCase())
            setViewVisible(layoutSelectedState)
        }
        else {
            setViewGone(layoutSelectedState)
        }
    }


    private fun resetAdapterData(){
        listingAdapter.clearData()
        projectAdapter.clearData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with PREFERRED_LOCATION_REQUEST_CODE updates the screen; an OK result
        // with any other code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                (PropertyCategoryController.PREFERRED_LOCATION_REQUEST_CODE) -> {
                    val selectedProvince = data?.getStringExtra("province")
                    val selectedDistrict = data?.getStringExtra("district")
                    // Emptied before the reload because the listing and project callbacks append
                    // to the adapters.
                    resetAdapterData()
                    setPreferredLocationText(selectedProvince, selectedDistrict)
                    showLoadingLayout()
                    presenter.getListingList()
                }
            }
        }
        else {
            // Leave the screen when no province has been chosen
            if(!Utility.checkStringIsNotNull(presenter.getProvince())) {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
