/*
 * Runs province and district lookups through a location repository on the IO dispatcher, and
 * filters location lists by their counts. Fetch results are not returned; they reach the caller
 * only through the listener it passes in. The repository is either injected through the
 * constructor or created on first use.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.locationRepository.LocationRepository
import com.torvolin.app.repository.locationRepository.LocationRepositoryInterfaces
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationDomain(locationRepo: LocationRepositoryInterfaces?=null) {

    /**
     * The default LocationRepository is built only when no repository was injected, and only on
     * the first fetch.
     */
    private val locationRepository by lazy {
        locationRepo ?: LocationRepository()
    }

    fun fetchProvince(baseRepositoryListener: BaseRepository.RepositoryListener<List<LocationCommonModel>, Int>){
        // Each call launches in a new scope and returns no Job, so the caller cannot cancel or
        // await the fetch.
        CoroutineScope(Dispatchers.IO).launch {
            locationRepository.fetchProvince(baseRepositoryListener)
        }
    }

    fun fetchDistrict(provinceId :Int, baseRepositoryListener: BaseRepository.RepositoryListener<List<LocationCommonModel>, Int>){

        CoroutineScope(Dispatchers.IO).launch {
            locationRepository.fetchDistrict(provinceId, baseRepositoryListener)
        }
    }

    /**
     * Keeps an entry unless totalProject is exactly 0, so counts 3 and 0 keep only the first,
     * while a negative count is kept.
     */
    fun removeEmptyProject(listOfProject : List<LocationCommonModel>) : List<LocationCommonModel>{
        return listOfProject.filter { it.totalProject != 0 }
    }

    fun removeEmptyListing(listOfProject : List<LocationCommonModel>) : List<LocationCommonModel>{
        return listOfProject.filter { it.totalListing != 0 }
    }
}
