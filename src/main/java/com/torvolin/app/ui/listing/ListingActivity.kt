/*
 * Shows a paged list of listings in a RecyclerView and drives a ListingViewModel, redrawing only
 * from the LiveData in its ListingState. onCreate wires the views and registers the observers,
 * then checkLocation either loads the first page or opens the location screen. The location and
 * filter screens report back through onActivityResult. Search, quick filters, swipe refresh,
 * load-more and back presses each call a view-model method that changes the page, filters or
 * keyword. Results return through three observers: one adds rows, one clears the adapter and one
 * adds a retry row.
 */
package com.torvolin.app.ui.listing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.appevents.AppEventsLogger
import com.torvolin.R
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.commonAdapter.LocationSelectedAdapter
import com.torvolin.app.ui.commonAdapter.QuickFilterAdapter
import com.torvolin.app.ui.listing.adapter.ListingAdapter
import com.torvolin.app.ui.listing.listingFilter.ListingFilterActivity
import com.torvolin.app.ui.preferredLocation.PreferredLocationActivity
import com.torvolin.extension.Color
import com.torvolin.extension.applyAnimation
import com.torvolin.extension.gone
import com.torvolin.extension.setColorFilter
import com.torvolin.extension.visible
import com.torvolin.utilities.SessionManager
import java.io.Serializable

