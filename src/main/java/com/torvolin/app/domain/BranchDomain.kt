/*
 * Loads branches through a lazily resolved repository on the IO dispatcher and filters branch
 * lists by name in memory. Fetch results arrive only through the listener, while search returns
 * synchronously.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.branch.BranchCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.branchRepository.BranchRepository
import com.torvolin.app.repository.branchRepository.BranchRepositoryInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BranchDomain(branchRepo : BranchRepositoryInterface? = null) {
    /**
     * Built on first use; a null constructor argument falls back to BranchRepository.
     */
    private val branchRepository : BranchRepositoryInterface by lazy {
        branchRepo ?: BranchRepository()
    }

    fun fetchListBranch(baseRepositoryListener : BaseRepository.RepositoryListener<List<BranchCommonModel>,Int>) {
        CoroutineScope(Dispatchers.IO).launch {
            branchRepository.fetchListBranch(baseRepositoryListener)
        }
    }

    fun SearchBranchWithKeyword(keyword: String, branchData: List<BranchCommonModel>): List<BranchCommonModel> {
        val result = ArrayList<BranchCommonModel>()

        branchData.forEach {
            // A null branch name is treated as empty text, so it matches only an empty keyword,
            // which keeps every branch.
            if ((it.branchName ?: "").contains(keyword, ignoreCase = true)) {
                result.add(it)
            }
        }

        return result
    }

}
