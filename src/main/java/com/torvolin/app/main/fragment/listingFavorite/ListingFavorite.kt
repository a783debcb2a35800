/*
 * A fragment that shows the user's favourite listings as a paged list and acts as the View half of
 * a presenter pair. onViewCreated sets up the toolbar and RecyclerView, shows the loading dialog
 * and asks the presenter for the first page. The presenter then calls back to fill the adapter or
 * switch to the empty or maintenance state. Swipe-to-refresh, a local "favoriteChange" broadcast
 * and filter results from onActivityResult all clear the adapter and reset pagination before
 * fetching, so old pages never mix with new ones. Phone calls go through a CALL_PHONE permission
 * check, with the number held in tempPhoneNumber until permission is settled.
 */
package com.torvolin.app.main.fragment.listingFavorite

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvolin.R
import com.torvolin.app.main.fragment.listingFavorite.adapter.ListingFavoriteAdapter
import com.torvolin.base.BaseFragment
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.PermissionUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

class ListingFavorite : BaseFragment(), ListingFavoriteController.View {
    private val presenter by lazy { ListingFavoritePresenter(this) }
    /**
     * Holds the number across the permission request, because onRequestPermissionsResult does not
     * carry it.
     */
    private var tempPhoneNumber: String = ""
    /**
     * Lazy, so the first use needs the fragment to be attached to a context.
     */
    private val loadingDialog by lazy { Dialog(context!!) }
    /**
     * Lazy and looks up rvListing through view!!, so it must first be touched after the view
     * exists; initViewAndListener does this when it sets the RecyclerView adapter.
     */
    private val adapter by lazy {
        GenericAdapter<ListingData>(
            ListingFavoriteAdapter(this),
            view!!.findViewById(R.id.rvListing) as RecyclerView
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.activity_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewAndListener()

        // Registered here and unregistered in onDestroyView; any local "favoriteChange" broadcast
        // reloads the list.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            favoriteChangeReceiver,
            IntentFilter("favoriteChange")
        )
    }

    private fun initViewAndListener() {
        // Back is made invisible, which keeps its layout space, while search and filter are
        // removed from the layout.
        requireView().findViewById<ImageView>(R.id.ivToolbarBack).setViewInvisible()
        requireView().findViewById<ConstraintLayout>(R.id.clSearchMain).setViewGone()
        requireView().findViewById<ImageView>(R.id.ivFilterList).setViewGone()
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text =
            getString(R.string.favorite_listing)

        requireView().findViewById<RecyclerView>(R.id.rvListing).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rvListing).adapter = adapter

        // The dialog stays up until a presenter callback reaches hideLoadingView.
        showOrHideLoadingDialog(true)
        presenter.getFavoriteListingList()

        requireView().findViewById<ImageView>(R.id.ivFilterList).setOnClickListener {
            presenter.intentToListingFilter()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener {
                // The order is clear, then reset, then fetch, so the refreshed list starts again
                // from the first page.
                adapter.clearData()
                presenter.resetPagination()
                presenter.getFavoriteListingList()
            }
    }

    /**
     * There are three cases. A non-empty page is appended. An empty page after earlier pages
     * passes an empty list to addAll and keeps the rows. An empty first fetch, with nothing
     * loaded, shows the no-data panel.
     */
    override fun addDataToAdapter(data: MutableList<ListingData>) {
        showMainLayout()
        if (data.isNotEmpty()) {
            adapter.addAll(data)
        } else if (adapter.getAllData().isNotEmpty()) {
            adapter.addAll(mutableListOf())
        } else {
            showNoDataLayout()
        }
    }

    override fun onLoadData() {
        // Fetches again without clearing, so the result is appended through addDataToAdapter.
        presenter.getFavoriteListingList()
    }

    override fun onRecyclerViewCalculated(position: Int, percentage: Int) {
        // Writes the visible percentage into the item at that position and pushes it back so the
        // row can be rebound.
        val item = adapter.getData(position) as ListingData
        item.viewPercentage = percentage
        adapter.updateData(position, item)
    }

    override fun removeDataAdapter(position: Int) {
        // For example, removing the last remaining favourite leaves the adapter empty and switches
        // to the no-data panel.
        adapter.removeItemPosition(position)
        if (adapter.getAllData().isEmpty()) {
            showNoDataLayout()
        }
    }

    override fun showOrHideLoadingDialog(show: Boolean) {
        if (show) {
            ViewUtility.showCustomDialog(loadingDialog, R.layout.view_loading_progressbar)
        } else {
            ViewUtility.dismissCustomDialog(loadingDialog)
        }
    }

    override fun adapterOnClick(position: Int) {
        // listing_id!! throws if the item has no id.
        presenter.intentToListingDetail((adapter.getData(position) as ListingData).listing_id!!)
    }

