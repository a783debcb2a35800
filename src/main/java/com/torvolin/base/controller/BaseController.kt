/*
 * Awaits a Retrofit call wrapped in a Deferred and returns its body, stamping the HTTP code on an
 * unsuccessful body. Failures become a BaseCallback with a status of 408 for an unknown host or
 * socket timeout and 500 for anything else.
 */
package com.torvolin.base.controller

import android.util.Log
import com.torvolin.base.callback.BaseCallback
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import retrofit2.Response

object BaseController {
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> baseCall(response: Deferred<Response<T>>): T {
        try {

            val response = response.await()
            return if (response.isSuccessful) {
                response.body()!!
            } else {
                (response.body() as BaseCallback<*>).setStatusAccessing(
                    statusAccessing = response.code()
                )
                response.body()!!

            }

        } catch (e: UnknownHostException) {
            Log.e("API ERROR", Log.getStackTraceString(e))
            return createErrorData(408) as T
        } catch (e: SocketTimeoutException) {
            Log.e("API ERROR", Log.getStackTraceString(e))
            return createErrorData(408) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("API ERROR", Log.getStackTraceString(e))
            return createErrorData(500) as T
        }
    }

    private fun createErrorData(errorType: Int): BaseCallback<Any> {
        val errorCallback = BaseCallback<Any>()
        errorCallback.setStatusAccessing(statusAccessing = errorType)
        return errorCallback
    }
}
