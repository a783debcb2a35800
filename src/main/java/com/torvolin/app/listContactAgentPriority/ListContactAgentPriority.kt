/*
 * Screen that lists an account's preferred agents and lets the user open one agent's details or
 * start a chat. onCreate wires a RecyclerView to a GenericAdapter and asks the presenter for the
 * agents. The view callbacks then redraw the adapter from lists the presenter holds: a preview,
 * the full list, or search results. Row holders call back through HolderToParent to open the
 * detail dialog. Typing in the search box is debounced before each search.
 */
package com.torvolin.app.listContactAgentPriority

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.TimeConverter
import com.torvolin.utilities.recyclerView.GenericAdapter

import kotlinx.android.synthetic.main.activity_list_contact_agent_priority.*

class ListContactAgentPriority : BaseActivity(), ListContactAgentPriorityController.View, ListContactAgentPriorityController.HolderToParent {
    // A missing extra becomes an empty string, so onBackPressed then takes its default branch.
    private val from by lazy { intent.getStringExtra("from") ?: "" }
    // Lazy, so the holder gets this activity as its HolderToParent only when onCreate first
    // attaches the adapter.
    private val adapter: GenericAdapter<AccountData> by lazy {
        GenericAdapter(AgentPriorityHolder(this))
    }
    private val presenter: ListContactAgentPriorityController.Presenter = ListContactAgentPriorityPresenter(this)
    // Hides the loading layout set in onCreate. When the preview is empty, it shows the full list
    // and hides the "see another agent" row.
    override fun addPreviewDataToAdapter() {
        layoutLoading.setViewGone()
        adapter.clearData()
        if (presenter.getPreviewAgent().isNotEmpty()) {
            adapter.addAll(presenter.getPreviewAgent())
            layoutSeeAnotherAgent.setViewVisible()
            // Counts the agents left out of the preview; for example, 12 agents with 3 in the
            // preview shows 9.
            val total = String.format(getString(R.string.see_another_agent), (presenter.getAllAgent().size - presenter.getPreviewAgent().size).toString())
            tvSeeAnotherAgent.text = total
        } else {
            layoutSeeAnotherAgent.setViewGone()
            adapter.addAll(presenter.getAllAgent())
        }
    }

    // Only the rows change; the "see another agent" row keeps its current visibility.
    override fun addSearchDataToAdapter() {
        adapter.clearData()
        adapter.addAll(presenter.getSearchData())
    }

    // Also run when the "see another agent" row is tapped, which expands the preview to every
    // agent.
    override fun addAllDataToAdapter() {
        layoutSeeAnotherAgent.setViewGone()
        adapter.clearData()
        adapter.addAll(presenter.getAllAgent())
    }

    // Fills the agent detail layout. A null listing or closing total shows as 0, and a null join
    // date is passed to convertDate as an empty string.
    override fun showDataAgent(dataAgent: AccountData) {
        val dialogBuilder = AlertDialog.Builder(this)
        val layoutAgentBranchName = View.inflate(this, R.layout.view_dialog_agent_detail, null)
        val tvAgentName = layoutAgentBranchName.findViewById<TextView>(R.id.tvAgentName)
        val tvBranchName = layoutAgentBranchName.findViewById<TextView>(R.id.tvAgentDivision)
        val tvDate = layoutAgentBranchName.findViewById<TextView>(R.id.tvJoinSince)
        val tvSales = layoutAgentBranchName.findViewById<TextView>(R.id.tvSalesPerYear)
        val tvSalePriceAmount = layoutAgentBranchName.findViewById<TextView>(R.id.tvTotalListing)
        val ivProfileImageAgent = layoutAgentBranchName.findViewById<ImageView>(R.id.civAgentAvatar)
        val layoutSendMessage = layoutAgentBranchName.findViewById<ConstraintLayout>(R.id.clChatAgent)
        tvSalePriceAmount.text = "${dataAgent.total_listing ?: 0} Listing"
        tvAgentName.text = dataAgent.getNameIdentity().toString()
        tvSales.text = "${dataAgent.total_closing ?: 0} Case"
        tvBranchName.text = "${dataAgent.group_name}(${dataAgent.branch_name})"
        ImageUtility.setImage(this, dataAgent.avatar, ivProfileImageAgent)
        tvDate.text = TimeConverter.convertDate(dataAgent.join ?: "", TimeConverter.DD_MM_YYYY, TimeConverter.MMMM_YYYY)
        // The chat button does nothing when the agent has no agent_id.
        layoutSendMessage.setOnClickListener {
            val userId = dataAgent.agent_id
            if (userId != null) {
                goToRoomChat(userId)
            }
        }
        dialogBuilder.setView(layoutAgentBranchName)
        val dialog = dialogBuilder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background_transparant)
        dialog.show()
        dialog.show()
    }

    override fun goToRoomChat(agentId: Int) {
        // The listing extra may be absent; it is passed on as null.
        val listingData = intent.getParcelableExtra<ListingData>("listing")
        presenter.goToRoomChatAgent(agentId, listingData)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_contact_agent_priority)
        // The adapter is attached before getContactPriority runs, so results have a list to fill.
        rvAgentPriority.layoutManager = LinearLayoutManager(this)
        rvAgentPriority.adapter = adapter


        //INIT TOOLBAR
        clToolbarContent.background = getDrawable(R.drawable.gradiend_orang_chat)
        ivSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_grey))
        ivCircle1.setViewGone()
        ivCircle2.setViewGone()
        // The loading layout stays visible until addPreviewDataToAdapter hides it.
        layoutLoading.setViewVisible()
        presenter.getContactPriority()
        tvToolbarTitle.text = getString(R.string.choose_agent)
        ivToolbarBack.setOnClickListener { onBackPressed() }

        layoutSeeAnotherAgent.setOnClickListener {
            addAllDataToAdapter()
        }


        // Each keystroke cancels the pending search. The latest text is searched only after 400 ms
        // with no further change.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }

            override fun afterTextChanged(argEdit: Editable?) {
                runnable = Runnable {
                    presenter.searchContact(argEdit.toString())
                }
                runnable?.let { handler.postDelayed(it, 400) }
            }
        })


    }

    // The pending search is shared by onTextChanged, which cancels it, and afterTextChanged, which
    // replaces and posts it.
    internal var runnable: Runnable? = null
    // The handler is first used from the text watcher on the main thread, so the posted searches
    // run there.
    internal val handler: Handler by lazy { Handler() }

    override fun onBackPressed() {
        // When the screen was opened from "splashscreen", the presenter opens the main screen
        // instead of going back.
        when (from) {
            "splashscreen" -> presenter.intentToMain()
            else -> {
                super.onBackPressed()
                finish()
            }
        }
    }
}
