/*
 * A multi-step preference screen in which the user picks branches, then categories, then a
 * listing-for option, each step being one child of viewFlipper. onCreate inflates the layout and
 * wires the three lists. It then asks the presenter for branches, which arrive later through the
 * View callbacks addProvinceData and addCategoryData. The Next button moves ahead only when at
 * least one branch is selected and fetches categories the first time. Back walks the flipper one
 * child backward after a delay, and only leaves the activity from the first child.
 */
package com.torvolin.app.userPreferred

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.R
import com.torvolin.app.userPreferred.adapter.PreferredCategoryAdapter
import com.torvolin.app.userPreferred.adapter.PreferredListingForAdapter
import com.torvolin.app.userPreferred.adapter.PreferredProvinceAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.BranchData
import com.torvolin.model.api.CategoryData
import com.torvolin.model.api.ListingForData
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_user_preferred.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the location step (child 0 of viewFlipper), the category step and the listing-for step,
 * whose list is filled once on create.
 */
class UserPreferred : BaseActivity(), UserPreferredController.View {

    var category: String = ""

    private val presenter: UserPreferredPresenter by lazy { UserPreferredPresenter(this, this) }
    private val branchLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val categoryLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val listingForLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * These adapters read the synthetic list views, so they must not be touched before
     * setContentView in onCreate; the lazy delegates defer creation until setupRecyclerView.
     */
    private val preferredProvinceAdapter: GenericAdapter<BranchData> by lazy { GenericAdapter(PreferredProvinceAdapter(this, this), rvProvince) }
    private val preferredCategoryAdapter: GenericAdapter<CategoryData> by lazy { GenericAdapter(PreferredCategoryAdapter(this), rvCategory) }
    private val preferredListingForAdapter: GenericAdapter<ListingForData> by lazy { GenericAdapter(PreferredListingForAdapter(this), rvListingFor) }

    /**
     * Snapshot of the branch selection, taken each time Next is pressed.
     */
    private var listSelectedPreferredBranch: List<BranchData> = ArrayList()
    /**
     * An empty list means categories are not loaded yet; if the server returns an empty list, the
     * next press requests again.
     */
    private var listCategoryData: List<CategoryData> = ArrayList()
    /**
     * The pending delayed flip, kept so a newer back press or onDestroy can cancel it.
     */
    private var flipBackJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_preferred)
        setUpCustomToolbar()
        initController()
    }

    private fun setUpCustomToolbar() {
        // Child 0 gets the location title, and every later child, the listing-for step included,
        // gets the category title.
        tvToolbarTitle.text = if (viewFlipper.displayedChild != 0) getString(R.string.select_category) else getString(R.string.select_location)
    }

    private fun initController() {
        setupRecyclerView()
        initListener()

        // Asynchronous; branches come back through addProvinceData.
        presenter.getListBranch()

        // Unlike branches and categories, listing-for options are returned directly by the
        // presenter and added once here.
        preferredListingForAdapter.addAll(presenter.getListingForData())
    }

    private fun setupRecyclerView() {
        rvProvince.layoutManager = branchLayoutManager
        rvProvince.adapter = preferredProvinceAdapter

        rvCategory.layoutManager = categoryLayoutManager
        rvCategory.adapter = preferredCategoryAdapter

        rvListingFor.layoutManager = listingForLayoutManager
        rvListingFor.adapter = preferredListingForAdapter
    }

    private fun initListener() {
        ivToolbarBack.setOnClickListener { onBackPressed() }

        btnNext1.setOnClickListener {
            // This selection is maintained by updatePreferredProvinceData as rows are toggled.
            listSelectedPreferredBranch = preferredProvinceAdapter.getSelectedData()
            // With nothing selected, the press has no effect.
            if (listSelectedPreferredBranch.isNotEmpty()) {
                showNextLayout()
                // Categories are only requested once
                if (listCategoryData.isEmpty()) presenter.getListCategory()
            }
        }
    }

    override fun addProvinceData(data: List<BranchData>) {
        preferredProvinceAdapter.addAll(data)
        // Leaves the loading view once branches have arrived.
        showMainLayout()
    }

    override fun addCategoryData(data: List<CategoryData>) {
        listCategoryData = data
        preferredCategoryAdapter.addAll(data)
    }

    override fun showPreviousLayout() {
        // The animation is set at once, but the flip itself waits for the coroutine below.
        viewFlipper.animation = getAnimation("right", 300)
        // Flip back after a short delay on the main thread
        flipBackJob?.cancel()
        // Cancelling first means that two back presses within 700 ms produce one flip, not two.
        flipBackJob = GlobalScope.launch (Dispatchers.Main) {
            delay(700)
            viewFlipper.showPrevious()
            setUpCustomToolbar()
        }
    }

    override fun showNextLayout() {
        viewFlipper.animation = getAnimation("left", 300)
        viewFlipper.showNext()
        setUpCustomToolbar()
    }

    override fun showLoadingLayout() {
        showCoreLayout("loading", viewFlipper)
    }

    override fun showMainLayout() {
        showCoreLayout("main", viewFlipper)
    }

    /**
     * Called with an item whose isSelected is already updated; the selection set changes before
     * row position is redrawn.
     */
    fun updatePreferredProvinceData(position: Int, data: BranchData) {
        if (data.isSelected) preferredProvinceAdapter.addSelectedData(data) else preferredProvinceAdapter.removeSelectedData(data)
        preferredProvinceAdapter.updateData(position, data)
    }

    override fun onBackPressed() {
        // On any step after the first, back returns one step instead of closing the screen.
        if (viewFlipper.displayedChild != 0) {
            showPreviousLayout()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    override fun onDestroy() {
        // Stops a pending delayed flip from touching views after destruction.
        flipBackJob?.cancel()
        super.onDestroy()
    }
}
