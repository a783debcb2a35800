/*
 * Contract for loading branches asynchronously, with results delivered through the listener
 * instead of a return value.
 */
package com.torvolin.app.repository.branchRepository

import com.torvolin.app.model.common.branch.BranchCommonModel
import com.torvolin.app.repository.BaseRepository

interface BranchRepositoryInterface {
    suspend fun fetchListBranch(baseRepositoryListener: BaseRepository.RepositoryListener<List<BranchCommonModel>, Int>)
}
