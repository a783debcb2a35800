/*
 * Lets the user pick a preferred province and then a district from two lists held in a
 * ViewFlipper, with a search box that filters whichever list is on screen. onCreate shows the
 * loading layout, attaches both adapters and asks the presenter for provinces; the presenter owns
 * the full listProvinceData and listDistrictData, and the adapters only ever receive the whole
 * list or a filtered copy of it. Tapping a province with listings flips to the district page and
 * loads its districts, while tapping a district, or the all-province row, passes the chosen names
 * to presenter.savePreferredLocationData. Back steps from districts to provinces, then defers to
 * presenter.checkGoBack.
 */
package com.torvolin.app.preferredLocation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.preferredLocation.adapter.PreferredLocationAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.LocationData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_preferred_location.*

class PreferredLocation : BaseActivity(), PreferredLocationController.View {
    /********************************************************************************
     * initial variable for use another function
     ********************************************************************************/
    val provinceAdapter: GenericAdapter<LocationData> by lazy { GenericAdapter(PreferredLocationAdapter(this, false), findViewById<RecyclerView>(R.id.rvProvince)) }
    // Both adapters are lazy because findViewById only finds the RecyclerViews after
    // setContentView; they are first touched in initController, which runs after it. The Boolean
    // passed to PreferredLocationAdapter is false for the province list and true for the district
    // list.
    val districtAdapter: GenericAdapter<LocationData> by lazy { GenericAdapter(PreferredLocationAdapter(this, true), findViewById<RecyclerView>(R.id.rvDistrict)) }
    private var selectedProvinceId = 0
    private var selectedProvince = ""
    private val presenter: PreferredLocationPresenter by lazy { PreferredLocationPresenter(this) }
    // Falls back to "listing" when the launching intent carries no intentType extra.
    val intentType: String by lazy { intent.getStringExtra("intentType") ?: "listing" }

    /********************************************************************************
     * override function of activity life cycle
     ********************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before initController and initListener, since both reach views
        // through findViewById or synthetic properties; the loading layout is shown first so the
        // flipper stays hidden until showMainLayout runs.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferred_location)
        showLoadingLayout()
        initController()
        initListener()
    }

    /********************************************************************************
     * initial object/variable that use in layout activity
     ********************************************************************************/
    private fun initController() {
        val title = "${getString(R.string.select)} ${getString(R.string.province)}"
        findViewById<TextView>(R.id.tvToolbarTitle).text = title

        rvProvince.adapter = provinceAdapter
        rvDistrict.adapter = districtAdapter

        // Requested only after both adapters are attached, so any data put into them has a
        // RecyclerView to show in.
        presenter.getProvinceList()
    }

    private var selectedDistrictId = 0
    private var selectedDistrict = ""

