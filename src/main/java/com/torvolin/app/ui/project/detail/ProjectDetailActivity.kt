/*
 * Shows one project's detail screen: it asks the view model for the project by the "projectId"
 * intent extra, and the view model answers through setData or onFailureGetData. setData fills the
 * media, tower and price-list adapters, then builds the info grid, the text fields, the map marker
 * and the fee text. The map and the data can arrive in either order, so both onMapReady and
 * setData lead to setupMap, which runs only once both are set. Four bottom-sheet dialogs are built
 * once in onCreate and chained: the tower list opens the unit list, the unit list opens one unit's
 * detail, and each close button steps back one level.
 */
package com.torvolin.app.ui.project.detail

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.torvolin.R
import com.torvolin.app.model.common.general.DialogModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectTowerCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectUnitCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.general.adapter.MediaAdapter
import com.torvolin.app.ui.general.decoration.SpacesItemDecoration
import com.torvolin.app.ui.project.detail.adapter.ProjectDetailBrocureAdapter
import com.torvolin.app.ui.project.detail.adapter.ProjectDetailInfoAdapter
import com.torvolin.app.ui.project.detail.adapter.ProjectDetailMenuAdapter
import com.torvolin.app.ui.project.detail.adapter.ProjectDetailTypeAdapter
import com.torvolin.app.ui.project.detail.adapter.ProjectDetailTypeMediaAdapter
import com.torvolin.app.ui.project.detail.model.ProjectDetailModel
import com.torvolin.extension.gone
import com.torvolin.extension.visible
import com.torvolin.utilities.Utility
import kotlinx.android.synthetic.main.activity_project_detail2.*
import java.util.Locale

