/*
 * Shows a list of listings passed in through the launching intent and lets the user sort them,
 * filter them by price, type and category, search them by keyword, and share a listing or project
 * from a bottom sheet. The presenter holds the data; each sort, filter, search or reset replaces
 * the result adapter's rows with whatever the presenter returns. The activity shares state across
 * these paths: keyword, dataBeforeSearch, sortCategory and the panel flags. Searches are delayed
 * through handler and typingRunnable until typing pauses. Sharing happens in two steps:
 * onShareClick opens the sheet with its actions disabled, and onFinishGetShareData enables them
 * once share text is available.
 */
package com.torvolin.app.map.mapList

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvolin.R
import com.torvolin.adapter.SimpleCheckAdapter
import com.torvolin.adapter.SimpleMenuAdapter
import com.torvolin.app.map.mapList.adapter.MapListAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.SimpleMenuModel
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_map_list.*

class MapList : BaseActivity(), MapListController.View, MapListAdapter.MapListListener,
    SimpleMenuAdapter.SimpleMenuListener {
    // Set only by the sheet callback in onInitialize, so onShareClick and onFinishGetShareData
    // read the sheet's real state rather than changing it.
    internal var bottomSheetOpen = false
    private var filterShowing = false
    // Time in milliseconds of the last edit to the search box; typingRunnable compares it with the
    // current time so a search runs only after a pause of at least DELAY.
    internal var lastTypingTime = 0L
    private var sortShowing = false
    internal val DELAY by lazy { 1000L }
    // Result list; its rows are cleared and refilled wholesale by every sort, filter, search and
    // reset.
    private val mapListAdapter: GenericAdapter<ListingData> by lazy {
        GenericAdapter<ListingData>(
            MapListAdapter(
                this,
                this
            )
        )
    }
    private val sortAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(
            SimpleMenuAdapter(
                this,
                this
            )
        )
    }
    // The type and category check lists: the filter button reads their selected flags, and a reset
    // sets every flag back to true.
    private val typeAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(
            SimpleCheckAdapter(
                this
            )
        )
    }
    private val categoryAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(
            SimpleCheckAdapter(
                this
            )
        )
    }
    private val presenter: MapListController.Presenter by lazy {
        MapListPresenter(
            this
        )
    }
    // Lazy, so it first binds to clShare when onInitialize touches it, which is after
    // setContentView has inflated the layout.
    internal val shareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(clShare)
    }
    // Index of the chosen sort row; onSimpleMenuSelected stores the tapped position here, so it
    // follows the row order of presenter.makeSortData().
    private var sortCategory: Int = LISTING_TO_PROJECT
    internal val handler = Handler()
    // Latest search text; while it is non-blank, a back press resets the list instead of leaving.
    internal var keyword = ""
    /**
     * The rows shown before the current search began, so a shorter keyword searches them again.
     */
    private var dataBeforeSearch: MutableList<ListingData>? = null
    // The time check skips the search if a newer keystroke arrived. Example: a key at 0 ms and
    // another at 600 ms; the second edit removes the first post and reposts for 1600 ms, where
    // 1600 >= 600 + 1000 passes.
    internal val typingRunnable = Runnable {
        Log.d("running", "Typing Runnable")
        if (System.currentTimeMillis() >= lastTypingTime + DELAY) {
            searchFromData(keyword)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_list)
        onInitialize()
        onClick()
    }

    // Handled in priority order: open sort panel, then open filter panel, then an active search,
    // and only then normal back navigation.
    override fun onBackPressed() {
        when {
            sortShowing -> hideSort()
            filterShowing -> hideFilter()
            keyword.isNotBlank() -> renewData(true)
            else -> super.onBackPressed()
        }
    }

    // Marks only the tapped row as selected, then re-sorts the current rows without a reset, so
    // any applied filter or search result is kept.
    override fun onSimpleMenuSelected(position: Int) {
        sortAdapter.getAllData().forEach { it.selected = false }
        sortAdapter.getAllData()[position].selected = true
        sortAdapter.notifyDataSetChanged()
        sortCategory = position
        renewData()
        hideSort()
    }

    override fun setCategoryData(categories: List<SimpleMenuModel>) {
        categoryAdapter.addAll(categories.toMutableList())
    }

    // When the sheet is closed, it shows loading and disables both share actions until
    // onFinishGetShareData supplies the data; when the sheet is open, this closes it.
    override fun onShareClick() {
        if (!bottomSheetOpen) {
            layoutLoading.visibility = View.VISIBLE
            shareView.state = BottomSheetBehavior.STATE_EXPANDED
            tvShareImage.isEnabled = false
            tvShareLink.isEnabled = false
        } else {
            shareView.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    // Does nothing if the sheet was closed in the meantime. Listing data takes precedence over
    // project data, and a missing name or media becomes an empty string or list.
    override fun onFinishGetShareData(listing: ListingData?, project: ProjectData?) {
        if (bottomSheetOpen) {
            layoutLoading.visibility = View.GONE
            val shareText: String
            val name: String
            val media: List<MediaData>
            if (listing != null) {
                shareText = listing.getShareText(this)
                name = listing.productname ?: ""
                media = listing.media ?: emptyList()
            } else {
                shareText = project!!.shareText(this)
                name = project.projectname ?: ""
                media = project.media ?: emptyList()
            }
            // Rebound on every call so the click handlers capture this item's text, media and
            // name.
            tvShareLink.setOnClickListener { presenter.shareText(shareText) }
            tvShareImage.setOnClickListener { presenter.shareImage(media, shareText, name) }
            tvShareImage.isEnabled = true
            tvShareLink.isEnabled = true
        }
    }

    private fun onInitialize() {
        // Reformats a price field on every edit. It detaches itself before setText and reattaches
        // afterwards, so its own setText does not trigger it again; the cursor is then moved to
        // the end.
        fun priceWatcher(editText: EditText): TextWatcher {
            return object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val cleanString = clearCurrencyAndDot(editText.text.toString())
                    Log.d("price", cleanString)
                    editText.removeTextChangedListener(this)
                    if (cleanString.isNotBlank()) {
                        val formattedString = Utility.convertToPriceFormatCurrency(cleanString)
                        editText.setText(formattedString)
                        editText.setSelection(formattedString.length)
                    } else {
                        editText.setText("")
                    }
                    editText.addTextChangedListener(this)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }

        }

        // The local named intent shadows the activity property, but the right-hand side still
        // reads the activity's intent because a local is not in scope in its own initializer.
        // Without the "data" extra, the presenter receives no map data.
        val  intent: ArrayList<ListingData>? = intent.getParcelableArrayListExtra("data")
        if (intent != null) {
            presenter.setMapData(intent)
        }
        tvToolbarTitle.text = getString(R.string.map)

        // initiate result adapter
        rvResult.layoutManager = LinearLayoutManager(this)
        rvResult.adapter = mapListAdapter
        // The first rows are the presenter's display data unsorted; later resets sort them by
        // sortCategory.
        mapListAdapter.addAll(presenter.getDisplayData().toMutableList())

        // initiate sort adapter
        rvSort.layoutManager = LinearLayoutManager(this)
        rvSort.adapter = sortAdapter
        sortAdapter.addAll(presenter.makeSortData())

        // initiate search view
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                keyword = s.toString()
                lastTypingTime = System.currentTimeMillis()
                if (keyword.isNotBlank()) {
                    handler.postDelayed(typingRunnable, DELAY)
                } else {
                    renewData(reset = true, isFromTyping = true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handler.removeCallbacks(typingRunnable)
            }
        })

        // initiate min price and max price filter
        etMaxPrice.addTextChangedListener(priceWatcher(etMaxPrice))
        etMinPrice.addTextChangedListener(priceWatcher(etMinPrice))

        // initiate type and category filter
        rvTypeListing.layoutManager = GridLayoutManager(this, 2)
        rvTypeListing.adapter = typeAdapter
        typeAdapter.addAll(presenter.makeTypeData())
        rvCategory.layoutManager = GridLayoutManager(this, 2)
        rvCategory.adapter = categoryAdapter

        // initiate bottom sheet
        shareView.isHideable = true
        shareView.peekHeight = 0
        hideShareView()
        shareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // True only when fully expanded; dragging, settling and hidden states all count as
                // closed.
                bottomSheetOpen = newState == BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

    }

    private fun onClick() {
        ivToolbarBack.setOnClickListener { onBackPressed() }
        // Sort and filter panels are exclusive: opening either one hides the other first.
        ivSort.setOnClickListener {
            hideFilter()
            if (sortShowing) hideSort() else showSort()
        }
        ivFilter.setOnClickListener {
            hideSort()
            if (filterShowing) hideFilter() else showFilter()
        }
        // Replaces the rows with the presenter's filtered data. dataBeforeSearch is dropped so the
        // next search starts from the filtered rows.
        tvFilter.setOnClickListener {
            val filteredData =
                presenter.getFilterData(typeAdapter.getAllData(), categoryAdapter.getAllData(), filterParams())
            mapListAdapter.clearData()
            mapListAdapter.addAll(filteredData)
            dataBeforeSearch = null
            hideFilter()
        }
        tvCancel.setOnClickListener {
            renewData(reset = true)
            hideFilter()
        }
    }

    // With reset, it restores all display data sorted by sortCategory and clears the search,
    // prices and checks. Setting the search text re-enters here through the search watcher with
    // isFromTyping true, and that pass skips setText, so it stops after one extra pass. Without
    // reset, it re-sorts the current rows and the saved pre-search rows.
    internal fun renewData(reset: Boolean = false, isFromTyping: Boolean = false) {
        rvResult.scrollToPosition(0)
        if (reset) {
            handler.removeCallbacks(typingRunnable)
            keyword = ""
            dataBeforeSearch = null
            mapListAdapter.clearData()
            mapListAdapter.addAll(presenter.getSortedData(presenter.getDisplayData(), sortCategory))
            if (!isFromTyping) etSearch.setText("")
            typeAdapter.getAllData().map { it.selected = true }
            categoryAdapter.getAllData().map { it.selected = true }
            etMaxPrice.setText("")
            etMinPrice.setText("")
            typeAdapter.notifyDataSetChanged()
            categoryAdapter.notifyDataSetChanged()
            return
        }
        val sortData = presenter.getSortedData(mapListAdapter.getAllData().toMutableList(), sortCategory)
        dataBeforeSearch = dataBeforeSearch?.let { presenter.getSortedData(it, sortCategory) }
        mapListAdapter.clearData()
        mapListAdapter.addAll(sortData)
    }

    // The snapshot is taken on the first search and reused after that. Example: with 10 rows
    // shown, "ab" keeps 3; changing it to "a" searches the 10 again, not the 3.
    private fun searchFromData(keyword: String){
        // Searches the rows shown before the search began rather than the full data set, so a
        // search narrows whatever filter or sort is already applied.
        val shown = dataBeforeSearch ?: mapListAdapter.getAllData().toMutableList().also { dataBeforeSearch = it }
        val searchData = presenter.getSearchFromData(shown, keyword)
        mapListAdapter.clearData()
        mapListAdapter.addAll(searchData)
        rvResult.scrollToPosition(0)
    }

    // The flag guards make repeated calls no-ops, so an animation is never restarted on a panel
    // that is already in that state.
    private fun hideSort() {
        if (sortShowing) {
            ViewUtility.hideViewWithScaleAnimation(this, cvSort)
            sortShowing = false
        }
    }

    private fun showSort() {
        if (!sortShowing) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.scale_in_from_top)
            animation.duration = 300
            animation.interpolator = AccelerateInterpolator(2f)
            cvSort.startAnimation(animation)
            cvSort.visibility = View.VISIBLE
            sortShowing = true
        }
    }

    private fun showFilter() {
        if (!filterShowing) {
            val animation = ViewUtility.scaleInAnimation(this, 250, AccelerateInterpolator(3f))
            cvFilter.startAnimation(animation)
            cvFilter.visibility = View.VISIBLE
            filterShowing = true
        }
    }

    private fun hideFilter() {
        if (filterShowing) {
            ViewUtility.hideViewWithScaleAnimation(this, cvFilter)
            filterShowing = false
        }
    }

    internal fun hideShareView() {
        shareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // Strips the currency prefix, spaces and thousands dots, e.g. "Rp 1.500" becomes "1500".
    internal fun clearCurrencyAndDot(text: String): String {
        return text.replace("Rp", "").replace(" ", "").replace(".", "")
    }

    // A blank field gives 0, so an empty bound is passed to the filter as 0.
    private fun getPrice(editText: EditText): Long {
        val text = editText.text.toString()
        if (text.isBlank()) return 0
        val only = clearCurrencyAndDot(text)
        return only.toLong()
    }

    // Bundles both price bounds and the current sort index under the keys the presenter's filter
    // receives.
    private fun filterParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["maxPrice"] = getPrice(etMaxPrice)
        params["minPrice"] = getPrice(etMinPrice)
        params["sort"] = sortCategory
        return params
    }
}
