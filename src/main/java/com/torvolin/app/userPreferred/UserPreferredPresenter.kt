/*
 * Relays the screen's data requests to a UserPreferredInteractor and passes its results back to
 * the view. Each fetch goes out through the interactor, which reports back through the
 * InteractorOutput callbacks here; branches go to addProvinceData and categories to
 * addCategoryData. The listing-for choices are not fetched but built locally from string
 * resources.
 */
package com.torvolin.app.userPreferred

import com.torvolin.R
import com.torvolin.model.api.BranchData
import com.torvolin.model.api.CategoryData
import com.torvolin.model.api.ListingForData

class UserPreferredPresenter(private val activity: UserPreferred,
                             private val view: UserPreferredController.View)
    : UserPreferredController.Presenter, UserPreferredController.InteractorOutput
{
    private var listListingFor :MutableList<ListingForData> = ArrayList()
    // Passing this as the output routes the interactor's success and failure callbacks back to
    // this presenter.
    private val interactor  = UserPreferredInteractor(activity,this)

    override fun getListBranch() {
        interactor.getListBranch()
    }

    override fun onSuccessGetBranch(data: List<BranchData>) {
        view.addProvinceData(data)
    }

    override fun getListCategory() {
        // The category result, or its failure, switches back to the main layout. The branch fetch
        // shows no loading state.
        view.showLoadingLayout()
        interactor.getListCategory()
    }

    override fun onSuccessGetCategory(data: List<CategoryData>) {
        view.showMainLayout()
        view.addCategoryData(data)
    }

    override fun onFailedGetCategory() {
        view.showMainLayout()
    }

    // The first call fills the list with ids 1 (sale) and 2 (rent); later calls return that same
    // list, so the entries are never added twice.
    override fun getListingForData(): List<ListingForData> {
        return if (listListingFor.isNotEmpty()){
            listListingFor
        }else{
            addListingForData()
        }
    }

    private fun addListingForData(): List<ListingForData>{
        listListingFor.add(setListingData(1,activity.getString(R.string.sale)))
        listListingFor.add(setListingData(2,activity.getString(R.string.rent)))
        return listListingFor
    }

    private fun setListingData(id: Int,listingFor :String): ListingForData{
        val data = ListingForData()
        data.let {
            it.id  = id
            it.listingFor = listingFor
        }
        return data
    }
}
