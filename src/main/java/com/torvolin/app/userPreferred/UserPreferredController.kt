/*
 * Declares the contracts of the preference screen: the View the activity implements, the Presenter
 * it calls, the Interactor that fetches branches and categories, and InteractorOutput, through
 * which fetch results flow back toward the View; Router declares nothing.
 */
package com.torvolin.app.userPreferred

import com.torvolin.model.api.BranchData
import com.torvolin.model.api.CategoryData
import com.torvolin.model.api.ListingForData

class UserPreferredController {
    interface View {
        fun showMainLayout()
        fun showLoadingLayout()
        fun showPreviousLayout()
        fun showNextLayout()

        fun addProvinceData(data: List<BranchData>)
        fun addCategoryData(data: List<CategoryData>)
    }

    interface Presenter {
        fun getListBranch()
        fun getListCategory()

        /**
         * Returns its list directly, while the two fetches above return nothing and deliver
         * through the View.
         */
        fun getListingForData(): List<ListingForData>
    }

    interface Interactor {
        fun getListBranch()
        fun getListCategory()
    }

    interface InteractorOutput {
        fun onSuccessGetBranch(data: List<BranchData>)
        fun onSuccessGetCategory(data: List<CategoryData>)
        fun onFailedGetCategory()
    }

    interface Router { }
}
