/*
 * Callbacks the branch view model uses to report the fetch result to its screen.
 */
package com.torvolin.app.ui.preferredBranch

import com.torvolin.app.model.common.branch.BranchCommonModel

interface PreferredBranchActivityInterface {
    fun successGetBranch(data: MutableList<BranchCommonModel>)
    fun failedGetBranch()
}