class ListingActivity : BaseAppCompatActivity(), ListingAdapter.ListingAdapterListener,
    QuickFilterAdapter.QuickFilterListener, LocationSelectedAdapter.LocationSelectedApterListener {

    /**
     * onActivityResult uses these request codes to tell which of the two launched screens is
     * reporting back.
     */
    private val LOCATION_REQUEST_CODE = 1
    private val FILTER_REQUEST_CODE = 2
    /**
     * The adapter is lazy because it needs the RecyclerView, which exists only after
     * setContentView; initRecyclerView is its first use.
     */
    private val listingAdapter by lazy {
        ListingAdapter(
            findViewById(R.id.rvListing),
            this,
            this,
            this
        )
    }
    /**
     * The view model is created directly, so its page, filters and keyword last only as long as
     * this activity instance.
     */
    private val viewModel: ListingViewModelInterface = ListingViewModel()

    //초기화
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_new)
        // A missing extra defaults to "1", which is sent as listingfor in every request unless a
        // filter supplies its own value.
        viewModel.setListingType(intent.getStringExtra("listingType") ?: "1")
        initIcon()
        initRecyclerView()
        initOnClick()
        initSearchListener()
        initObserverListener()
        // With no saved location nothing is fetched here; the first page loads only after the
        // location screen returns RESULT_OK.
        checkLocation()
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.listing)
        sendFacebookAnalytic()

        this.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refreshListing sets page to 0 and fetches, so the request asks for page 1, and
                // on success resetAdapter clears the old rows before the new ones are added.
                this@ListingActivity.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
                this@ListingActivity.resetPage()
                this@ListingActivity.viewModel.refreshListing()

            }
        })
    }

    //load more
    override fun onLoadMore() {
        // Each call asks for the next page. A failed page rolls the counter back, so a retry asks
        // for the same page again.
        viewModel.fetchListing()
    }

    //quick filter click
    //quick filter 클릭
    override fun onItemClick(quickFilter: QuickFilterCommonModel) {
        findViewById<ConstraintLayout>(R.id.clParent).applyAnimation(
            listOf(findViewById<ImageView>(R.id.ivFilter).id),
            listOf(findViewById<RelativeLayout>(R.id.layoutLoading).id)
        )
        findViewById<TextView>(R.id.tvToolbarTitle).text = quickFilter.name
        // filterListing drops any keyword and resets the page, so the request is page 1 with only
        // these filters. It keeps the map it receives, so a copy is passed instead of
        // quickFilter.param itself.
        viewModel.filterListing(HashMap(quickFilter.param))
    }

    //change location click
    override fun onChangeClick() {
        moveToPreferredLocation()
    }

    //location or filter request
    //위치 요청 또는 필터 요청
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen only hides the loading layout and leaves the page, filters and
        // keyword as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOCATION_REQUEST_CODE) {
                // refreshListing restarts from page 1 and reads the new location from SessionManager
                // when it builds the request.
                listingAdapter.updateLocation(this)
                resetPage()
                viewModel.refreshListing()
            } else if (requestCode == FILTER_REQUEST_CODE) {
                // The filter screen returns its map under the same key it received in initOnClick.
                val sequencialFilter =
                    data?.getSerializableExtra("filterParams") as HashMap<String, Any?>?
                findViewById<RelativeLayout>(R.id.layoutLoading).visible()
                if (sequencialFilter != null) {
                    viewModel.filterListing(sequencialFilter)
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.layoutLoading).gone()
        }
    }

    //back button click
    override fun onBackPressed() {
        // When a filter or keyword is active, isBackAble clears both, fetches page 1 itself and
        // returns false. The first back press therefore returns to the unfiltered list, and only a
        // second one leaves the screen.
        if (viewModel.isBackAble()) {
            super.onBackPressed()
        } else {
            resetPage()
        }
    }

    private fun initIcon() {
        findViewById<ImageView>(R.id.ivFilter).setColorFilter(Color.BLUE)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rvListing).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvListing).adapter =
            listingAdapter
    }

    private fun initOnClick() {
        findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            val intent = Intent(this, ListingFilterActivity::class.java)
            // getFilterParameters keeps only the filter keys from the current request, so the
            // filter screen opens with the current choices but without page, limit, keyword or
            // location.
            intent.putExtra("filterParams", viewModel.getFilterParameters() as Serializable)
            startActivityForResult(intent, FILTER_REQUEST_CODE)
        }
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initSearchListener() {
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled, and returning false still lets the editor's
                // default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetPage()
                    // searchListing keeps any active filters and resets the page, so this asks for
                    // page 1 with the typed keyword.
                    viewModel.searchListing(findViewById<EditText>(R.id.etSearch).text.toString())
                    hideKeyboard()
                    findViewById<EditText>(R.id.etSearch).clearFocus()
                }
                return false
            }
        })
    }

    private fun initObserverListener() {
        viewModel.listingState.listingData.observe(this, Observer {
            findViewById<RelativeLayout>(R.id.layoutLoading).gone()
            this@ListingActivity.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            // The flag is true only for page 1 while no filter map is set. This covers the first
            // load, a refresh and a keyword-only search, but not a filtered page 1 or any later
            // page.
            listingAdapter.addNewData(it.toMutableList(), viewModel.isNeedToAddQuickFilterAndPreferrendListing())
        })
        viewModel.listingState.resetAdapter.observe(this, Observer {
            // This fires only when page 1 succeeds, and it is set before listingData, so a new
            // first page replaces the old rows instead of appending to them.
            listingAdapter.clearAllData()
        })
        // A failed page clears the indicators and leaves a retry row at the end of the list.
        viewModel.listingState.listingFailure.observe(this, Observer {
            findViewById<RelativeLayout>(R.id.layoutLoading).gone()
            this@ListingActivity.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            listingAdapter.addRetryHolder()
        })
    }

    private fun checkLocation() {
        if (SessionManager.location == null) {
            moveToPreferredLocation()
        } else {
            viewModel.fetchListing()
        }
    }

    private fun moveToPreferredLocation() {
        val intent = Intent(this, PreferredLocationActivity::class.java)
        // The location screen's result comes back as LOCATION_REQUEST_CODE, and on RESULT_OK the
        // listing restarts from page 1.
        intent.putExtra("type", 1)
        startActivityForResult(intent, LOCATION_REQUEST_CODE)
    }

    private fun resetPage() {
        // first id list is left at its default
        findViewById<ConstraintLayout>(R.id.clParent).applyAnimation(
            visibleIds = listOf(findViewById<RelativeLayout>(R.id.layoutLoading).id, findViewById<ImageView>(R.id.ivFilter).id)
        )
    }

    //facebook analytic
    private fun sendFacebookAnalytic() {
        val bundle = Bundle()
        bundle.putString(
            "userId",
            SessionManager.userId.toString()
        )
        val logger = AppEventsLogger.newLogger(this)
        logger.logEvent("listingView", bundle)
    }
}
