package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

/**
 * A row with no data of its own; the identifier tells the adapter what to draw (loading, retry,
 * a menu section, ...).
 */
class FakeModel(override val identifier: Int?) : BaseRecyclerViewModel