    /********************************************************************************
     * Set listener of All view action in activity
     ********************************************************************************/
    private fun initListener() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Filtering always starts from the presenter's full list, not from what the
                // adapter currently shows, so deleting characters widens the results again;
                // displayedChild 0 is the province page and any other index the district page.
                // When the text fails the check, that page's adapter is refilled with its full
                // list.
                if (Utility.checkStringIsNotNull(s.toString())) {
                    if (viewFlipper.displayedChild != 0) {
                        filterDistrict(s.toString())
                    } else {
                        filterProvince(s.toString())
                    }
                } else {
                    if (viewFlipper.displayedChild != 0) {
                        districtAdapter.clearData()
                        districtAdapter.addAll(presenter.listDistrictData)

                    } else {
                        provinceAdapter.clearData()
                        provinceAdapter.addAll(presenter.listProvinceData)

                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /********************************************************************************
     * use recycleView item on click listener to show the next layout or
     * save the selected location
     ********************************************************************************/
    override fun provinceAdapterOnClick(position: Int) {
        // Id and name are stored before the listing check, so they change even when the tap ends
        // in a toast; a null province_id becomes 0 and a null name becomes an empty string.
        selectedProvinceId = provinceAdapter.getData(position).province_id ?: 0
        selectedProvince = provinceAdapter.getData(position).province ?: ""

        // Elvis binds tighter than >, so this reads (total_listing ?: 0) > 0: a null or zero count
        // ends in the no-listing toast instead of a selection.
        if ((provinceAdapter.getData(position).total_listing) ?: 0 > 0) {
            // The all-province row is recognised by its localized label rather than an id, and
            // saves "All" with an empty district without visiting the district page.
            if (provinceAdapter.getData(position).province == getString(R.string.all_province)) {
                presenter.savePreferredLocationData("All", "")
            } else {
                // The page flips first, then districts are requested for the id stored above.
                showNextLayout()
                presenter.getDistrictList(selectedProvinceId)
            }
        } else {
            showToastAlignCenter(getString(R.string.preferred_location_no_listing))
        }

    }


    // Drops the last row of the province list; it is public but not part of
    // PreferredLocationController.View.
    fun removeLoadingProvinceAdapter() {
        provinceAdapter.removeLastItem()
    }

    override fun districtAdapterOnClick(position: Int) {
        // Reads the row's id field rather than province_id, with null becoming 0.
        selectedDistrictId = districtAdapter.getData(position).id ?: 0
        selectedDistrict = districtAdapter.getData(position).district ?: ""
        // Same listing rule as for provinces. The all-district row, matched by its localized
        // label, saves "All" as the district, paired with selectedProvince, the name kept from the
        // earlier province tap.
        if ((districtAdapter.getData(position).total_listing) ?: 0 > 0) {
            if (districtAdapter.getData(position).district == getString(R.string.all_district)) {
                presenter.savePreferredLocationData(selectedProvince, "All")
            } else {
                presenter.savePreferredLocationData(selectedProvince, selectedDistrict)
            }
        } else {
            showToastAlignCenter(getString(R.string.preferred_location_no_listing))
        }
    }

    /********************************************************************************
     * set LoadingLayout show in first layout
     ********************************************************************************/
    override fun showLoadingLayout() {
        setViewGone(viewFlipper)
        setViewVisible(layoutLoading)
    }

    /********************************************************************************
     * set LoadingLayout hide in first layout and show MainLayout
     ********************************************************************************/
    override fun showMainLayout() {
        setViewGone(layoutLoading)
        setViewVisible(viewFlipper)
    }

    /********************************************************************************
     * use search function in any layout to find anything province use in layout
     ********************************************************************************/
    private fun filterProvince(text: String) {

        // Case is folded on both sides before the contains check, so typing "nor" keeps a row
        // named "North"; rows whose province is null never match.
        val filteredList: ArrayList<LocationData> = presenter.listProvinceData
                .filterTo(ArrayList<LocationData>()) { it.province?.toLowerCase()?.contains(text.toLowerCase()) == true }

        provinceAdapter.clearData()
        provinceAdapter.addAll(filteredList)

    }

    /********************************************************************************
     * use search function in any layout to find anything district use in layout
     ********************************************************************************/
    private fun filterDistrict(text: String) {
        // Same filter as filterProvince, applied to the district field.
        val filteredList: ArrayList<LocationData> = presenter.listDistrictData
                .filterTo(ArrayList<LocationData>()) { it.district?.toLowerCase()?.contains(text.toLowerCase()) == true }

        districtAdapter.clearData()
        districtAdapter.addAll(filteredList)
    }

    /********************************************************************************
     * set visible the first layout and set title toolbar to province
     ********************************************************************************/
    override fun showPreviousLayout() {
        // Sets the same title text that initController sets for the province page.
        val title = "${getString(R.string.select)} ${getString(R.string.province)}"
        tvToolbarTitle.text = title
        viewFlipper.showPrevious()
    }

    /********************************************************************************
     * set visible the next layout and set title toolbar to district
     ********************************************************************************/
    override fun showNextLayout() {
        val title = "${getString(R.string.select)} ${getString(R.string.district)}"
        tvToolbarTitle.text = title
        viewFlipper.showNext()
    }

    /********************************************************************************
     * For layout position condition and command of backPress button action
     ********************************************************************************/
    override fun onBackPressed() {
        // Index 0 is the province page; from the district page back only flips the flipper, and
        // from the province page the presenter decides how to leave.
        viewFlipper.apply {
            if (displayedChild > 0) {
                showPreviousLayout()
            } else {
                presenter.checkGoBack()
            }

        }
    }
}
