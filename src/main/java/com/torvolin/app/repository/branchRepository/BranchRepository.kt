/*
 * Loads the branch list through the shared client and passes the mapped result to the caller's
 * RepositoryListener, or the status value on failure.
 */
package com.torvolin.app.repository.branchRepository

import com.torvolin.app.model.common.branch.BranchCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController

class BranchRepository : BaseRepository(), BranchRepositoryInterface {

    override suspend fun fetchListBranch(baseRepositoryListener: BaseRepository.RepositoryListener<List<BranchCommonModel>, Int>) {
        val call = client().getListBranchAsync()
        BaseController.baseCall(call).apply {
            checkResponse(statusAccessing, {
                // When data is null, onSuccess is skipped, so this block sends the listener no
                // callback.
                data?.let { mData ->
                    baseRepositoryListener.onSuccess(
                        mapModel(mData)
                    )
                }
            }, {
                baseRepositoryListener.onFailure(statusAccessing)
            }, {
                baseRepositoryListener.onFailure(statusAccessing)
            })
        }
    }

}
