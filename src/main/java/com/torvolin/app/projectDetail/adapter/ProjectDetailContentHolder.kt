/*
 * Supplies the pages of the project detail content list. getItemViewType reads each item's
 * identifier, getViewHolder inflates the matching page holder, and bindToHolder lets each holder
 * fill itself from the shared projectData. Info also runs the report flow: it starts loading
 * report categories when created, opens the category dialog once they exist, and posts a report
 * for the chosen category. Progress is shown through views.loadingViewConfiguration. File lists
 * and type cards are nested lists, each given a fresh GenericAdapter on every bind. When a swipe
 * settles on a page, onLoadLastItem passes its index to the view.
 */
package com.torvolin.app.projectDetail.adapter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.listingDetail.ListingDetailController
import com.torvolin.app.projectDetail.ProjectDetailController
import com.torvolin.model.api.PriceListData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.ProjectTowerData
import com.torvolin.model.api.ProjectUnitData
import com.torvolin.model.api.ReportCategoryData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * One page per project detail menu entry (INFO, PRICE_AND_FEE, SELLING_POINT, TYPE), shown side by
 * side in the paged content list. Page n matches menu item n.
 */
class ProjectDetailContentHolder(val activity: Activity, val projectData: ProjectData, val views: ProjectDetailController.View) : ItemAdapterListener {

