/*
 * Holds the filter screen's category selection and turns it into query parameters. getCategories
 * loads the categories once and caches them behind a leading "all" entry at index 0, so every
 * selected position indexes that cache. filterParam feeds both the count request and the result
 * the router returns. filterHistory maps a stored category id back to a position, so it needs the
 * cache filled first.
 */
package com.torvolin.app.projectFilter

import com.torvolin.R
import com.torvolin.model.api.CategoryData

class ProjectFilterPresenter(
    private val activity: ProjectFilter,
    private val view: ProjectFilterController.View,
) : ProjectFilterController.Presenter, ProjectFilterController.InteractorOutput {

    private var selectedCategory = 0
    private var interactor: ProjectFilterInteractor = ProjectFilterInteractor(activity, this)
    private var router: ProjectFilterRouter = ProjectFilterRouter(activity)
    private val categoriesModel = mutableListOf<CategoryData>()


    override suspend fun getCategories(): List<CategoryData> {
        // A filled cache is returned directly, so later calls make no request.
        if (categoriesModel.isNotEmpty()) return categoriesModel
        val categoryData = interactor.getCategory()
        categoryData?.let {
            if (categoriesModel.isNotEmpty()) {
                categoriesModel.clear()
            }

            // The "all" entry gets no id here, so it stands for no category filter, and position 0
            // is never sent.
            val firstData = CategoryData()
            firstData.run {
                category_desc = activity.getString(R.string.all)
            }
            categoriesModel.add(firstData)
            categoriesModel.addAll(it)
        }
        // On a failed load the empty list is returned and nothing is cached, so the next call
        // tries again.
        return categoriesModel
    }

    override var categorySelectedPosition: Int
        get() = selectedCategory
        set(position) {
            selectedCategory = position
        }

    override fun countTotalFilterData() {
        interactor.countTotalFilterData(filterParam())
    }

    override fun goBackToProject() {
        router.goToProjectList(filterParam())
    }

    override fun isValid(number: Int): Boolean {
        return number != 0
    }

    override fun onSuccessCountData(totalData: Int) {
        view.successGetTotalData(totalData)
    }

    override fun filterHistory(params: HashMap<String, Any>?) {
        if (params != null) {
            for (key in params.keys) {
                when (key) {
                    "category" -> params[key].let {
                        setCategorySelectedPositionFromHistory(it as Int)
                    }
                }
            }
        }
    }

    override fun resetData() {
        selectedCategory = 0
    }

    private fun setCategorySelectedPositionFromHistory(category: Int) {
        // An unknown id, or an empty cache, makes indexOf give -1, which is raised to 0. For
        // example, if 7 is the third cached id, category 7 gives position 2.
        selectedCategory = categoriesModel.map { it.id }.indexOf(category).coerceAtLeast(0)
    }

    private fun filterParam(): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            if (isValid(selectedCategory)) {
                // A null id is sent as an empty string.
                this["category"] = categoriesModel[selectedCategory].id ?: ""
            }
            this["limit"] = 0
        }
    }
}
