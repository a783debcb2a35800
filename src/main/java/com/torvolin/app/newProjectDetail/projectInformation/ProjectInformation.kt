/*
 * Shows one project's details from a ProjectData parcelable passed in the intent under the "data"
 * key. onCreate sets the layout and then calls initController, which styles the status bar, fills
 * the views and wires the toolbar back button. Each optional field either fills its text view or
 * hides its whole container when the value is empty. The nearby-location and facility lists get
 * adapters only when they have entries, and otherwise both the section and its divider line are
 * hidden.
 */
package com.torvolin.app.newProjectDetail.projectInformation

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned

import androidx.recyclerview.widget.GridLayoutManager

import com.torvolin.R
import com.torvolin.app.newProjectDetail.projectInformation.adapter.ProjectFacilitiesAdapter
import com.torvolin.app.newProjectDetail.projectInformation.adapter.ProjectNearbyLocationAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility

import kotlinx.android.synthetic.main.activity_project_information.*

class ProjectInformation : BaseActivity() {

    // The extra is read lazily on first use, after setContentView; if it is missing, this is null
    // and every field read below becomes null.
    private val projectData: ProjectData? by lazy { intent.getParcelableExtra("data") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_information)
        initController()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    private fun initController() {
        ViewUtility.setDarkStatusBarIcon(this)
        setProjectInformationData()
        ivToolbarBack.setOnClickListener { onBackPressed() }
    }

    private fun setProjectInformationData() {
        val projectName = projectData?.projectname
        val projectDeveloper = projectData?.developer
        val projectTotalUnit = projectData?.total_unit
        val projectTenure = projectData?.tenure
        val projectAdditionalInformation = projectData?.info

        tvToolbarProjectName.text = projectName

        if (Utility.checkStringIsNotNull(projectDeveloper)) {
            tvDeveloper.text = projectDeveloper
        } else {
            setViewGone(clProjectDeveloper)
        }

        // For example, a total_unit of 120 is shown as "120 Unit", while null or zero hides the
        // row.
        if (Utility.checkIntIsNotNullOrZero(projectTotalUnit)) {
            tvProjectTotalUnit.text = projectTotalUnit.toString() + " Unit"
        } else {
            setViewGone(clProjectTotalUnit)
        }

        if (Utility.checkStringIsNotNull(projectTenure)) {
            tvProjectTenure.text = projectTenure
        } else {
            setViewGone(clProjectTenure)
        }

        if (Utility.checkStringIsNotNull(projectAdditionalInformation)) {
            // API 24 and later take the mode flag, and older versions fall back to the
            // single-argument overload.
            val information: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(projectAdditionalInformation, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(projectAdditionalInformation)
            }

            tvProjectAdditionalInformation.text = information
        } else {
            setViewGone(clProjectAdditionalInformation)
        }

        setNearbyData()
        setFacilitiesData()
    }

    private fun setNearbyData() {
        val items = projectData?.nearby
        if (items != null && items.isNotEmpty()) {
            // The adapter gets its own mutable copy of the nearby list.
            val adapter = ProjectNearbyLocationAdapter(this, items.toMutableList())
            rvNearbyLocation.adapter = adapter
        } else {
            // The divider is hidden along with the section, so no line is left over above a
            // missing block.
            setViewGone(clNearbyLocation)
            setViewGone(vProjectNearbyLocationLine)
        }
    }

    private fun setFacilitiesData() {
        val items = projectData?.facility
        if (items != null && items.isNotEmpty()) {
            // Two horizontal rows, so the facility cards scroll sideways and fill the grid column
            // by column.
            val layoutManager = GridLayoutManager(this, 2,  GridLayoutManager.HORIZONTAL,false)
            rvProjectFacilities.layoutManager = layoutManager
            val adapter = ProjectFacilitiesAdapter(this, items.toMutableList())
            rvProjectFacilities.adapter = adapter
        } else {
            setViewGone(clProjectFacilities)
            setViewGone(vProjectFacilitiesLine)
        }
    }
}
