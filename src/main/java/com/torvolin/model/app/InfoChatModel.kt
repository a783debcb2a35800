/*
 * Carries two nullable Long values, received and read, as a recycler item with identifier 200.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class InfoChatModel(
    val received: Long?,
    val read: Long?
) : BaseRecyclerViewModel {
    override val identifier: Int? = 200
}
