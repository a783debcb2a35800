/*
 * Shows a searchable list of agents and lets the user open a chat with one of them. On a fresh
 * start it first opens a branch picker, and only when that returns does it fill the list. It fills
 * the list from agents passed in the starting intent, filtered by the saved branch, or fetches
 * agents through the view model if that leaves nothing. The view model answers through the success
 * and failure callbacks, which fill the adapter and hide the loading layout. Tapping an agent
 * opens a detail dialog whose chat button moves on to the chat screen.
 */
package com.torvolin.app.ui.agent.contactAgentPriority

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.general.DialogModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.agent.contactAgentPriority.adapter.ContactAgentPriorityAdapter
import com.torvolin.app.ui.preferredBranch.PreferredBranchActivity
import com.torvolin.extension.gone
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.TimeConverter
import kotlinx.android.synthetic.main.activity_contact_agent_priority.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactAgentPriorityActivity : BaseAppCompatActivity(), ContactAgentPriorityActivityInterface, ContactAgentPriorityAdapter.OnItemClickCallBack {

    /**
     * Request code for the branch picker, matched in onActivityResult.
     */
    private val PREFERRED_BRANCH = 200
    private val KEY_BRANCH_PICKED = "branchPicked"
    /**
     * Saved and restored across recreation, so a rebuilt activity reloads the list only if the
     * picker had already returned. If the activity is rebuilt while the picker is still open, the
     * flag is false and onCreate does nothing; the picker's result then arrives through
     * onActivityResult.
     */
    private var branchPicked = false

    /**
     * The view model gets this activity as its callback, so its results come back through
     * successGetAgentPriority and onFailureGetAgentPriority.
     */
    private val viewModel: ContactAgentPriorityViewModelInterface = ContactAgentPriorityViewModel(this)
    /**
     * This activity is passed twice, the second time as the OnItemClickCallBack that receives row
     * taps.
     */
    private val adapter by lazy { ContactAgentPriorityAdapter(this, this) }

    companion object {
        /**
         * Intent key for the serializable list of agents handed to this screen.
         */
        val intentKey = "INTENTKEY"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_agent_priority)

        initListener()
        initRecyclerView()
        // On first creation the agent list is not loaded here. initController runs only after the
        // branch picker returns, so it sees the branch that was just chosen.
        when {
            savedInstanceState == null -> intentToPreferredBranchActivity()
            savedInstanceState.getBoolean(KEY_BRANCH_PICKED, false) -> {
                branchPicked = true
                initController()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_BRANCH_PICKED, branchPicked)
    }

    private fun initController() {
        // A saved branch of 0 keeps the whole list; otherwise only matching agents stay, so branch
        // 5 keeps just agents whose branchId is 5.
        if (intent.getSerializableExtra(intentKey) != null) {
            val listAgent = intent.getSerializableExtra(intentKey) as MutableList<AgentCommonModel>
            val preferredBranch = SessionManager.branch
            adapter.addNewData(
                when {
                    preferredBranch == 0 -> {
                        listAgent
                    }
                    else -> {
                        listAgent.filter { it.branchId == preferredBranch }.toMutableList()
                    }
                }
            )
        }

        // This is reached when no list was passed or the filter removed every agent. The fetch
        // uses the intent's "branchId" extra, defaulting to 0, not the session branch. The loading
        // layout then stays until a view model callback hides it.
        if (adapter.itemCount == 0) {
            viewModel.getAgentPriority(intent.getIntExtra("branchId", 0))
        } else {
            layoutLoading.gone()
        }

        tvToolbarTitle.text = "Pilih agent"
    }

    private fun initListener() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
        addSearchListener()
    }

    // Debounces search input by 200 ms before filtering the adapter.
    private fun addSearchListener() {
        // Shared by the watcher and createJob, so a job always searches the latest text when its
        // delay ends.
        var keyword = ""
        var textWatcherJob: Job? = null
        // Waits off the main thread, then switches back to Main because the adapter touches views.
        fun createJob() = CoroutineScope(Dispatchers.IO).launch {
            delay(200)
            withContext(Dispatchers.Main) {
                adapter.searchAgentFromData(keyword)
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                keyword = p0.toString()
                CoroutineScope(Dispatchers.Main).launch {
                    // Cancelling the pending job means only the last edit within 200 ms filters.
                    // Typing "a" then "an" quickly cancels the "a" job and searches only "an".
                    textWatcherJob?.cancel()
                    textWatcherJob = createJob()
                    textWatcherJob?.start()
                }
            }

        })
    }

    private fun initRecyclerView() {
        rvPriority.layoutManager = LinearLayoutManager(this@ContactAgentPriorityActivity)
        rvPriority.adapter = adapter
    }

    private fun showDataAgent(dataAgent: AgentCommonModel) {
        val builder = AlertDialog.Builder(this)
        val dialogView = View.inflate(this, R.layout.view_dialog_agent_detail, null)
        val tvAgentName = dialogView.findViewById<TextView>(R.id.tvAgentName)
        val tvAgentDivision = dialogView.findViewById<TextView>(R.id.tvAgentDivision)
        val tvJoinSince = dialogView.findViewById<TextView>(R.id.tvJoinSince)
        val tvSalesPerYear = dialogView.findViewById<TextView>(R.id.tvSalesPerYear)
        val tvTotalListing = dialogView.findViewById<TextView>(R.id.tvTotalListing)
        val civAgentAvatar = dialogView.findViewById<ImageView>(R.id.civAgentAvatar)
        val clChatAgent = dialogView.findViewById<ConstraintLayout>(R.id.clChatAgent)

        // Missing counts show as 0, and a missing join date is passed as an empty string to the
        // date converter.
        tvTotalListing.text = "${dataAgent.totalListing ?: 0} Listing"
        tvAgentName.text = dataAgent.fullname.toString()
        tvSalesPerYear.text = "${dataAgent.totalClosing ?: 0} Case"
        tvAgentDivision.text = "${dataAgent.groupName}(${dataAgent.branchName})"
        ImageUtility.setImage(this@ContactAgentPriorityActivity, dataAgent.avatar, civAgentAvatar)
        // Reformats the join date from the DD_MM_YYYY pattern to the MMMM_YYYY pattern.
        tvJoinSince.text =
            TimeConverter.convertDate(dataAgent.join
                    ?: "", TimeConverter.DD_MM_YYYY,
                    TimeConverter.MMMM_YYYY)

        clChatAgent.setOnClickListener {
            // With no agentId the tap does nothing. Otherwise the "listing" extra from this
            // screen's intent is forwarded. finish() removes this screen, so going back from the
            // chat skips the agent list.
            dataAgent.agentId?.let { agentId ->
                val listing = intent.getParcelableExtra<ListingData>("listing")
                val intentToRoomChatActivity = Intent(this, RoomChatActivity::class.java)
                intentToRoomChatActivity.putExtra("agentId", agentId)
                intentToRoomChatActivity.putExtra("listing", listing)
                startActivity(intentToRoomChatActivity)
                finish()
            }
        }
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background_transparant)
        dialog.show()
        dialog.show()
    }

    private fun intentToPreferredBranchActivity() {
        val intent = Intent(this, PreferredBranchActivity::class.java)
        startActivityForResult(intent, PREFERRED_BRANCH)
    }

    override fun onItemClicked(data: AgentCommonModel) {
        showDataAgent(dataAgent = data)
    }

    /**
     * Called by the view model once the agent fetch succeeds.
     */
    override fun successGetAgentPriority(data: List<AgentCommonModel>) {
        adapter.addNewData(data)
        layoutLoading.gone()
    }

    /**
     * Hides the loading layout before showing a server-error dialog whose action does nothing.
     */
    override fun onFailureGetAgentPriority() {
        layoutLoading.gone()
        showDialog(DialogModel(R.string.message, R.string.sorry_server_error, R.drawable.ic_error_color, R.string.back, {}))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result code, including a cancelled picker, marks the branch as picked and loads
            // the list with whatever branch the session holds.
            PREFERRED_BRANCH -> {
                branchPicked = true
                initController()
            }
        }
    }
}
