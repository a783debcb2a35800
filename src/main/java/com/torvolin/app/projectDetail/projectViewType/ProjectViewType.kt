/*
 * Shows the units of one tower of a project as a two-column grid, with the project name, tower
 * name, unit total and price range above it. The project comes from the launching intent's "data"
 * extra, and the tower index comes from its "position" extra, which defaults to 0. Both are read
 * lazily on first use. onCreate inflates the layout, fills the header and grid, then wires the
 * back button.
 */
package com.torvolin.app.projectDetail.projectViewType

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.projectDetail.ProjectDetailController
import com.torvolin.app.projectDetail.adapter.ProjectDetailTypeHolderItem
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.ProjectUnitData
import com.torvolin.utilities.recyclerView.GenericAdapter

class ProjectViewType : BaseActivity() {
    /**
     * Null when the intent carries no "data" parcelable, in which case initialize fills nothing.
     */
    private val projectData: ProjectData? by lazy {
        intent.getParcelableExtra("data")
    }
    /**
     * Index into projectData.tower; for example, position 1 selects the second tower, and its
     * units fill the grid.
     */
    private val selectedTower: Int by lazy {
        intent.getIntExtra("position", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_type)
        initialize()
        onClick()
    }

    private fun initialize() {
        // Returning early leaves both the header and the grid empty, but onClick still runs, so
        // back navigation keeps working.
        if (projectData == null) return
        setInformation()
        val adapter = GenericAdapter<ProjectUnitData>(
            ProjectDetailTypeHolderItem(
                this,
                ProjectDetailController.TYPE
            )
        )
        findViewById<RecyclerView>(R.id.rvType).apply {
            // A span count of 2 places units in pairs, so five units take three rows and the last
            // row has one cell.
            layoutManager = GridLayoutManager(this@ProjectViewType, 2)
            this.adapter = adapter
        }
        // Filled after the adapter is attached. The tower list and the selected tower's unit list
        // must be present here, because the non-null assertions and the cast give no fallback.
        adapter.addAll(projectData!!.tower!![selectedTower].unit as MutableList<ProjectUnitData>)
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setInformation() {
        val projectName = projectData?.projectname
        // Assumes tower is non-null and holds selectedTower as an index; the same lookup is
        // repeated in initialize.
        val selectedTowerData =  projectData?.tower!![selectedTower]
        val towerName = selectedTowerData.name
        val totalUnit = selectedTowerData.total_unit

        val priceRange = selectedTowerData.price_range
        findViewById<TextView>(R.id.tvProjectName).text = projectName
        findViewById<TextView>(R.id.tVProjectTowerOrCluster).text = towerName
        findViewById<TextView>(R.id.tvTotalUnit).text = totalUnit
        findViewById<TextView>(R.id.tvProjectPriceRange).text = priceRange

        findViewById<TextView>(R.id.tvToolbarTitle).text = towerName
    }
}
