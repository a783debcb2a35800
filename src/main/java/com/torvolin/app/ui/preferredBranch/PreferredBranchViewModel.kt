/*
 * Fetches the branch list through BranchDomain and reports the result to the listener passed in
 * its constructor. Both outcomes are wrapped in moveToCoroutineMainThread before the listener is
 * called.
 */
package com.torvolin.app.ui.preferredBranch

import com.torvolin.app.domain.BranchDomain
import com.torvolin.app.model.common.branch.BranchCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel

class PreferredBranchViewModel(private val listener: PreferredBranchActivityInterface): BaseViewModel(), PreferredBranchViewModelInterface {

    override fun fetchListBranch() {
        val branchListener = object : BaseRepository.RepositoryListener<List<BranchCommonModel>, Int> {
            // The failure value is not passed on, so the screen only learns that the fetch failed.
            override fun onFailure(something: Int) {
                moveToCoroutineMainThread {
                    listener.failedGetBranch()
                }
            }

            override fun onSuccess(something: List<BranchCommonModel>) {
                moveToCoroutineMainThread {
                    // The list is copied into a mutable list because the listener expects one.
                    listener.successGetBranch(something.toMutableList())
                }
            }
        }
        // A new BranchDomain is created for each fetch.
        BranchDomain().fetchListBranch(branchListener)
    }
}
