/*
 * Shows the available types of one project as a two-column grid. On creation it reads ProjectData
 * from the "data" extra, puts the project name in the toolbar, and fills a GenericAdapter backed
 * by ProjectTypeAdapter from the first non-empty list. Towers are checked first, then units, then
 * unit rooms. The back arrow goes through onBackPressed, which also finishes the activity.
 */
package com.torvolin.app.newProjectDetail.projectType

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.newProjectDetail.projectType.adapter.ProjectTypeAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.ProjectTowerData
import com.torvolin.model.api.ProjectUnitData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.GenericAdapter

class ProjectType : BaseActivity() {
    /**
     * The extra is read on first access, which comes after onCreate. A missing extra gives null,
     * which leaves the title empty and the grid with no items.
     */
    private val projectData: ProjectData? by lazy { intent.getParcelableExtra<ProjectData>("data") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_project_type)

        // Runs after setContentView so that the findViewById lookups find the layout's views.
        setProjectDetailType()
        initController()
    }

    private fun setProjectDetailType() {
        val projectName = this.projectData?.projectname
        this.findViewById<TextView>(R.id.tvToolbarProjectName).text = projectName

        val projectType: List<ProjectTowerData>? = this.projectData?.tower
        val projectType1: List<ProjectUnitData>? = this.projectData?.unit
        val projectType2: List<ProjectUnitData>? = this.projectData?.unit_room

        // Towers take precedence, then units, then unit rooms
        val adapter = if (!projectType.isNullOrEmpty()) {
            GenericAdapter<BaseRecyclerViewModel>(ProjectTypeAdapter(this)).apply {
                // The unchecked cast relies on the tower elements being BaseRecyclerViewModel.
                // Example: with no towers and three units, the next branch shows the three units.
                this.addAll(projectType as MutableList<BaseRecyclerViewModel>)
            }
        }

        else if (!projectType1.isNullOrEmpty()) {
            GenericAdapter<BaseRecyclerViewModel>(ProjectTypeAdapter(this)).apply {
                this.addAll(projectType1 as MutableList<BaseRecyclerViewModel>)
            }
        }

        else {
            GenericAdapter<BaseRecyclerViewModel>(ProjectTypeAdapter(this)).apply {
                // A null unit_room list leaves the adapter empty rather than failing.
                projectType2?.let { this.addAll(it as MutableList<BaseRecyclerViewModel>) }
            }
        }

        // GridLayoutManager with a span count of 2 places the cells in two columns.
        findViewById<RecyclerView>(R.id.rvAvailableType).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvAvailableType).adapter = adapter
    }

    private fun initController() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Calling finish after super makes the activity close even if the base class handles the
        // back press without finishing.
        finish()
    }
}
