package com.torvolin.app.repository

import com.torvolin.app.model.api.ApiModel
import com.torvolin.io.ApiInterface
import com.torvolin.io.RestClient

open class BaseRepository {
    interface RepositoryListener<in S, in F> {
        fun onSuccess(something: S)
        fun onFailure(something: F)
    }
    interface ProgressOutput {
        fun setUploadProgress(percentage: Int)
    }

    protected fun client(): ApiInterface {
        return RestClient.getClient()
    }

    /**
     * Converts each element with its own map(), keeping list order; an empty list gives an empty
     * list.
     */
    fun <T> mapModel(model: List<ApiModel<T>>): List<T> {
        return model.map { it.map() }.toMutableList()
    }

    companion object {
        val TIME_OUT = 408
        val SUCCESS = 200
        val INTERNAL_SERVER_ERROR = 500
    }


    /**
     * Only 200, 408 and 500 are dispatched. Any other status, or a status whose callback was left
     * null, calls nothing.
     */
    protected fun checkResponse(
        status: Int,
        onSuccess: () -> Unit,
        onTimeOut: (() -> Unit)? = null,
        onInternalServerError: (() -> Unit)? = null
    ) {
        when (status) {
            SUCCESS -> {
                onSuccess()
            }
            TIME_OUT -> {
                onTimeOut?.let {
                    it.invoke()
                }
            }
            INTERNAL_SERVER_ERROR -> {
                onInternalServerError?.let {
                    it.invoke()
                }
            }

        }
    }
}