    override fun showMainLayout() {
        hideLoadingView()
        requireView().findViewById<ConstraintLayout>(R.id.clNoData).setViewGone()
        requireView().findViewById<RecyclerView>(R.id.rvListing).setViewVisible()
    }

    override fun showNoDataLayout() {
        hideLoadingView()
        // The no-data panel is filled here each time, with a fixed image, title and two-line
        // reason, and its button is hidden.
        requireView().findViewById<ImageView>(R.id.ivImage)
            .setImageResource(R.drawable.ic_smile)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.sorry_desc)
        requireView().findViewById<TextView>(R.id.tvButton).setViewGone()

        val reason =
            getString(R.string.listing_favorite_empty) + " \n " + getString(R.string.listing_favorite_guide)
        requireView().findViewById<TextView>(R.id.tvReason).text =
            reason
        requireView().findViewById<RecyclerView>(R.id.rvListing).setViewGone()
        requireView().findViewById<ConstraintLayout>(R.id.clNoData).setViewVisible()
    }

    override fun showMaintenanceLayout() {
        hideLoadingView()
        // Loading indicators are cleared, and the error dialog opens over whatever the list
        // currently shows; list visibility is left unchanged.
        ViewUtility.showErrorAccessDatabaseDialog(activity!!, false)
    }

    private fun hideLoadingView() {
        // Every result path comes through here, which stops the refresh spinner and hides both the
        // inline loading layout and the dialog.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        requireView().findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.GONE
        showOrHideLoadingDialog(false)
    }

    override fun favoriteOnClick(position: Int) {
        // The row position is passed along with the id, so the success callback can name the row
        // to remove.
        presenter.postUpdateFavoriteListing(
            (adapter.getData(position) as ListingData).listing_id!!,
            position
        )
    }

    override fun intentToContact(phoneNumber: String) {
        tempPhoneNumber = phoneNumber

        // A true result lets the call go ahead at once; otherwise the call waits for
        // onRequestPermissionsResult, which reuses tempPhoneNumber.
        if (PermissionUtility.checkAndRequestPermission(
                activity!!,
                listOf(Manifest.permission.CALL_PHONE)
            )
        ) {
            callBranch()
        }
    }

    private fun callBranch() {
        presenter.intentToContact(tempPhoneNumber)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 (the router's) with RESULT_OK is handled. Both serializable extras
        // must be present, or the casts fail.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val paramFilter: HashMap<String, Any> =
                data!!.getSerializableExtra("filter_parameter") as HashMap<String, Any>
            val paramPosition: HashMap<Int, Int> =
                data.getSerializableExtra("parameter_position") as HashMap<Int, Int>
            // A missing count defaults to 0.
            val totalListingFilter: Int = data.getIntExtra("totalListingFilter", 0)
            loadFilterListing(paramFilter, paramPosition, totalListingFilter)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Only the first result is checked, since intentToContact requests CALL_PHONE alone.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On denial or cancellation, no call is made.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBranch()
        }
    }

    private fun loadFilterListing(
        paramFilter: HashMap<String, Any>,
        paramPosition: HashMap<Int, Int>,
        totalListingFilter: Int
    ) {
        // Clearing and resetting before the filter is applied makes the filtered results start
        // from page one.
        adapter.clearData()
        presenter.resetPagination()
        // The search field mirrors the keyword filter: a filter without a keyword empties the
        // field.
        if (paramFilter.containsKey("keyword")) {
            requireView().findViewById<EditText>(R.id.etSearchListing)
                .setText(paramFilter["keyword"].toString())
        } else {
            requireView().findViewById<EditText>(R.id.etSearchListing).text.clear()
        }
        requireView().findViewById<EditText>(R.id.etSearchListing).clearFocus()

        presenter.setParamFilter(paramFilter, paramPosition, totalListingFilter)
        presenter.setFilterListing()
    }

    override fun onPause() {
        Log.d("onPause", "Run")
        // Dismissing the dialog on pause keeps it from staying up after the user leaves this
        // screen mid-load.
        showOrHideLoadingDialog(false)
        super.onPause()
    }

    /*** Listener ***/
    private val favoriteChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Same reload sequence as swipe-to-refresh, but with the loading dialog shown first.
            showOrHideLoadingDialog(true)
            adapter.clearData()
            presenter.resetPagination()
            presenter.getFavoriteListingList()
        }
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated, so a recreated view registers afresh.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(favoriteChangeReceiver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Also unregistered here; LocalBroadcastManager ignores a receiver that is no longer
        // registered.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(favoriteChangeReceiver)
        super.onDestroy()
    }
}
