/*
 * Fetches province and district lists from the API and reports each result to a RepositoryListener
 * as a list of LocationCommonModel or an Int status code. Both methods follow the same path: the
 * client call is wrapped by BaseController.baseCall, and checkResponse then picks a success, error
 * or failure lambda based on statusAccessing. A non-null payload is converted with mapModel before
 * onSuccess is called. A missing payload and both failing branches all call onFailure with the
 * same statusAccessing value.
 */
package com.torvolin.app.repository.locationRepository

import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController

class LocationRepository : BaseRepository(), LocationRepositoryInterfaces {

    /**
     * A time-out, a server error or a success without data reaches onFailure with the status code.
     */
    override suspend fun fetchProvince(
        baseRepositoryListener: RepositoryListener<List<LocationCommonModel>, Int>
    ) {
        // call data from api
        BaseController.baseCall(
            response = client().fetchProvinceAsync()
        ).apply {
            // The payload is read from the baseCall result into a local, so the success lambda
            // works on that value rather than on the receiver.
            val listOfProvince = data

            // on success or failure
            checkResponse(
                statusAccessing,
                actionOnSuccess = {
                    listOfProvince?.let {
                        baseRepositoryListener.onSuccess(mapModel(it))
                    } ?: baseRepositoryListener.onFailure(statusAccessing)
                },
                actionOnError = { baseRepositoryListener.onFailure(statusAccessing) },
                actionOnFailure = { baseRepositoryListener.onFailure(statusAccessing) }
            )
        }
    }

    /**
     * The provinceId is passed to client().fetchDistrict as it is, and the result is handled the
     * same way as in fetchProvince.
     */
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
            checkResponse(
                statusAccessing,
                actionOnSuccess = {
                    data?.let {
                        // A success with null data ends in onFailure with the status code, so the
                        // listener gets the code but not the reason.
                        baseRepositoryListener.onSuccess(mapModel(it))
                    } ?: baseRepositoryListener.onFailure(statusAccessing)
                },
                actionOnError = { baseRepositoryListener.onFailure(statusAccessing) },
                actionOnFailure = { baseRepositoryListener.onFailure(statusAccessing) }
            )
        }
    }
}
