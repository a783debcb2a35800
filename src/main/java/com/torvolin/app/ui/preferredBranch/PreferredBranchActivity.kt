/*
 * Shows a searchable list of branches and saves the one the user taps as the preferred branch. On
 * creation it asks the view model for the list, and the view model answers through
 * successGetBranch or failedGetBranch, which fill the adapter or show an error dialog and hide the
 * loading layout. Typing in the search field filters the adapter after a short pause. A tap stores
 * the branch id in the session, returns RESULT_OK and closes the screen.
 */
package com.torvolin.app.ui.preferredBranch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolin.app.model.common.branch.BranchCommonModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.preferredBranch.adapter.PreferredBranchAdapter
import com.torvolin.extension.gone
import com.torvolin.utilities.SessionManager
import com.torvolin.R
import com.torvolin.app.model.common.general.DialogModel
import kotlinx.android.synthetic.main.activity_preferred_branch.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreferredBranchActivity : BaseAppCompatActivity(), PreferredBranchActivityInterface, PreferredBranchAdapter.OnItemClickCallback {

    /**
     * The view model keeps this activity as its listener and reports the fetch result back through
     * it.
     */
    private val viewModel: PreferredBranchViewModelInterface = PreferredBranchViewModel(this)
    internal val adapter: PreferredBranchAdapter by lazy {
        PreferredBranchAdapter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferred_branch)
        initController()
        initListener()
        initRecyclerView()
    }

    private fun initController() {
        // The fetch starts before the list and adapter are set up, and its result is delivered
        // later through the listener callbacks.
        viewModel.fetchListBranch()
    }

    private fun initListener() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        addSearchListener()
    }

    private fun addSearchListener() {
        // Both values are shared by every text change, so a running job always reads the latest
        // keyword when it filters.
        var keyword = ""
        var job: Job? = null

        // Debounced search: waits briefly before filtering on the main thread
        val createJob = {
            CoroutineScope(Dispatchers.IO).launch {
                // A new keystroke within 200 ms cancels this job during the delay. For example,
                // typing "a" then "b" quickly filters only once, with "ab".
                delay(200)
                withContext(Dispatchers.Main) {
                    adapter.searchBranchFromData(keyword)
                }
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                keyword = p0.toString()
                // The previous pending filter is cancelled first so only the newest keyword is
                // applied.
                job?.cancel()
                job = createJob()
                job?.start()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
    }

    private fun initRecyclerView() {
        rvBranch.layoutManager = LinearLayoutManager(this)
        rvBranch.adapter = adapter
    }

    override fun successGetBranch(data: MutableList<BranchCommonModel>) {
        // The adapter receives the fetched branches, and the loading layout is removed once the
        // data is in place.
        adapter.addNewData(data)
        layoutLoading.gone()
    }

    override fun failedGetBranch() {
        layoutLoading.gone()
        // The error dialog is shown after the loading layout is hidden, and its button action does
        // nothing.
        showDialog(DialogModel(R.string.message, R.string.sorry_server_error, R.drawable.ic_error_color, R.string.back, {}))
    }

    override fun adapterOnClick(data: BranchCommonModel) {
        // A branch without an id is saved as 0.
        SessionManager.savePreferredBranch(data.id ?: 0)
        setResult(RESULT_OK)
        finish()
    }
}
