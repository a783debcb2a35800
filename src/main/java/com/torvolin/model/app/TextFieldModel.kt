package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

/**
 * A label and value row; title is a string resource id.
 */
class TextFieldModel : BaseRecyclerViewModel {
    override val identifier: Int?
        get() = title

    var title: Int? = null
        private set
    var value: String? = null
        private set

    fun setTitle(title: Int) {
        this.title = title
    }

    fun setValue(value: String?) {
        this.value = value
    }
}
