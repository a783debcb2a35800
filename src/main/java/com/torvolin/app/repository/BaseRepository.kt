/*
 * Shared base for repositories: it supplies the REST client, maps lists of API models to their
 * plain form, and routes a numeric access status to one of up to three callbacks. Results go back
 * through RepositoryListener, and uploads report percentages through ProgressOutput.
 */
package com.torvolin.app.repository

import com.torvolin.app.model.api.ApiModel
import com.torvolin.io.ApiInterface
import com.torvolin.io.RestClient

open class BaseRepository {
    interface RepositoryListener<in S, in F> {
        fun onSuccess(data: S)
        fun onFailure(code: F)
    }
    interface ProgressOutput {
        fun setUploadProgress(percentage: Int)
    }

    protected fun client(): ApiInterface {
        return RestClient.getClient()
    }

    fun <T> mapModel(model: List<ApiModel<T>>): List<T> {
        return model.map { it.map() }.toMutableList()
    }

    /**
     * This name is needed because on the JVM the extension and the member above both take one
     * List, so their signatures would clash.
     */
    @JvmName("mapModelOf")
    fun <T> List<ApiModel<T>>.mapModel(): List<T> = mapModel(this)

    companion object {
        val TIME_OUT = 408
        val SUCCESS = 200
        val INTERNAL_SERVER_ERROR = 500
    }


    protected fun checkResponse(
        statusAccessing: Int,
        actionOnSuccess: () -> Unit?,
        actionOnError: (() -> Unit)? = null,
        actionOnFailure: (() -> Unit)? = null
    ) {
        // Codes other than 200, 408 and 500 invoke nothing, and neither does a null optional
        // action.
        when (statusAccessing) {
            SUCCESS -> {
                actionOnSuccess()
            }
            TIME_OUT -> {
                actionOnError?.let {
                    it.invoke()
                }
            }
            INTERNAL_SERVER_ERROR -> {
                actionOnFailure?.let {
                    it.invoke()
                }
            }

        }
    }
}
