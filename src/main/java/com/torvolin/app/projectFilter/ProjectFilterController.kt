/*
 * Declares the contracts of the project filter screen: view, presenter, router, interactor, and an
 * InteractorOutput that receives the counted total.
 */
package com.torvolin.app.projectFilter

import com.torvolin.model.api.CategoryData

class ProjectFilterController {
    interface Router {
        fun goToProjectList(param : HashMap<String, Any>)
    }
    interface Interactor {
        fun countTotalFilterData(param: HashMap<String, Any>)
        suspend fun getCategory() : List<CategoryData>?
    }
    interface InteractorOutput {
        fun onSuccessCountData(totalData : Int)
    }
    interface Presenter {
        /**
         * The index of the chosen entry in the list from getCategories.
         */
        var categorySelectedPosition: Int
        suspend fun getCategories(): List<CategoryData>
        fun countTotalFilterData()
        fun filterHistory(params: HashMap<String, Any>?)
        fun resetData()
        fun isValid(number: Int) : Boolean
        fun goBackToProject()
    }
    interface View {
        fun successGetTotalData(totalData : Int)
    }
    companion object {
        const val NO_EDITTEXT = 1
        const val TITLE = 0
    }
}
