/*
 * Lets the user search for an agent by keyword, pick one from an autocomplete list, and then see
 * that agent's header card, listing and closing totals, and reviews. Typing feeds a debounced
 * search into the autocomplete adapter. Picking a row fills the card and asks the view model for
 * detail and reviews at the same time. The view model reports back through the
 * CheckAgentActivityInterface callbacks, and each one swaps a spinner for content, an empty
 * message or a retry view. A local "check_agent_data" broadcast, listened for only between
 * onResume and onPause, makes the view model fetch the agent list again.
 */
package com.torvolin.app.ui.agent.checkAgent

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvolin.R
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.agent.checkAgent.adapter.AgentReviewAdapter
import com.torvolin.app.ui.agent.checkAgent.adapter.CheckAgentAutoCompleteAdapter
import com.torvolin.extension.gone
import com.torvolin.extension.setImage
import com.torvolin.extension.visible

import kotlinx.android.synthetic.main.activity_check_agent.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckAgentActivity : BaseAppCompatActivity(), CheckAgentActivityInterface, CheckAgentAutoCompleteAdapter.CheckAgentAdapterListener {

    /**
     * Built when the activity is constructed, before onCreate, with this activity as its callback
     * target.
     */
    internal val viewModel: CheckAgentViewModelInterface = CheckAgentViewModel(this)

    internal val autoCompleteAdapter: CheckAgentAutoCompleteAdapter by lazy {
        CheckAgentAutoCompleteAdapter(this, this)
    }

    private val agentReviewAdapter: AgentReviewAdapter by lazy {
        AgentReviewAdapter(this)
    }

    /**
     * The broadcast's intent is ignored, so any matching broadcast triggers fetchAgentData(false).
     * Because the property is lazy, the same instance is both registered and unregistered.
     */
    private val checkAgentVerifiedDataReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                viewModel.fetchAgentData(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_agent)
        addSearchListener()
        initRecyclerView()
        initOnClick()
    }

    @SuppressLint("SetTextI18n")
    override fun onItemClick(agentCommonModel: AgentCommonModel) {
        // A null id becomes 0, and that value is passed to both fetches below.
        val agentId = agentCommonModel.agentId ?: 0
        val agentDivision = agentCommonModel.groupName + " - " + agentCommonModel.branchName
        val agentStatus: Int
        val agentStatusBackground: Int

        // Only the exact string "DEACTIVE" gives the grey inactive badge; any other status,
        // including null, gives the green active one.
        if (agentCommonModel.status == "DEACTIVE") {
            agentStatus = R.string.unactive
            agentStatusBackground = R.drawable.background_gray_700_corner_24dp
        } else {
            agentStatus = R.string.active
            agentStatusBackground = R.drawable.background_green_700_corner_24dp
        }

        tvAgentName.text = agentCommonModel.fullname
        tvAgentDivision.text = agentDivision
        tvJoinSince.text = agentCommonModel.getConvertedJoin()
        tvAgentStatus.setText(agentStatus)
        tvAgentStatus.setBackgroundResource(agentStatusBackground)

        civAgentAvatar.setImage(agentCommonModel.avatar)

        iRetryAgentData.gone()
        showLoadingGetAgentData()

        cvAgentData.visible()

        hideKeyboard()
        showLoadingAgentReview()
        // Empties the review list of the previously selected agent before the new reviews arrive.
        agentReviewAdapter.addData(emptyList())

        rvAutoComplete.gone()
        autoCompleteAdapter.clearAllData()

        // Neither Deferred is awaited, so the detail and review requests run side by side and
        // their results arrive only through the interface callbacks.
        CoroutineScope(Dispatchers.IO).launch {
            async { viewModel.fetchAgentDetail(agentId) }
            async { viewModel.fetchAgentReview(agentId) }
        }
    }

    override fun hideAutoComplete() {
        rvAutoComplete.gone()
    }

    override fun showAutoComplete() {
        rvAutoComplete.visible()
    }

    override fun onCompleteFetchAgentData(agentData: List<AgentCommonModel>) {
        autoCompleteAdapter.setAgentData(agentData)
    }

    override fun updateReviewAgent(reviewData: List<AgentReviewCommonModel>) {
        hideLoadingAgentReview()
        agentReviewAdapter.addData(reviewData)
    }

    /**
     * hideLoadingAgentReview makes the now empty list visible, and the no-review text is shown
     * alongside it.
     */
    override fun agentReviewsAreEmpty() {
        hideLoadingAgentReview()
        tvNoReview.visible()
    }

    @SuppressLint("SetTextI18n")
    override fun updateAgentData(totalListing: String, totalClosing: String) {
        hideLoadingGetAgentData()
        tvTotalListing.text = totalListing
        tvTotalSales.text = totalClosing
    }

    @SuppressLint("SetTextI18n")
    override fun onErrorGetAgentData() {
        iRetryAgentData.visible()
        hideLoadingGetAgentData()
        tvTotalSales.text = "-"
        tvTotalListing.text = "-"
    }

    override fun onErrorGetReviewAgent() {
        hideLoadingAgentReview()
        iRetryReview.visible()
    }

    override fun onResume() {
        super.onResume()
        initReceiver()
    }

    override fun onPause() {
        // Pairs with initReceiver in onResume, so refresh broadcasts are handled only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkAgentVerifiedDataReceiver)
        super.onPause()
    }

    override fun onBackPressed() {
        // The first back press only closes an open suggestion list; the next one leaves the
        // screen.
        if (rvAutoComplete.visibility == View.VISIBLE) {
            rvAutoComplete.gone()
        } else {
            super.onBackPressed()
        }
    }

    private fun addSearchListener() {
        // keyword and job are captured by the watcher and the job factory, so they persist across
        // text events and always hold the latest text and pending search.
        var keyword = ""
        var job: Job? = null
        // Debounces the search so the adapter filters only after typing pauses
        fun createJob(): Job =
            CoroutineScope(Dispatchers.IO).launch {
                // A keystroke within 200 ms cancels this job before it searches. For example,
                // typing "abcd" quickly starts a job at "abc", the "d" cancels it, and only "abcd"
                // is searched.
                delay(200)
                withContext(Dispatchers.Main) {
                    autoCompleteAdapter.searchAgentFromData(keyword)
                }
            }
        CoroutineScope(Dispatchers.IO).launch {
            etInputKeyword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    keyword = s.toString()
                    // Three or more characters schedule a search. Anything shorter hides and
                    // clears the suggestions and cancels any pending search, so a stale result
                    // cannot reappear.
                    if (keyword.length > 2) {
                        job?.cancel()
                        job = createJob()
                        job?.start()
                    } else {
                        rvAutoComplete.gone()
                        autoCompleteAdapter.clearAllData()
                        job?.cancel()
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    private fun initRecyclerView() {
        rvAutoComplete.layoutManager = LinearLayoutManager(this)
        rvAutoComplete.adapter = autoCompleteAdapter

        rvSomeOfAgentReview.layoutManager = LinearLayoutManager(this)
        rvSomeOfAgentReview.adapter = agentReviewAdapter
    }

    private fun initOnClick() {
        // Both retry views contain a tvErrorBtn. Each retry reuses viewModel.currentAgentId rather
        // than reading the selected row again.
        iRetryAgentData.findViewById<TextView>(R.id.tvErrorBtn).setOnClickListener {
            iRetryAgentData.gone()
            showLoadingGetAgentData()
            viewModel.fetchAgentDetail(viewModel.currentAgentId)
        }

        iRetryReview.findViewById<TextView>(R.id.tvErrorBtn).setOnClickListener {
            // showLoadingAgentReview also hides iRetryReview, so this click needs no separate hide
            // call.
            showLoadingAgentReview()
            viewModel.fetchAgentReview(viewModel.currentAgentId)
        }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(checkAgentVerifiedDataReceiver, IntentFilter("check_agent_data"))
    }

    /**
     * The totals text and the spinners share their space; only one pair is visible at a time.
     */
    private fun showLoadingGetAgentData() {
        tvTotalSales.gone()
        tvTotalListing.gone()
        pbTotalSales.visible()
        pbTotalListing.visible()
    }

    private fun hideLoadingGetAgentData() {
        pbTotalListing.gone()
        pbTotalSales.gone()
        tvTotalListing.visible()
        tvTotalSales.visible()
    }

    /**
     * Resets the whole review section to a loading state, hiding the list, see-all link, retry
     * view and empty message from the previous result.
     */
    private fun showLoadingAgentReview() {
        tvReview.visible()
        pbAgentReview.visible()
        tvSeeAllReview.gone()
        rvSomeOfAgentReview.gone()
        iRetryReview.gone()
        tvNoReview.gone()
    }

    /**
     * Restores only the list; tvSeeAllReview stays hidden and tvNoReview is left as it was.
     */
    private fun hideLoadingAgentReview() {
        pbAgentReview.gone()
        rvSomeOfAgentReview.visible()
    }

}
