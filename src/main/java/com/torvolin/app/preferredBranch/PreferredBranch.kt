/*
 * Shows the list of branches and lets the user pick one. onCreate inflates the layout, shows the
 * loading view, binds the adapter and toolbar, and asks the presenter for branches. The presenter
 * calls back showMainLayout and addListBranchAdapter once data arrives. A click reaches
 * adapterOnClick, and the presenter then saves the branch and closes the screen with RESULT_OK.
 */
package com.torvolin.app.preferredBranch

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.preferredBranch.adapter.PreferredBranchAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.recyclerView.GenericAdapter

class PreferredBranch : BaseActivity(), PreferredBranchController.View {

    private val presenter by lazy {
        PreferredBranchPresenter(this)
    }

    /**
     * This is created lazily on first use in initListener, after setContentView, so findViewById
     * can find the RecyclerView.
     */
    private val adapter by lazy {
        GenericAdapter<BranchData>(
            PreferredBranchAdapter(this),
            findViewById<RecyclerView>(R.id.rvProvince)
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initListener and the lazy adapter, which both look up views in this
        // layout.
        setContentView(R.layout.activity_preferred_location)
        showLoadingLayout()
        initListener()
        presenter.getListBranch()
    }

    private fun initListener() {
        findViewById<RecyclerView>(R.id.rvProvince).adapter = adapter
        findViewById<TextView>(R.id.tvToolbarTitle).text =
            getString(R.string.select_branch)
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
    }

    /**
     * This and showMainLayout swap the same two views, so only one of them is visible at a time.
     */
    override fun showLoadingLayout() {
        setViewGone(findViewById<ViewFlipper>(R.id.viewFlipper))
        setViewVisible(findViewById<RelativeLayout>(R.id.layoutLoading))
    }

    override fun showMainLayout() {
        setViewGone(findViewById<RelativeLayout>(R.id.layoutLoading))
        setViewVisible(findViewById<ViewFlipper>(R.id.viewFlipper))
    }

    override fun addListBranchAdapter(data: List<BranchData>) {
        adapter.addAll(data)
    }

    /**
     * The branch id is saved and the screen is closed through the presenter's selectBranch.
     */
    override fun adapterOnClick(branchId: Int) {
        presenter.selectBranch(branchId)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
