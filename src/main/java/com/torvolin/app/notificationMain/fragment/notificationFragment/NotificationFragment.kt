/*
 * Shows a paged list of notifications in a RecyclerView and switches between loading, list and
 * no-data layouts. It owns the presenter, which builds the interactor and calls back into
 * showMainLayout, addDataToAdapter or showNoDataLayout as pages arrive. Swipe-to-refresh resets
 * paging and clears rows before fetching page one again, and the adapter's load-more callback asks
 * for the next page.
 */
package com.torvolin.app.notificationMain.fragment.notificationFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvolin.app.notificationMain.adapter.NotificationInformationAdapter
import com.torvolin.base.BaseFragment
import com.torvolin.model.api.NotificationData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.R

class NotificationFragment : BaseFragment(),
    NotificationFragmentController.View, NotificationInformationAdapter.NotificationInformationListener{

    /**
     * Created on first use; building it also builds the interactor that holds the paging counters,
     * so both live as long as this fragment.
     */
    private val presenter: NotificationFragmentPresenter by lazy { NotificationFragmentPresenter(this) }

    /**
     * Needs the context and the inflated view on first access, so it must not be touched before
     * onViewCreated; its first use is in initControllerAndListener.
     */
    private val adapter: GenericAdapter<NotificationData> by lazy {
        GenericAdapter<NotificationData>(
            NotificationInformationAdapter(
                this,
                context!!
            ),
            view!!.findViewById(R.id.recyclerView)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(activity).inflate(
            R.layout.common_recyclerview,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initControllerAndListener()
    }

    private fun initControllerAndListener() {

        // Shown before the first request so the loading layout covers the empty list until the
        // presenter switches layouts.
        showLoadingLayout()

        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The first call requests page one, since the interactor's counter starts at zero and is
        // raised before each request.
        presenter.getNotificationInformation()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Paging is reset and rows cleared before the new request, so page one starts again
            // and is not appended after the old rows.
            presenter.resetPagination()
            clearDataAdapter()
            presenter.getNotificationInformation()
        }
    }

    /* --- VIEW --- */
    override fun showLoadingLayout() {
        // Ends any pull-to-refresh spinner before swapping layouts.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        ViewUtility.showLoadingLayout(
            requireView().findViewById<RelativeLayout>(R.id.layoutLoading),
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
            null,
            null,
            requireView().findViewById<ConstraintLayout>(R.id.clNoData)
        )
    }

    override fun showMainLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        ViewUtility.showMainLayout(
            requireView().findViewById<RelativeLayout>(R.id.layoutLoading),
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
            null,
            null,
            requireView().findViewById<ConstraintLayout>(R.id.clNoData)
        )
    }

    override fun showNoDataLayout() {
        // Skipped while the fragment has no activity, as getString needs an attached context.
        activity?.let {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            ViewUtility.showNoDataLayout(
                requireView().findViewById<RelativeLayout>(R.id.layoutLoading),
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                null,
                null,
                requireView().findViewById<ConstraintLayout>(R.id.clNoData)
            )
            // Fills the no-data panel with this screen's image and texts.
            requireView().findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.sorry)
            requireView().findViewById<TextView>(R.id.tvReason).text = getString(R.string.no_notification_desc)
            requireView().findViewById<TextView>(R.id.tvButton).setViewGone()
        }
    }

    override fun clearDataAdapter() {
        adapter.clearData()
    }

    override fun addDataToAdapter(data: List<NotificationData>) {
        adapter.addAll(data)
    }

    /**
     * Called through the adapter listener; past the last page the interactor's bound check returns
     * without a request.
     */
    override fun onLoadMore() {
        presenter.getNotificationInformation()
    }

}
