package com.torvolin.model.api

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class BranchData : BaseRecyclerViewModel {
    override val identifier: Int?
        get() = id

    var id: Int? = null
    var branch_name: String? = null
    var province: String? = null
    var address: String? = null
    var phone: String? = null
    var email: String? = null

    // Not sent by the server: the row's selection state
    var isSelected: Boolean = false
}
