/*
 * Loads a province list as soon as the view model is built, and a district list on request, each
 * through a new LocationDomain. Every result goes through moveToCoroutineMainThread before it
 * reaches the preferredLocation callbacks.
 */
package com.torvolin.app.ui.preferredLocation

import com.torvolin.app.domain.LocationDomain
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel

class PreferredLocationViewModel(val preferredLocation: PreferredLocationInterface) :
    BaseViewModel(), PreferredLocationViewModelInterface {

    /**
     * Provinces are requested during construction, so the first callback may come before the
     * caller has made any other call.
     */
    init {
        fetchLocation()
    }

    override fun fetchLocation() {
        LocationDomain().fetchProvince(object : BaseRepository.RepositoryListener<List<LocationCommonModel>, Int> {
            override fun onSuccess(something: List<LocationCommonModel>) {
                moveToCoroutineMainThread {
                    // toMutableList hands the view its own mutable copy of the list that was
                    // returned.
                    preferredLocation.onSuccessGetProvince(something.toMutableList())
                }
            }

            // The Int failure value is dropped, and district failures use this same callback, so
            // the view cannot tell which request failed.
            override fun onFailure(something: Int) {
                moveToCoroutineMainThread { preferredLocation.onFailureGetLocation() }
            }
        })
    }

    /**
     * provinceId is passed unchanged to LocationDomain.fetchDistrict, and success reports through
     * onSuccessGetDistrict.
     */
    override fun fetchDistrict(provinceId: Int) {
        LocationDomain().fetchDistrict(provinceId, object : BaseRepository.RepositoryListener<List<LocationCommonModel>, Int> {
            override fun onSuccess(something: List<LocationCommonModel>) {
                moveToCoroutineMainThread {
                    preferredLocation.onSuccessGetDistrict(something.toMutableList())
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread { preferredLocation.onFailureGetLocation() }
            }
        })
    }
}
