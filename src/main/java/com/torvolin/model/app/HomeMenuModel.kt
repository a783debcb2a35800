/*
 * Describes one home-screen menu entry as a drawable id and a string id, both chosen once from a
 * type code when the object is built.
 */
package com.torvolin.model.app

import com.torvolin.R
import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class HomeMenuModel(
    type: Int
): BaseCommonModel(), BaseRecyclerViewModel {

    override val identifier: Int? = 0

    var icon: Int? = null
        set(value) { field = value }

    var title: Int? = null
        set(value) { field = value }

    init {
        // Codes 0 to 6 each set an icon and title pair. Any other code leaves both null, so code
        // that binds these ids must handle null. Example: type 4 gives ic_calculate_kpr with
        // calculate_kpr.
        when (type) {
            0 -> {
                icon    = R.drawable.ic_sell_property
                title   = R.string.sale
            }

            1 -> {
                icon    = R.drawable.ic_rent_property
                title   = R.string.rent
            }

            2 -> {
                icon    = R.drawable.ic_sell_project
                title   = R.string.project
            }

            3 -> {
                icon    = R.drawable.ic_search_notary
                title   = R.string.search_notary
            }

            4 -> {
                icon    = R.drawable.ic_calculate_kpr
                title   = R.string.calculate_kpr
            }

            5 -> {
                icon    = R.drawable.ic_verified_agent
                title   = R.string.check_verified_agent
            }

            6 -> {
                icon    = R.drawable.ic_search_agent
                title   = R.string.search_agent
            }
        }
    }
}
