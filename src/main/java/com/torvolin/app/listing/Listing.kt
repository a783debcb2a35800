/*
 * Shows a paged list of property listings with a search box, quick filters and filter results,
 * driven through ListingPresenter. The presenter reads getViewType and answers through
 * addListingDataToAdapter, showNoDataLayout and showLayout. listingType is fixed at launch, while
 * viewType and filtered track the current mode. resetListing restores both, and onBackPressed
 * resets first whenever either differs from the launch state. Every fresh load clears the
 * GenericAdapter and rewinds pagination before asking the presenter again. Favourite changes made
 * here or in a detail screen (request 102) set favoriteChanged, which is broadcast on destroy.
 */
package com.torvolin.app.listing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.R
import com.torvolin.app.listing.adapter.ListingAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ParamData
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.utilities.recyclerView.QuickFilterAdapter
import kotlinx.android.synthetic.main.activity_listing.*

/**
 * Older listing screen. "listingType" (Account menu) or "intentType" (property category) picks the
 * mode: "1" sale, "2" rent, "favorite_listing", "last_seen_listing"; anything else lists everything.
 */
class Listing : BaseActivity(), ListingController.View, ListingAdapter.ListingAdapterListener,
    QuickFilterAdapter.QuickFilterListener {

    // Falls back from listingType to intentType and then to an empty string, so a screen started
    // with neither extra lists everything.
    private val listingType: String by lazy { intent.getStringExtra("listingType") ?: intent.getStringExtra("intentType") ?: "" }
    /**
     * The mode the presenter reads; the last-seen quick filter switches it until back is pressed.
     */
    private var viewType = ""
    // True after a search, a filter result or a quick menu choice; while it is true, back resets
    // the list instead of closing the screen.
    private var filtered = false
    // Set whenever a favourite flips here or comes back changed from a detail screen; read only in
    // onDestroy.
    private var favoriteChanged = false
    // Kept so the call can still go ahead after the CALL_PHONE permission dialog returns.
    private var tempPhoneNumber = ""
    private val presenter: ListingController.Presenter by lazy { ListingPresenter(this, this) }
    // A non-numeric listingType maps to 0 for the adapter; e.g. "favorite_listing" gives 0 and "2"
    // gives 2.
    private val listingAdapter by lazy { ListingAdapter(this, listingType.toIntOrNull() ?: 0, this, this) }
    /**
     * Lazy because GenericAdapter reads the layout manager of rvListing when it is built.
     */
    private val adapter: GenericAdapter<ListingData> by lazy { GenericAdapter(listingAdapter, rvListing) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing)
        // viewType starts equal to listingType; every later comparison of the two tells whether
        // the screen has left its launch mode.
        viewType = listingType
        initView()
        showLoading()
        // Only sale ("1") and rent ("2") require a province; saved lists and the full list load
        // straight away.
        if ((viewType == "1" || viewType == "2") && presenter.getProvince().isNullOrBlank()) {
            // No area chosen yet: the list loads when the area screen returns (request code 4).
            presenter.intentToPreferredLocation()
        } else {
            @Suppress("UNCHECKED_CAST")
            presenter.filterListing(intent.getSerializableExtra("params") as HashMap<String, Any>? ?: HashMap())
        }
    }

    private fun initView() {
        rvListing.layoutManager = LinearLayoutManager(this)
        rvListing.adapter = adapter
        adapter.setListingHaveVideo()
        (rvListing.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        setToolbar()

        ivToolbarBack.setOnClickListener { onBackPressed() }
        ivFilterList.setOnClickListener { presenter.goToFilterListing() }
        tvButton.setOnClickListener { resetListing() }
        // Pull-to-refresh leaves viewType and filtered as they are; it only empties the rows and
        // rewinds paging before reloading.
        swipeRefresh.setOnRefreshListener {
            adapter.clearData()
            presenter.resetPagination()
            presenter.getListing()
        }
        // filtered is set before the search starts, so the next back press clears the keyword
        // rather than closing the screen.
        etSearchListing.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                etSearchListing.clearFocus()
                filtered = true
                clearAndLoad()
                presenter.searchListing(etSearchListing.text.toString())
            }
            // Returning false lets the system go on handling the editor action as well.
            false
        }
    }

    /**
     * Favourite and last-seen lists ignore search and filter, so both are hidden there.
     */
    private fun setToolbar() {
        val isSavedList = viewType == "favorite_listing" || viewType == "last_seen_listing"
        // The title follows viewType, not listingType, so the last-seen chip retitles the screen.
        tvToolbarTitle.text = getString(when (viewType) {
            "favorite_listing" -> R.string.favorite_listing
            "last_seen_listing" -> R.string.last_seen
            "1" -> R.string.sale
            "2" -> R.string.rentt
            else -> R.string.listing
        })
        ivFilterList.visibility = if (isSavedList) View.GONE else View.VISIBLE
        clSearchMain.visibility = if (isSavedList) View.GONE else View.VISIBLE
    }

    // Shared preparation for a new kind of load; it does not call the presenter, so each caller
    // issues its own load afterwards.
    private fun clearAndLoad() {
        showLoading()
        adapter.clearData()
        presenter.resetPagination()
    }

    /**
     * Back to the mode the screen was opened with, without keyword, quick menu or filter.
     */
    private fun resetListing() {
        viewType = listingType
        filtered = false
        etSearchListing.setText("")
        setToolbar()
        showLoading()
        adapter.clearData()
        // resetPagination(true) is used here and in quick menu selection, the paths that drop the
        // current criteria; search, filter and refresh call it without an argument.
        presenter.resetPagination(true)
        presenter.getListing()
    }

    override fun getViewType(): String = viewType

    // Switches to the list layout before appending, so the first page replaces the loading or
    // no-data view and later pages add to what is already there.
    override fun addListingDataToAdapter(data: List<ListingData>) {
        showLayout("main")
        adapter.addAll(data)
    }

    override fun showNoDataLayout() {
        showLayout("no_data")
    }

    // Refreshing stops in every case; any type other than "loading" and "no_data", such as "main",
    // shows the list.
    override fun showLayout(type: String) {
        swipeRefresh.isRefreshing = false
        when (type) {
            "loading" -> showLoading()
            "no_data" -> {
                setViewGone(layoutLoading)
                setViewGone(rvListing)
                setNoDataText()
                setViewVisible(clNoData)
            }
            else -> {
                setViewGone(layoutLoading)
                setViewGone(clNoData)
                setViewVisible(rvListing)
            }
        }
    }

    private fun setNoDataText() {
        val isSavedList = viewType == "favorite_listing" || viewType == "last_seen_listing"
        // Saved lists show the smile image and the "sorry" title; searches show the sad image and
        // the search-empty title.
        ivImage.setImageResource(if (isSavedList) R.drawable.ic_smile else R.drawable.ic_sad)
        tvTitle.text = getString(if (isSavedList) R.string.sorry_desc else R.string.listing_search_empty)
        tvReason.text = when (viewType) {
            "favorite_listing" -> getString(R.string.listing_favorite_empty) + " \n " + getString(R.string.listing_favorite_guide)
            "last_seen_listing" -> getString(R.string.last_seen_empty)
            else -> getString(R.string.listing_search_guide)
        }
        tvButton.text = getString(R.string.i_want_to_try_again)
        // From a saved list reached by the last-seen chip the button leads back to the listing.
        tvButton.visibility = if (isSavedList && viewType == listingType) View.GONE else View.VISIBLE
    }

    private fun showLoading() {
        setViewGone(clNoData)
        setViewVisible(layoutLoading)
    }

    // Asks the presenter for more rows under the current viewType and whatever pagination it
    // holds.
    override fun onLoadData() {
        presenter.getListing()
    }

    /**
     * The adapter has already flipped is_favorite on the row before calling this.
     */
    override fun favoriteOnClick(position: Int, listingId: Int) {
        favoriteChanged = true
        presenter.postUpdateFavoriteListing(position, listingId)
        // rowAt already reflects the flipped flag, so 1 means the listing was just added and shows
        // the success toast; anything else shows the removal toast.
        val isFavorite = rowAt(position)?.is_favorite == 1
        showToast(getString(if (isFavorite) R.string.success_favorite else R.string.delete_favorite))
    }

    /**
     * Header, loading and retry rows are skipped; only listing rows keep their visible percentage.
     */
    override fun onRecyclerViewCalculated(position: Int, percentage: Int) {
        rowAt(position)?.let {
            // The row object is changed in place, then handed back to updateData so that position
            // is redrawn.
            it.viewPercentage = percentage
            adapter.updateData(position, it)
        }
    }

    // Returns null for positions out of range, for rows that are not ListingData, and for rows
    // whose listing_id is null or not positive. For example, position -1 from a missing extra
    // gives null.
    private fun rowAt(position: Int): ListingData? =
        ((adapter.getAllData() as List<*>).getOrNull(position) as? ListingData)?.takeIf { (it.listing_id ?: 0) > 0 }

    override fun intentToContact(phoneNumber: String) {
        tempPhoneNumber = phoneNumber
        // If the check returns true, the call starts at once; otherwise the permission result
        // arrives in onRequestPermissionsResult, which uses tempPhoneNumber.
        if (PermissionUtility.checkAndRequestPermission(this, listOf(Manifest.permission.CALL_PHONE))) {
            presenter.intentToContact(tempPhoneNumber)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] is read because the request asks for CALL_PHONE alone; an empty
        // array leaves the call unplaced.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && tempPhoneNumber.isNotEmpty()) {
            presenter.intentToContact(tempPhoneNumber)
        }
    }

    /**
     * An area chip was closed; SelectedAreaAdapter has already removed it from the session.
     */
    override fun onChangeLocation() {
        // listingAdapter.reset runs before resetListing clears the rows and reloads with the new
        // area.
        listingAdapter.reset()
        resetListing()
    }

    override fun onQuickFilterSelected(type: String, params: List<ParamData>?) {
        // Last-seen is a mode switch: viewType changes, so back returns to listingType, while
        // filtered stays as it was.
        if (type == "last_seen_listing") {
            viewType = type
            setToolbar()
            clearAndLoad()
            presenter.getListing()
        } else params?.let {
            // Null params (tabs without a filter) leave the list as it is.
            filtered = true
            // The chip's type string itself becomes the title, unlike the resource titles
            // setToolbar picks.
            tvToolbarTitle.text = type
            // Clears the keyword so that only the quick menu params drive the next load.
            etSearchListing.setText("")
            showLoading()
            adapter.clearData()
            presenter.resetPagination(true)
            presenter.onQuickMenuSelected(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Preferred location saves the area in the session itself; a cancel loads with what is there.
            4 -> onChangeLocation()
            // Without RESULT_OK, without data, or without a filter_parameter extra, the list stays
            // as it is.
            101 -> if (resultCode == Activity.RESULT_OK && data != null) {
                @Suppress("UNCHECKED_CAST")
                val params = data.getSerializableExtra("filter_parameter") as HashMap<String, Any>? ?: return
                filtered = true
                clearAndLoad()
                presenter.filterListing(params)
            }
            102 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Defaults to -1 when the extra is missing, which rowAt turns into null, so
                // nothing is updated.
                val position = data.getIntExtra("position", -1)
                rowAt(position)?.let {
                    // Defaults to the row's current flag, so a result without isFavourite changes
                    // nothing and leaves favoriteChanged alone.
                    val isFavourite = data.getIntExtra("isFavourite", it.is_favorite ?: 0)
                    if (isFavourite != it.is_favorite) favoriteChanged = true
                    it.is_favorite = isFavourite
                    adapter.updateData(position, it)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Example: opened as sale ("1") and then searched, filtered is true, so the first back
        // press resets the list. The second back press, with viewType "1" and filtered false,
        // closes the screen.
        if (viewType != listingType || filtered) resetListing() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The favourites tab reloads on this broadcast.
        if (favoriteChanged) LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("favoriteChange"))
        super.onDestroy()
    }
}
