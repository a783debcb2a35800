/*
 * Declares the location lookups as suspend functions that return nothing. Each one delivers a list
 * of LocationCommonModel, or an Int code, through the given listener.
 */
package com.torvolin.app.repository.locationRepository

import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.repository.BaseRepository

interface LocationRepositoryInterfaces {
    // fetch data
    suspend fun fetchProvince(
        baseRepositoryListener: BaseRepository.RepositoryListener<List<LocationCommonModel>, Int>
    )

    /**
     * The provinceId picks the province whose districts are requested.
     */
    suspend fun fetchDistrict(
        provinceId: Int,
        baseRepositoryListener: BaseRepository.RepositoryListener<List<LocationCommonModel>, Int>
    )
}
