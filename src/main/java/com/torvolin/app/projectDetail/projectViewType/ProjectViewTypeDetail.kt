package com.torvolin.app.projectDetail.projectViewType

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ProjectUnitData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.Utility
import java.text.NumberFormat
import java.util.Locale

class ProjectViewTypeDetail : BaseActivity() {
    private val typeData: ProjectUnitData? by lazy {
        intent.getParcelableExtra("data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_type_detail)
        initialize()

        // Wired after initialize, so the back button works even when initialize returns early
        // because no unit data was passed.
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initialize() {
        val data = typeData ?: return

        val media = data.media
        val isLandSizeNotEmpty = Utility.checkStringIsNotNull(data.landsize_x)
        // Both sides must pass Utility.checkStringIsNotNull, or the value is null and the
        // land-dimension rows are hidden. For example, landsize_x "10" and landsize_y "20" give
        // "10 m x 20 m".
        val landDimension = if (isLandSizeNotEmpty && Utility.checkStringIsNotNull(data.landsize_y)) {
            "${data.landsize_x} m x ${data.landsize_y} m"
        } else {
            null
        }
        // Uses the same rule as land: floorsize_x "6" and floorsize_y "12" give "6 m x 12 m", and
        // a missing side hides both building-dimension rows.
        val buildingDimension =
            if (Utility.checkStringIsNotNull(data.floorsize_x) && Utility.checkStringIsNotNull(data.floorsize_y)) {
                "${data.floorsize_x} m x ${data.floorsize_y} m"
            } else {
                null
            }
        // A null field is shown as "-", so these three rows always stay visible and never display
        // blank.
        val totalFloor = data.totalfloor ?: "-"
        val landArea = data.landwidth ?: "-"
        val buildingArea = data.buildwidth ?: "-"
        val bedroom = data.bedroom.toString()
        val bathroom = data.bathroom.toString()
        // Locale("IN") resolves to the Indonesian language code, which groups digits with dots, so
        // a price of 1500000 is shown as "Rp. 1.500.000".
        val price = "Rp. ${NumberFormat.getNumberInstance(Locale("IN")).format(data.price)}"
        val unitName = data.unitname
        // Only the first media entry becomes the cover image; a null or empty list leaves ivCover
        // as the layout defines it.
        if (!media.isNullOrEmpty()) {
            ImageUtility.setImage(
                this,
                media[0].media,
                findViewById(R.id.ivCover)
            )
        }


        // The label and its value are hidden or shown together. Visibility is set explicitly in
        // both branches so that no dimension row shows without its value.
        if (landDimension.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvLandDimensionLabel).setViewGone()
            findViewById<TextView>(R.id.tvLandDimension).setViewGone()
        } else {
            findViewById<TextView>(R.id.tvLandDimensionLabel).setViewVisible()
            findViewById<TextView>(R.id.tvLandDimension).setViewVisible()
            findViewById<TextView>(R.id.tvLandDimension).text = landDimension
        }

        if (buildingDimension.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvBuildingDimensionLabel).setViewGone()
            findViewById<TextView>(R.id.tvBuildingDimension).setViewGone()
        } else {
            findViewById<TextView>(R.id.tvBuildingDimensionLabel).setViewVisible()
            findViewById<TextView>(R.id.tvBuildingDimension).setViewVisible()
            findViewById<TextView>(R.id.tvBuildingDimension).text = buildingDimension
        }

        findViewById<TextView>(R.id.tvTotalFloor).text = totalFloor
        findViewById<TextView>(R.id.tvLandArea).text = landArea
        findViewById<TextView>(R.id.tvBuildingArea).text = buildingArea
        findViewById<TextView>(R.id.tvBedroom).text = bedroom
        findViewById<TextView>(R.id.tvBathroom).text = bathroom
        findViewById<TextView>(R.id.tvPrice).text = price

        findViewById<TextView>(R.id.tvToolbarTitle).text = unitName
    }
}
