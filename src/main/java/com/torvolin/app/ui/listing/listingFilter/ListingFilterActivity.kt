/*
 * Lets the user edit a map of listing filter parameters passed in by the caller, and returns that
 * map as the activity result when search is tapped. The map is held in the view model as
 * filterParameter. The filter list adapter reads it, and every row edit or dialog choice is merged
 * back through updateListingFilterParams. Category and condition are both picked in one in-screen
 * panel, whose RecyclerView switches between two adapters. onCreate must set the map before the
 * filter adapter is first used.
 */
package com.torvolin.app.ui.listing.listingFilter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.R
import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.listing.listingFilter.adapter.ListingCategoriesAdapter
import com.torvolin.app.ui.listing.listingFilter.adapter.ListingConditionAdapter
import com.torvolin.app.ui.listing.listingFilter.adapter.ListingFilterAdapter
import com.torvolin.extension.gone
import com.torvolin.extension.visible
import kotlinx.android.synthetic.main.activity_filter_new.*
import java.io.Serializable

class ListingFilterActivity : BaseAppCompatActivity(),
    ListingFilterInterface,
    ListingFilterAdapter.ListingFilterAdapterListener,
    ListingCategoriesAdapter.ListingCategoriesListener,
    ListingConditionAdapter.ListingConditionAdapterListener {


    /**
     * Built on first use, which happens in initRvFilter after onCreate has assigned
     * filterParameter, so the adapter gets the caller's map. Using it any earlier would pass
     * whatever the view model held before that assignment.
     */
    private val filterAdapter by lazy {
        ListingFilterAdapter(this, this, viewModel.filterParameter)
    }

    /**
     * Both selection adapters are shown in the same rvDialogSelection, and the show methods switch
     * between them.
     */
    private val categoryAdapter by lazy {
        ListingCategoriesAdapter(this)
    }

    private val conditionAdapter by lazy {
        ListingConditionAdapter(this)
    }

    private val viewModel: ListingFilterViewModelInterface = ListingFilterViewModel(
        this
    )

    companion object {
        const val CATEGORY = "category"
        const val CONDITION = "condition"
        const val PMIN = "pmin"
        const val PMAX = "pmax"
        const val BEDROOM = "bedroom"
        const val BATHROOM = "bathroom"
        const val LAND_WIDTH_MIN = "landwidth_min"
        const val LAND_WIDTH_MAX = "landwidth_max"
        const val BUILD_WIDTH_MIN = "buildwidth_min"
        const val BUILD_WIDTH_MAX = "buildwidth_max"
        const val TOTAL_FLOOR = "totalfloor"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_new)
        // The caller must pass a HashMap under "filterParams". A missing extra or any other type
        // throws here, because the cast is to a non-null HashMap. It is read before initRvFilter,
        // which builds the filter rows from it.
        viewModel.filterParameter = intent.getSerializableExtra("filterParams") as HashMap<String, Any>
        initOnClick()
        initRvFilter()
        initRvDialog()

        tvToolbarTitle.setText(R.string.filter)

        // Called last, once views, click handlers and adapters exist, so anything it leads to can
        // be displayed.
        viewModel.init()
    }

    override fun onBackPressed() {
        // An open selection dialog is closed first
        if (clSingleSelection.visibility == View.VISIBLE) {
            clSingleSelection.gone()
        } else {

            super.onBackPressed()
        }
    }

    /**
     * Loads the categories into their adapter, puts that adapter on the shared dialog list and
     * opens the panel. showChooseConditions does the same for conditions.
     */
    override fun showChooseCategories(categories: List<CategoryCommonModel>) {
        categoryAdapter.addNewData(categories)
        rvDialogSelection.adapter = categoryAdapter

        tvDialogTitle.setText(R.string.category)
        tvSubtitle.setText(R.string.select_preferred_category)
        clSingleSelection.visible()
    }

    override fun showChooseConditions(conditions: List<ListingConditionCommonModel>) {
        conditionAdapter.addNewData(conditions)
        rvDialogSelection.adapter = conditionAdapter

        tvDialogTitle.setText(R.string.condition)
        tvSubtitle.setText(R.string.select_preferred_condition)
        clSingleSelection.visible()
    }

    override fun updateTotalListing(total: Int) {
        // Joining with an empty string passes text, because setText with a bare Int would be read
        // as a string resource id.
        tvTotalFound.setText("" + total)
    }

    override fun onClickCategory() {
        viewModel.fetchListingCategory()
    }

    override fun onClickCondition() {
        viewModel.fetchListingCondition()
    }

    /**
     * Merges the changed entries, then asks for a new total so the count can follow each row edit.
     */
    override fun updateFilterParameter(params: HashMap<String, Any>) {
        viewModel.updateListingFilterParams(params)
        viewModel.fetchTotalListing()
    }

    /**
     * Refreshes the category row, merges the choice and closes the panel. Unlike
     * updateFilterParameter, it does not request a new total.
     */
    override fun onNewCategorySelected(param: HashMap<String, Any>) {
        filterAdapter.updateFilterData(param, ListingFilterAdapter.CATEGORY)
        viewModel.updateListingFilterParams(param)
        clSingleSelection.gone()
    }

    override fun onNewConditionSelected(param: HashMap<String, Any>) {
        filterAdapter.updateFilterData(param, ListingFilterAdapter.CONDITION)
        viewModel.updateListingFilterParams(param)
        clSingleSelection.gone()
    }


    private fun initRvFilter() {
        rvFilter.layoutManager = LinearLayoutManager(this)
        rvFilter.adapter = filterAdapter
    }

    private fun initRvDialog() {
        rvDialogSelection.layoutManager = LinearLayoutManager(this)
    }

    private fun initOnClick() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivDialogClose.setOnClickListener {
            clSingleSelection.gone()
        }

        // Returns the edited map under the same "filterParams" key that onCreate reads, so the
        // caller can pass it straight back on the next launch.
        tvSearch.setOnClickListener {
            val intent = Intent()
            intent.putExtra("filterParams", viewModel.filterParameter as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