    override fun getContext(): Context = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return when (viewType) {
            ProjectDetailController.INFO -> Info(inflater.inflate(R.layout.rv_item_project_detail_content_info, parent, false))
            ProjectDetailController.PRICE_AND_FEE -> PriceAndFee(inflater.inflate(R.layout.rv_item_project_detail_content_price, parent, false))
            ProjectDetailController.SELLING_POINT -> SellingPoint(inflater.inflate(R.layout.rv_item_project_detail_content_selling_point, parent, false))
            else -> Type(inflater.inflate(R.layout.rv_item_project_detail_content_type, parent, false))
        }
    }

    /**
     * An item with no identifier becomes an INFO page, and getViewHolder sends any unknown type to
     * Type.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = (data as BaseRecyclerViewModel).identifier ?: ProjectDetailController.INFO

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // The item data is not used; every page reads projectData directly.
        when (holder) {
            is Info -> holder.bind()
            is PriceAndFee -> holder.bind()
            is SellingPoint -> holder.bind()
            is Type -> holder.bind()
        }
    }

    override fun onLoadMore() {}

    /**
     * A swipe that settles on another page selects its menu item.
     */
    override fun onLoadLastItem(position: Int) {
        // Negative positions are ignored.
        if (position >= 0) views.onProjectMenuClicked(position)
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    private fun fileAdapter(recyclerView: RecyclerView, listener: ItemAdapterListener, data: List<PriceListData>?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Null data becomes an empty list; a new adapter is created on each call, so rebinding
        // replaces the earlier one.
        recyclerView.adapter = GenericAdapter<PriceListData>(listener).apply { addAll(data ?: emptyList()) }
    }

    private fun setText(textView: TextView, label: View?, value: String?) {
        // The label follows the value's visibility, so a missing value hides both; a null label
        // leaves only the value toggled.
        val visibility = if (Utility.checkStringIsNotNull(value)) View.VISIBLE else View.GONE
        textView.text = value
        textView.visibility = visibility
        label?.visibility = visibility
    }

    /**
     * Null or empty lists give null rather than an empty string; ["Pool", "Gym"] becomes "•
     * Pool\n• Gym".
     */
    private fun bulletList(list: List<String>?): String? = list?.takeIf { it.isNotEmpty() }?.joinToString("\n") { "• $it" }

    inner class Info(view: View) : RecyclerView.ViewHolder(view), ListingDetailController.AdapterEvent {
        val holder = this@ProjectDetailContentHolder
        /**
         * Whether the category list in the open dialog is expanded; reset to false each time the
         * dialog is built.
         */
        var categoryOpen = false
        /**
         * Marks a report tap that is waiting for the categories to load.
         */
        var reportPressed = false
        /**
         * Built on first use by InfoCategoryAdapterFactory with this holder, and shared by every
         * report dialog this holder opens.
         */
        val categoryAdapter: GenericAdapter<ReportCategoryData> by lazy(InfoCategoryAdapterFactory(this))
        /**
         * The current category load, kept so a report tap does not start a second load while one
         * is still active.
         */
        private var categoryJob: Job? = null
        private var reportDialog: AlertDialog? = null
        private val tvInfo: TextView = view.findViewById(R.id.tvInfo)
        private val tvDeveloper: TextView = view.findViewById(R.id.tvDeveloper)
        private val tvTenure: TextView = view.findViewById(R.id.tvTenure)
        private val tvTotalUnit: TextView = view.findViewById(R.id.tvTotalUnit)
        private val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        private val tvFacility: TextView = view.findViewById(R.id.tvFacility)
        private val tvNearby: TextView = view.findViewById(R.id.tvNearby)
        private val tvSiteplan: TextView = view.findViewById(R.id.tvSiteplan)
        private val tvEDownloadLabel: TextView = view.findViewById(R.id.tvEDownloadLabel)
        private val rvEDownload: RecyclerView = view.findViewById(R.id.rvEDownload)

        /**
         * Category loading starts when the holder is created rather than at bind, so it begins
         * once per holder instead of on every rebind.
         */
        init {
            view.findViewById<View>(R.id.tvMap).setOnClickListener(InfoMapClickListener(this))
            tvSiteplan.setOnClickListener(InfoSiteplanClickListener(this))
            view.findViewById<View>(R.id.tvReport).setOnClickListener { onReportClicked() }
            loadCategory()
        }

        fun bind() {
            val info = projectData.info
            // Uses Html.fromHtml with FROM_HTML_MODE_LEGACY on API 24 and up and the one-argument
            // form below that; a null info clears the text.
            tvInfo.text = when {
                info == null -> null
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY)
                else -> @Suppress("DEPRECATION") Html.fromHtml(info)
            }
            setText(tvDeveloper, itemView.findViewById(R.id.tvDeveloperLabel), projectData.developer)
            setText(tvTenure, itemView.findViewById(R.id.tvTenureLabel), projectData.tenure)
            setText(tvTotalUnit, itemView.findViewById(R.id.tvTotalUnitLabel),
                projectData.total_unit?.takeIf { Utility.checkIntIsNotNullOrZero(it) }?.let { "$it Unit" })
            // The address is always assigned and never hidden, unlike the fields around it.
            tvAddress.text = projectData.displayedAddress
            setText(tvFacility, itemView.findViewById(R.id.tvFacilityLabel), bulletList(projectData.facility))
            setText(tvNearby, itemView.findViewById(R.id.tvNearbyLabel), bulletList(projectData.nearby))
            // The site plan link shows only when siteplan has a value; its click listener was
            // attached in init.
            tvSiteplan.visibility = if (projectData.siteplan.isNullOrEmpty()) View.GONE else View.VISIBLE
            val pricelist = projectData.pricelist
            tvEDownloadLabel.visibility = if (pricelist.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Info lists the pricelist files through ProjectDetailEDownloadHolderItem, while
            // PriceAndFee lists the same pricelist through PriceListAdapter.
            fileAdapter(rvEDownload, ProjectDetailEDownloadHolderItem(activity), pricelist)
        }

        private fun loadCategory() {
            // Each call makes a new main-thread scope; the job is kept only to tell whether a load
            // is still running.
            categoryJob = CoroutineScope(Dispatchers.Main).launch { loadReportCategory() }
        }

        /**
         * Until the categories have arrived the tap only shows the loading view; loadReportCategory
         * opens the dialog once they come in.
         */
        private fun onReportClicked() {
            // A non-zero item count means the categories have already loaded.
            if (categoryAdapter.itemCount > 0) {
                showReportDialog()
            } else {
                reportPressed = true
                views.loadingViewConfiguration(View.VISIBLE)
                // A new load starts only when none is active, e.g. after an earlier load ended
                // without filling the adapter.
                if (categoryJob?.isActive != true) loadCategory()
            }
        }

        fun showReportDialog() {
            // showDialog may return null, in which case reportDialog is null and none of the setup
            // below runs.
            reportDialog = ViewUtility.showDialog(activity, R.layout.view_dialog_report_project)?.also { dialog ->
                val rvCategory: RecyclerView? = dialog.findViewById(R.id.rvCategory)
                rvCategory?.layoutManager = LinearLayoutManager(activity)
                rvCategory?.adapter = categoryAdapter
                // The category list starts collapsed and categoryOpen is reset to match, whatever
                // state an earlier dialog left behind.
                rvCategory?.visibility = View.GONE
                categoryOpen = false
                // The click listener receives this holder and the possibly null rvCategory.
                dialog.findViewById<View>(R.id.tvChooseCategory)?.setOnClickListener(InfoReportDialogClickListener(this, rvCategory))
            }
        }

        override fun onSelectedCategory(reportModel: ReportCategoryData) {
            // The dialog closes before the post, so only the loading view remains on screen.
            reportDialog?.dismiss()
            views.loadingViewConfiguration(View.VISIBLE)
            // Missing ids are sent as 0.
            val params = hashMapOf<String, Any>(
                "project_id" to (projectData.project_id ?: 0),
                "category_id" to (reportModel.category_id ?: 0)
            )
            // The post runs in its own main-thread scope and is not tracked by categoryJob.
            CoroutineScope(Dispatchers.Main).launch { postReportListing(params) }
        }
    }

    inner class PriceAndFee(view: View) : RecyclerView.ViewHolder(view) {
        private val tvPriceRange: TextView = view.findViewById(R.id.tvPriceRange)
        private val tvFee: TextView = view.findViewById(R.id.tvFee)
        private val tvPriceListLabel: TextView = view.findViewById(R.id.tvPriceListLabel)
        private val rvPriceList: RecyclerView = view.findViewById(R.id.rvPriceList)

        fun bind() {
            setText(tvPriceRange, itemView.findViewById(R.id.tvPriceRangeLabel), projectData.price_range)
            // Type 1 is a share of the sale ("0.03" shows "3% dari penjualan"); otherwise a fixed amount.
            val fee = projectData.fee_project_value?.let { value ->
                if (projectData.fee_project_type == 1) value.toFloatOrNull()?.let { activity.getString(R.string.project_fee_percent, (it * 100).roundToInt()) }
                else Utility.convertToPriceFormatCurrency(value)
            }
            // A type-1 value that does not parse as a number and a null fee_project_value both
            // give a null fee for setText.
            setText(tvFee, itemView.findViewById(R.id.tvFeeLabel), fee)
            // The price list label hides when pricelist is null or empty, while the list below is
            // still rebuilt, empty.
            tvPriceListLabel.visibility = if (projectData.pricelist.isNullOrEmpty()) View.GONE else View.VISIBLE
            fileAdapter(rvPriceList, PriceListAdapter(activity), projectData.pricelist)
        }
    }

    inner class SellingPoint(view: View) : RecyclerView.ViewHolder(view) {
        private val llSellingPoint: LinearLayout = view.findViewById(R.id.llSellingPoint)
        private val tvEmpty: TextView = view.findViewById(R.id.tvEmpty)

        fun bind() {
            // Rows are rebuilt from scratch on each bind, so rebinding does not duplicate them.
            llSellingPoint.removeAllViews()
            // A null selling_point counts as empty and shows the empty text.
            val list = projectData.selling_point.orEmpty()
            tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            for (point in list) {
                val row = LayoutInflater.from(activity).inflate(R.layout.rv_item_project_detail_selling_point, llSellingPoint, false)
                val ivCover: ImageView = row.findViewById(R.id.ivCover)
                // The medium cover is preferred; with neither cover the image view is hidden.
                val cover = point.cover_medium ?: point.cover
                if (cover != null) ImageUtility.setImage(activity, cover, ivCover) else ivCover.visibility = View.GONE
                row.findViewById<TextView>(R.id.tvTitle).text = point.title
                row.findViewById<TextView>(R.id.tvDescription).text = point.description
                llSellingPoint.addView(row)
            }
        }
    }

    /**
     * Towers open ProjectViewType; a project without towers lists its unit types, which open
     * ProjectViewTypeDetail.
     */
    inner class Type(view: View) : RecyclerView.ViewHolder(view) {
        private val rvType: RecyclerView = view.findViewById(R.id.rvType)
        private val tvEmpty: TextView = view.findViewById(R.id.tvEmpty)

        fun bind() {
            // Cards are laid out in two columns.
            rvType.layoutManager = GridLayoutManager(activity, 2)
            val towers = projectData.tower.orEmpty()
            val units = projectData.unit.orEmpty()
            // Towers take precedence whenever any exist; units are listed only when there are no
            // towers, even if units are present too.
            rvType.adapter = if (towers.isNotEmpty()) {
                GenericAdapter<ProjectTowerData>(ProjectDetailTypeHolderItem(activity, ProjectDetailController.TOWER_CLUSTER, projectData)).apply { addAll(towers) }
            } else {
                // Without towers, unit cards use the TYPE mode and are not given projectData.
                GenericAdapter<ProjectUnitData>(ProjectDetailTypeHolderItem(activity, ProjectDetailController.TYPE)).apply { addAll(units) }
            }
            // The empty text shows only when both lists are empty; an empty units adapter still
            // replaces any earlier one.
            tvEmpty.visibility = if (towers.isEmpty() && units.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
