/*
 * Fetches the listing categories from the REST client and hands a successful result to the
 * InteractorOutput given at construction.
 */
package com.torvolin.app.map.mapList

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.CategoryData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapListInteractor(private val activity : MapList, private var output : MapListController.InteractorOutput) : MapListController.Interactor {
    override fun getCategory() {
        // Each call starts a new scope on the main dispatcher, so the output callback runs on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val categoryData = BaseController.baseCall(RestClient.getClient().getListCategoryAsync("listing"))
            // Only a successful response with data is passed on
            if (categoryData.statusAccessing == 200) {
                // A null payload sends no callback, but an empty list is still passed on.
                val data: MutableList<CategoryData>? = categoryData.data?.toMutableList()
                data?.let { output.onSuccessGetCategory(it) }
            }
        }
    }
}
