/*
 * Shows the user's message notifications as a paged list with pull-to-refresh. The fragment is the
 * passive view. Once its view exists it shows the loading state, attaches a LinearLayoutManager
 * and the generic adapter, and asks the presenter for the first page. The presenter answers
 * through addDataToAdapter, showNoDataLayout or showToast. A refresh resets the presenter's page
 * counter and empties the adapter before asking again, and load-more from the list asks the
 * presenter for the next page.
 */
package com.torvolin.app.notificationMain.fragment.messageNotification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvolin.R
import com.torvolin.app.notificationMain.adapter.NotificationInformationAdapter
import com.torvolin.model.api.NotificationData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

class MessageNotification : Fragment(), MessageNotificationController.View, NotificationInformationAdapter.NotificationInformationListener {

    private val presenter by lazy { MessageNotificationPresenter(this) }
    /**
     * The lazy adapter needs requireView() and activity!!, so it must first be touched after
     * onCreateView returns; initController does that from onViewCreated, and activity!! throws if
     * the fragment is detached.
     */
    private val adapter: GenericAdapter<NotificationData> by lazy { GenericAdapter((NotificationInformationAdapter(this, activity!!)), requireView().findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.common_recyclerview, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initController()
    }

    private fun initController() {
        showLoadingLayout()
        val layoutManager = LinearLayoutManager(activity)
        // The layout manager is set before the adapter, so the list can lay out rows as soon as
        // they arrive.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        presenter.getNotificationMessage()

        initListener()
    }

    private fun initListener() {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Resetting first makes the following request ask for page 1, which lets the presenter
            // show the no-data screen when that page is empty.
            presenter.reset()
            adapter.clearData()
            presenter.getNotificationMessage()
        }

    }

    /**
     * Switches from loading to the list before rows are added, so the first page becomes visible.
     */
    override fun addDataToAdapter(data: List<NotificationData>) {
        showMainLayout()
        adapter.addAll(data)
    }

    override fun showLoadingLayout() {
        ViewUtility.showLoadingLayout(requireView().findViewById(R.id.layoutLoading), requireView().findViewById(R.id.swipeRefresh), null, null, requireView().findViewById(R.id.clNoData))
    }

    override fun showMainLayout() {
        try {
            // Stops the pull-to-refresh spinner once a page has arrived.
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            ViewUtility.showMainLayout(view!!.findViewById(R.id.layoutLoading), view!!.findViewById(R.id.swipeRefresh), null, null, view!!.findViewById(R.id.clNoData))
        } catch (ignored: IllegalStateException) {
        }
    }

    override fun showNoDataLayout() {
        // Reuses the shared empty layout: its image and texts are replaced with the
        // no-notification message, and its action button is hidden.
        ViewUtility.showNoDataLayout(requireView().findViewById(R.id.layoutLoading), requireView().findViewById(R.id.swipeRefresh), null, null, requireView().findViewById(R.id.clNoData))

        requireView().findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.sorry)
        requireView().findViewById<TextView>(R.id.tvReason).text = getString(R.string.no_notification_desc)
        requireView().findViewById<TextView>(R.id.tvButton).visibility = View.GONE
    }

    override fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each load-more asks for the page after the last one requested.
     */
    override fun onLoadMore() {
        presenter.getNotificationMessage()
    }

}