class ProjectDetailActivity : BaseAppCompatActivity(), ProjectDetailInterface, OnMapReadyCallback,
    ProjectDetailTypeAdapter.OnClickListener, ProjectDetailMenuAdapter.OnClickListener,
    ProjectDetailBrocureAdapter.OnClickListener {

    /**
     * The view model gets this activity as its callback target, so results come back through the
     * ProjectDetailInterface methods setData and onFailureGetData.
     */
    private val viewModel: ProjectDetailViewModelInterface = ProjectDetailViewModel(
            this
        )
    private val mediaAdapter by lazy { MediaAdapter(this) }
    private val menuAdapter by lazy { ProjectDetailMenuAdapter(this, this) }
    private val infoAdapter by lazy { ProjectDetailInfoAdapter(this) }
    /**
     * A second info adapter, separate from infoAdapter, so the unit detail dialog's grid and the
     * main info grid keep their own lists.
     */
    private val unitDetailInfoAdapter by lazy { ProjectDetailInfoAdapter(this) }
    private val towerAdapter by lazy { ProjectDetailTypeAdapter<ProjectTowerCommonModel>(this, this) }
    private val unitAdapter by lazy { ProjectDetailTypeAdapter<ProjectUnitCommonModel>(this, this, true) }
    private val unitDetailAdapter by lazy { ProjectDetailTypeMediaAdapter(this) }
    /**
     * The dialogs are built in initDialog and later only hidden and shown, so the views and
     * adapters they hold are reused each time one opens; onDestroy dismisses them.
     */
    private val towerDialog by lazy { Dialog(this, R.style.CustomDialog) }
    private val unitDialog by lazy { Dialog(this, R.style.CustomDialog) }
    private val unitDetailDialog by lazy { Dialog(this, R.style.CustomDialog) }
    private val brocureDialog by lazy { Dialog(this, R.style.CustomDialog) }
    /**
     * Set only in onMapReady; setupMap and onMapReady check whether this and data are initialized,
     * because either may come first.
     */
    private lateinit var map: GoogleMap
    private lateinit var data: ProjectDetailCommonModel
    private val brocureAdapter: ProjectDetailBrocureAdapter by lazy { ProjectDetailBrocureAdapter(this) }
    /**
     * Counts the unit, tenure and build-width entries that initInfoRecycleView adds; the nearby
     * entry is not counted, and the info grid's span sizes depend on this value.
     */
    var info = 0
    /**
     * Set in setData; when true, House Type opens the unit list directly, and closing the unit
     * list does not reopen the tower list.
     */
    internal var isTowerNullOrEmpty = false

    /**
     * The dialogs are built before initRecyclerView and before any data arrives, so setData and
     * the click handlers can look up views inside them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail2)
        initController()
        initOnClick()
        initDialog()
        initRecyclerView()
    }

    override fun onDestroy() {
        towerDialog.dismiss()
        unitDialog.dismiss()
        unitDetailDialog.dismiss()
        brocureDialog.dismiss()
        super.onDestroy()
    }

    private fun initController() {
        println("masuk projectId ${intent.getIntExtra("projectId", 0)}")
        println("masuk position ${intent.getIntExtra("position", 0)}")
        val mapFragment = supportFragmentManager.findFragmentById(R.id.fMap) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // A missing extra falls back to id 0, which is still sent to the view model.
        viewModel.fetchProjectDetail(intent.getIntExtra("projectId", 0))
    }

    private fun initOnClick() {
        clGoToMap.setOnClickListener {
            // Taps before setData has run are ignored, since there are no coordinates yet.
            if (!::data.isInitialized) return@setOnClickListener
            val gmmIntentUri =
                Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?q=loc:%f,%f (%s)", data.lat, data.lng, data.projectName))
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            startActivity(mapIntent)
        }
    }

    /**
     * Each dialog gets no title, full width, a transparent window background and bottom gravity,
     * then its RecyclerView gets an adapter and its close button gets a handler.
     */
    private fun initDialog() {
        // building the dialogs
        towerDialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.view_dialog_project_detail_type)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )

            // the background becomes transparent
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            // it goes in the bottom screen
            window?.attributes?.gravity = Gravity.BOTTOM
            findViewById<RecyclerView>(R.id.rvUnit).apply {
                adapter = towerAdapter
            }
            findViewById<TextView>(R.id.tvClose).setOnClickListener {
                // hide keeps the dialog and its list, so it can be shown again without rebuilding.
                hide()
            }
        }
        unitDialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.view_dialog_project_detail_type)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )

            // the background becomes transparent
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            // it goes in the bottom screen
            window?.attributes?.gravity = Gravity.BOTTOM
            findViewById<RecyclerView>(R.id.rvUnit).apply {
                adapter = unitAdapter
            }
            // Closing the unit list goes back to the tower list, unless the project has no towers,
            // in which case it just closes.
            findViewById<TextView>(R.id.tvClose).setOnClickListener {
                hide()
                if (!isTowerNullOrEmpty)
                    towerDialog.show()
            }
        }
        unitDetailDialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.view_dialog_project_detail_type_detail)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )

            // the background becomes transparent
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            // it goes in the bottom screen
            window?.attributes?.gravity = Gravity.BOTTOM
            findViewById<RecyclerView>(R.id.rvMedia).apply {
                adapter = unitDetailAdapter
            }

            // The grid is six spans wide: positions 0 to 2 take 2 spans each (three per row) and
            // positions 3 and 4 take 3 each (two per row). This matches the five entries from
            // generateUnitDetail, three counts and then two size entries.
            val gridLayoutManager=GridLayoutManager(this@ProjectDetailActivity,6).apply {
                spanSizeLookup= object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if(position == 3 || position == 4){
                            3
                        }else{
                            2
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.rvUnitDetailInfo).apply {
                layoutManager=gridLayoutManager
            }

            findViewById<RecyclerView>(R.id.rvUnitDetailInfo).apply {
                adapter = unitDetailInfoAdapter
            }
            // Closing a unit's detail always returns to the unit list it was opened from.
            findViewById<TextView>(R.id.tvClose).setOnClickListener {
                hide()
                unitDialog.show()
            }
        }
        brocureDialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Holds the price list and the fee text view that setupbrocure fills.
            setContentView(R.layout.view_dialog_project_detail_siteplan)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )

            // the background becomes transparent
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            // it goes in the bottom screen
            window?.attributes?.gravity = Gravity.BOTTOM
            findViewById<RecyclerView>(R.id.rvPriceList).apply {
                adapter = brocureAdapter
            }
            findViewById<TextView>(R.id.tvClose).setOnClickListener {
                hide()
            }
        }
    }

    private fun initRecyclerView() {
        rvMedia.apply {
            adapter = mediaAdapter
        }
        val pagerSnapHelper = PagerSnapHelper()
        // Snapping makes the media list page one item at a time, like a carousel.
        pagerSnapHelper.attachToRecyclerView(rvMedia)

        rvDetailMenu.apply {
            adapter = menuAdapter
            addItemDecoration(SpacesItemDecoration(24))
        }
        // The menu is fixed at four entries; onMenuClick handles them by position, so reordering
        // getMenuData changes which action each entry triggers.
        menuAdapter.addNewData(getMenuData())
    }

    private fun getMenuData(): List<ProjectDetailModel> {
        // Order matters: position 1 opens the price-list dialog, position 2 the tower or unit
        // flow, and positions 0 and 3 reach only the else branch in onMenuClick.
        return mutableListOf(
                ProjectDetailModel(R.drawable.ic_comment, "Comment"),
                ProjectDetailModel(R.drawable.ic_price, "e-Brocure & Fee"),
                ProjectDetailModel(R.drawable.ic_house_type, "House Type"),
                ProjectDetailModel(R.drawable.ic_siteplan, "Siteplan")
        )
    }

    override fun onFailureGetData() {
        showDialog(DialogModel(R.string.message, R.string.sorry_server_error, R.drawable.ic_error_color, R.string.back, {}))
    }

    /**
     * Every null list is replaced by an empty one before it goes to an adapter. data must be
     * assigned before setupDetail, setupMap and setupbrocure, because they read the field.
     */
    override fun setData(data: ProjectDetailCommonModel) {
        Log.i("projectdetailactivity", data.unit.toString())
        this.data = data
        mediaAdapter.addNewData(data.media?.toMutableList() ?: arrayListOf())
        towerAdapter.addNewData(data.tower?.toMutableList() ?: arrayListOf())
        brocureAdapter.addNewData(data.priceList?.toMutableList() ?: arrayListOf())
        // A null tower list and an empty one are treated the same way.
        isTowerNullOrEmpty = data.tower == null || data.tower!!.isEmpty()
        setupDetail()
        setupMap()
        setupbrocure()
    }

    private fun setupbrocure() {
        // With no fee type, the fee text is left as the layout sets it.
        data.feeProjectType?.let { feeType ->
            brocureDialog.findViewById<TextView>(R.id.tvFeeValue).text = if (feeType == 1)
                // Type 1 treats the value as a fraction: "0.025" becomes 2.5, which toInt
                // truncates to 2 before the label text is added. A value that does not parse gives
                // an empty string. Any other type is shown as a currency amount.
                data.feeProjectValue?.toFloatOrNull()?.let { "${(it * 100).toInt()}% dari penjualan" } ?: ""
            else
                Utility.convertToPriceFormatCurrency(data.feeProjectValue)
        }
    }

    private fun setupDetail() {
        initInfoRecycleView()
        tvPrice.text = data.priceRange
        tvAddress.text = getString(R.string.project_detail_address, data.street, data.district)
        tvProjectId.text = getString(R.string.project_detail_id, data.projectId)
        tvProjectName.text = data.projectName
        tvDeveloper.text = getString(R.string.project_detail_developer, data.developer)
        tvLastestUpdate.text = data.updatedAt
        // The label is only made visible here and is never hidden again.
        if (data.isMou != null && data.isMou == 1)
            tvIsMou.visible()
        // The flag-taking overload of Html.fromHtml exists only from API 24 (N), so older devices
        // use the deprecated single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tvInfo.text = Html.fromHtml(data.info, Html.FROM_HTML_MODE_COMPACT)
        else
            @Suppress("DEPRECATION")
            tvInfo.text = Html.fromHtml(data.info)


    }

    /**
     * Builds up to four entries: unit count, tenure, build width and nearby places. Each is added
     * only when present and non-empty, and build width is also skipped when it is "0".
     */
    private fun initInfoRecycleView() {
        //declaring the init list
        var list = ArrayList<ProjectDetailModel>()


        //unit data
        if (data.totalUnit != null) {
            if (data.totalUnit != 0) {
                val unit =
                    "${data.totalUnit} Units"

                list.add(
                    ProjectDetailModel(R.drawable.ic_comment,
                        unit
                    )
                )
                // Only this entry and the two below raise info; the nearby entry added further
                // down does not.
                info++
            }
        }

        if (data.tenure != null) {
            if (data.tenure != "") {
                val tenure =
                    "${data.tenure}"
                list.add(
                    ProjectDetailModel(R.drawable.ic_price,
                        tenure
                    )
                )
                info++
            }
        }

        if (data.buildWidth != null) {
            if (data.buildWidth != "0") {
                if (data.buildWidth != "") {
                    val buildWidth =
                        "${data.buildWidth}m"
                    list.add(
                        ProjectDetailModel(R.drawable.ic_house_type,
                            buildWidth
                        )
                    )
                    info++
                }
            }
        }

        var siteplan = ""
        data.nearby?.let {
            if (it.isNotEmpty()) {
                for (i in it) {
                    // Each nearby place goes on its own line, so all of them share one grid cell.
                    siteplan += "$i\n"
                }
                list.add(ProjectDetailModel(R.drawable.ic_siteplan, siteplan))
            }

        }

        // With no entries at all, the info grid is hidden rather than left empty.
        if (list.isEmpty()) {
            rvDetailInfo.gone()
        } else {
            val gridLayoutManager=GridLayoutManager(this@ProjectDetailActivity,4).apply {
                spanSizeLookup= object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The grid is four spans wide. With info 2, positions 0 and 1 take 2 spans
                        // each and position 2 (the nearby entry, if any) fills a row. With info 3,
                        // positions 0, 1 and 2 take 1, 2 and 1 spans, so they share one row, and
                        // position 3 fills the next. For any other count, every entry takes a full
                        // row.
                        return when(info){
                            2->{
                                if(position==2){
                                    4
                                }else{
                                    2
                                }
                            }
                            3->{
                                when (position) {
                                    1 -> 2
                                    3 -> 4
                                    else -> 1
                                }
                            }
                            else->{
                                4
                            }
                        }
                    }
                }
            }
            rvDetailInfo.apply {
                layoutManager=gridLayoutManager
                adapter = infoAdapter
                addItemDecoration(SpacesItemDecoration(8))
            }
            infoAdapter.addNewData(list)
        }
    }


    private fun setupMap() {
        // setupMap is called from setData and from onMapReady; whichever comes first returns here
        // or is skipped, and the second one draws the marker.
        if (!::map.isInitialized) return
        // A missing coordinate falls back to 0.0, so the marker is still drawn at some position.
        val latLastKnow = LatLng(data.lat ?: 0.0, data.lng ?: 0.0)
        map.addMarker(
            MarkerOptions()
                .position(latLastKnow)
                .title(data.projectName)
                .icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap()))
        )
        // Zoom 18 is close to street level, centred on the marker.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLastKnow, 18f))
        map.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    /**
     * Runs when the map fragment is ready. It sets the default camera and turns off gestures, so
     * the map cannot be panned or zoomed.
     */
    override fun onMapReady(p0: GoogleMap?) {
        if (p0 != null) this.map = p0
        // default camera position before the project is loaded
        val defaultLoc = LatLng(0.7893, 113.9213)
        this.map.moveCamera(CameraUpdateFactory.newLatLng(defaultLoc))
        this.map.uiSettings.setAllGesturesEnabled(false)
        // If the project data came first, the marker is placed now instead of in setData.
        if (::data.isInitialized) setupMap()
    }

    /**
     * Renders the pin drawable at twice its intrinsic width and height, so the marker icon is
     * bigger than the drawable.
     */
    private fun changeDrawableToBitmap(): Bitmap {
        val vectorDrawable: Drawable? =
            ContextCompat.getDrawable(this, R.drawable.ic_pin)
        val bit = Bitmap.createBitmap(
            vectorDrawable!!.intrinsicWidth * 2,
            vectorDrawable.intrinsicHeight * 2, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bit)
        // Stretching the bounds to the full canvas scales the drawable to fill the doubled bitmap.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bit
    }

    override fun onMenuClick(position: Int) {
        when (position) {
            1 -> {
                brocureDialog.show()
            }
            2 -> {
                // Before setData runs there is no tower or unit data, so the House Type entry does
                // nothing.
                if (!::data.isInitialized) return
                if (isTowerNullOrEmpty) {
                    unitDialog.findViewById<TextView>(R.id.tvName).text = data.projectName
                    // The unit adapter is shared with onTowerClick, so it is cleared before each
                    // refill to avoid mixing another tower's units.
                    unitAdapter.clearAllData()
                    unitAdapter.addNewData(data.unit?.toMutableList() ?: arrayListOf())
                    unitDialog.show()
                } else {
                    towerDialog.findViewById<TextView>(R.id.tvName).text = data.projectName
                    // The tower adapter was filled in setData, so here only the title is set.
                    towerDialog.show()
                }
            }
            else -> {
                println("masuk pak budi")

            }
        }
    }

    /**
     * Builds exactly five entries, in the order the unit detail grid's span layout expects:
     * bedroom, bathroom and floor counts, then floor size and land size, each with its area in
     * square metres on a second line.
     */
    private fun generateUnitDetail(data: ProjectUnitCommonModel) : List<ProjectDetailModel> = mutableListOf(
        ProjectDetailModel(
            icon = R.drawable.ic_comment,
            desc = "${data.bedroom} K. Tidur"
        ),
        ProjectDetailModel(
            icon = R.drawable.ic_comment,
            desc = "${data.bathroom} K. Mandi"
        ),
        ProjectDetailModel(
            icon = R.drawable.ic_comment,
            desc = "${data.totalFloor} Lantai"
        ),
        ProjectDetailModel(
            icon = R.drawable.ic_comment,
            desc = "${data.floorSizeX}m x ${data.floorSizeY}m\n${data.buildWidth}m\u00B2"
        ),
        ProjectDetailModel(
            icon = R.drawable.ic_comment,
            desc = "${data.landSizeX}m x ${data.landSizeY}m\n${data.landWidth}m\u00B2"
        )
    )

    /**
     * Called by the tower adapter. It swaps the tower list for that tower's unit list, titled with
     * the tower's name.
     */
    override fun onTowerClick(towerName: String?, unit: List<ProjectUnitCommonModel>?) {
        unitDialog.findViewById<TextView>(R.id.tvName).text = towerName
        unitAdapter.clearAllData()
        unitAdapter.addNewData(unit?.toMutableList() ?: arrayListOf())
        towerDialog.hide()
        unitDialog.show()
    }

    /**
     * Called by the unit adapter. It fills the detail dialog's title, price, media and info grid
     * for one unit, then swaps it in for the unit list.
     */
    override fun onUnitClick(unit: ProjectUnitCommonModel) {
        unitDetailDialog.findViewById<TextView>(R.id.tvName).text = unit.unitName
        unitDetailDialog.findViewById<TextView>(R.id.tvUnitDetailPrice).text = unit.convertedPrice
        unitDetailAdapter.clearAllData()
        unitDetailAdapter.addNewData(unit.media?.toMutableList() ?: arrayListOf())
        // Cleared first, so each opened unit shows only its own five info entries.
        unitDetailInfoAdapter.clearAllData()
        unitDetailInfoAdapter.addNewData(generateUnitDetail(unit))
        unitDialog.hide()
        unitDetailDialog.show()
    }

    override fun onBrocureClick() {
        Log.d("brocure", "sedang di click, ${data.feeProjectType} || ${data.feeProjectValue}")
    }

}
