/*
 * Wraps one suggested question string; every instance reports identifier 200.
 */
package com.torvolin.model.app

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class SuggestionQuestionModel(var question: String) : BaseRecyclerViewModel {

    override val identifier: Int? get() {
        return 200
    }

}
