/*
 * The single request the branch screen makes of its view model: loading the branch list.
 */
package com.torvolin.app.ui.preferredBranch

interface PreferredBranchViewModelInterface {
    fun fetchListBranch()
}
