package com.torvolin.app.repository.locationRepository

import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController

class LocationRepository : BaseRepository(), LocationRepositoryInterfaces {

    /**
     * Only success reaches the listener: checkResponse gets no error or failure action, so callers
     * must not wait for onFailure from here.
     */
    override suspend fun fetchProvince(
        baseRepositoryListener: RepositoryListener<List<LocationCommonModel>, Int>
    ) {
        // call data from api
        BaseController.baseCall(
            response = client().fetchProvinceAsync()
        ).apply {
            val listOfProvince = data

            // on success or failure
            checkResponse(
                statusAccessing,
                actionOnSuccess = {
                    listOfProvince?.let {
                        // A success with null data calls no listener method at all.
                        baseRepositoryListener.onSuccess(mapModel(it))
                    }
                }
            )
        }
    }

    override suspend fun fetchDistrict(
        provinceId: Int,
        baseRepositoryListener: RepositoryListener<List<LocationCommonModel>, Int>
    ) {
        // call data from api
        BaseController.baseCall(
            response = client().fetchDistrict(
                provinceId = provinceId
            )
        ).apply {
            // Same contract as fetchProvince; provinceId goes to the request unchanged.
            checkResponse(
                statusAccessing,
                actionOnSuccess = {
                    data?.let {
                        baseRepositoryListener.onSuccess(mapModel(it))
                    }
                }
            )
        }
    }
}
