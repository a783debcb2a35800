/*
 * Lets the user pick a preferred province and, within it, a district. The adapter holds the list
 * and its PROVINCE/DISTRICT status. A province tap calls onItemClick, which shows the loader and
 * asks the view model for districts. The PreferredLocationInterface callbacks hide the loader and
 * load each list into the adapter. Back presses during the district step rebuild the province list
 * instead of closing the screen.
 */
package com.torvolin.app.ui.preferredLocation

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.R
import com.torvolin.app.model.common.general.DialogModel
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.extension.Color
import com.torvolin.extension.gone
import com.torvolin.extension.setColorFilter
import com.torvolin.extension.visible
import kotlinx.android.synthetic.main.activity_preferred_location_new.*

class PreferredLocationActivity : BaseAppCompatActivity(), PreferredLocationInterface, PreferredLocationAdapter.PreferredLocationListener {

    private val viewModel: PreferredLocationViewModelInterface = PreferredLocationViewModel(this)
    // Lazy so the intent is read only when initRecyclerView first uses the adapter; a missing
    // "type" extra gives 0, which matches neither LISTING nor PROJECT.
    private val preferredAdapter by lazy { PreferredLocationAdapter(this, intent.getIntExtra("type", 0), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferred_location_new)
        initRecyclerView()
        initView()
        initOnClick()
    }

    override fun onBackPressed() {
        // Both the system back and the toolbar back arrow come through here.
        if (preferredAdapter.status == PreferredLocationAdapter.DISTRICT) {
            setToolbarTitle(R.string.province)
            preferredAdapter.backToProvince()
        } else {
            super.onBackPressed()
        }
    }

    private fun initRecyclerView() {
        rvLocation.apply {
            layoutManager = LinearLayoutManager(this@PreferredLocationActivity)
            adapter = preferredAdapter
        }
    }

    private fun initView() {
        etSearch.setColorFilter(Color.BLUE, R.drawable.ic_search)
    }

    private fun initOnClick() {
        ivToolbarBack.setOnClickListener { onBackPressed() }
    }

    private fun setToolbarTitle(title: Int) {
        // The select string, a space, then the string for title.
        val text = "${getString(R.string.select)} ${getString(title)}"
        tvToolbarTitle.text = text
    }

    /** ----- Server Response ----- **/

    override fun onSuccessGetProvince(listOfProvince: MutableList<LocationCommonModel>) {
        setToolbarTitle(R.string.province)
        layoutLoading.gone()
        preferredAdapter.addNewData(listOfProvince)
    }

    override fun onSuccessGetDistrict(listOfDistrict: MutableList<LocationCommonModel>) {
        setToolbarTitle(R.string.district)
        layoutLoading.gone()
        Log.d("onSuccessGetDistrict", listOfDistrict.toString())
        preferredAdapter.addNewData(listOfDistrict)
    }

    override fun onFailureGetLocation() {
        layoutLoading.gone()
        // A failed district list leaves the provinces shown, so the adapter goes back to them.
        if (preferredAdapter.status == PreferredLocationAdapter.DISTRICT) preferredAdapter.backToProvince()
        showDialog(DialogModel(R.string.message, R.string.sorry_server_error, R.drawable.ic_error_color, R.string.back, {}))
    }

    // The adapter has already switched to DISTRICT before calling this, so onFailureGetLocation
    // has to undo that step.
    override fun onItemClick(provinceId: Int) {
        layoutLoading.visible()
        viewModel.fetchDistrict(provinceId)
    }
}
