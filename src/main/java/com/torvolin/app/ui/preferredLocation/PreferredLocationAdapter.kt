/*
 * Drives a two-step province-then-district picker in one RecyclerView. addNewData filters each
 * incoming list by type and puts a blank "see all" row on top, and bind renders counts and names
 * and sets each row's click. A province tap switches status to DISTRICT, keeps a copy of the
 * province rows and asks the listener for districts. A "see all" tap or a district tap saves the
 * model through SessionManager and finishes the host activity with RESULT_OK. backToProvince
 * restores the saved provinces.
 */
package com.torvolin.app.ui.preferredLocation

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.domain.LocationDomain
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.utilities.SessionManager

class PreferredLocationAdapter(val context: Context, val type: Int, val listener: PreferredLocationListener) : BaseRecyclerViewAdapter<LocationCommonModel>() {

    private val provinceData = mutableListOf<LocationCommonModel>()
    /**
     * Read by the activity to decide whether back returns to provinces; it also picks the "all"
     * label for rows with blank names.
     */
    var status: String = PROVINCE

    // -------------- Adapter Action-------------------- //

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rv_item_preferred_location, parent, false)
        return PreferredLocationItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PreferredLocationItem).bind(recyclerviewItem[position])
    }

    override fun addNewData(newData: MutableList<LocationCommonModel>) {

        clearAllData()

        val newDataList = if (type == LISTING) {
            LocationDomain().removeEmptyListing(newData)
        } else {
            LocationDomain().removeEmptyProject(newData)
        }.toMutableList()

        // Index 0 always holds a fresh default model, which bind and onClick treat as the "see
        // all" row when its id is 0, so n filtered places show as n + 1 rows.
        newDataList.add(0, LocationCommonModel())

        Log.d("dataSize", "${newDataList.size}")

        super.addNewData(newDataList.toMutableList())
    }

    inner class PreferredLocationItem(view: View) : RecyclerView.ViewHolder(view) {
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val tvResult: TextView = view.findViewById(R.id.tvResult)

        fun bind(location: LocationCommonModel) {
            // With type PROJECT and totalProject 5 this gives 5 followed by the project string;
            // any other type, 0 included, shows totalListing.
            val count = if (location.id != 0) {
                if (type == PROJECT) "${location.totalProject} ${context.getString(R.string.project)}"
                else "${location.totalListing} ${context.getString(R.string.listing)}"
            } else {
                var addText = context.getString(R.string.see_all)
                addText += if (type == PROJECT) " ${context.getString(R.string.project)}"
                else " ${context.getString(R.string.listing)}"
                addText
            }

            val displayName = if (location.displayName == "") {
                if (status == PROVINCE) {
                    context.getString(R.string.all_province)
                } else {
                    context.getString(R.string.all_district)
                }
            } else {
                location.displayName
            }

            tvLocation.text = displayName
            tvResult.text = count

            onClick(location)
        }

        fun onClick(location: LocationCommonModel) {
            itemView.setOnClickListener {
                // status flips before the districts arrive, so a failed fetch leaves the adapter
                // in DISTRICT until backToProvince runs.
                if (status == PROVINCE) {
                    status = DISTRICT
                    copyProvince()

                    if (location.id != 0) {
                        listener.onItemClick(location.provinceId)
                    } else {
                        //remove some params
                        location.province = ""
                        location.district = ""
                        saveAndGoBack(location)
                    }
                } else {
                    if (location.id == 0) {
                        // Takes the province from the last row, which is a real district whenever
                        // any district survived filtering; the district is blanked so the whole
                        // province is saved.
                        location.province = recyclerviewItem[itemCount - 1].province
                        location.district = ""
                        saveAndGoBack(location)
                    } else {
                        saveAndGoBack(location)
                    }
                }
            }
        }
    }

    private fun saveAndGoBack(location: LocationCommonModel) {
        SessionManager.savePreferredLocation(location)
        finishTheActivity()
    }

    /**
     * Only the first province list is kept, including its leading see-all row, so later district
     * loads never overwrite it.
     */
    fun copyProvince() {
        if (provinceData.isEmpty()) provinceData.addAll(recyclerviewItem)
    }

    private fun finishTheActivity() {
        (context as PreferredLocationActivity).apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun backToProvince() {
        status = PROVINCE
        // Status is reset first so rows rebound from the saved provinces label blank names as all
        // provinces.
        addNewData(provinceData)
    }

    interface PreferredLocationListener {
        fun onItemClick(provinceId: Int)
    }

    companion object {
        const val LISTING = 1
        const val PROJECT = 2

        const val PROVINCE = "province"
        const val DISTRICT = "district"
    }
}
