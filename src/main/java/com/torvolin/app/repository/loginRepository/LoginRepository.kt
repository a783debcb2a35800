/*
 * Runs three login-related API calls: Google sign-in, a WhatsApp OTP request and an OTP check.
 * Each call's outcome goes to a RepositoryListener. Each method wraps its client call in
 * BaseController.baseCall, then passes lambdas to checkResponse, which chooses among them using
 * statusAccessing. One failure lambda is shared by the error and failure branches, so both report
 * the same status code. The methods differ in what they deliver on success: a mapped
 * AccountCommonModel, a plain true, or the whole unmapped response.
 */
package com.torvolin.app.repository.loginRepository

import com.torvolin.app.model.api.account.AccountApiModel
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController

class LoginRepository : BaseRepository(), LoginRepositoryInterface {

    override suspend fun postLoginGoogle(
        params: HashMap<String, Any>,
        listener: RepositoryListener<AccountCommonModel, Int>
    ) {
        // call data from api
        BaseController.baseCall(
            response = client().postLoginGoogle(params = params)
        ).apply {
            // This lambda captures statusAccessing from the apply receiver, which is the baseCall
            // result.
            val actionFailure = { listener.onFailure(code = statusAccessing) }
            checkResponse(
                statusAccessing = statusAccessing,
                actionOnSuccess = { data?.let { listener.onSuccess(data = it.map()) } },
                actionOnError = actionFailure,
                actionOnFailure = actionFailure
            )

        }
    }

    override suspend fun postRequestWhatsappOTP(
        phoneNumber: String,
        isResent: Boolean,
        listener: RepositoryListener<Boolean, Int>
    ) {
        BaseController.baseCall(
            response = client().postRequestWhatsappOTPAsync(phoneNumber = phoneNumber)
        ).apply {
            // Only true is sent on success, and the response payload is not passed on to the
            // listener.
            val actionSuccess = { listener.onSuccess(data = true) }
            val actionFailure = { listener.onFailure(code = statusAccessing) }
            checkResponse(
                statusAccessing = statusAccessing,
                actionOnSuccess = actionSuccess,
                actionOnError = actionFailure,
                actionOnFailure = actionFailure
            )
        }
    }

    override suspend fun postCheckOTP(
        params: HashMap<String, Any>,
        listener: RepositoryListener<BaseCallback<AccountApiModel>, Int>
    ) {
        BaseController.baseCall(
            response = client().postCheckOTP(params = params)
        ).apply {
            // Here this is the baseCall result itself, given to the listener unmapped. The caller
            // therefore receives both the status and the raw AccountApiModel data.
            val actionSuccess = { listener.onSuccess(data = this) }
            val actionFailure = { listener.onFailure(code = statusAccessing) }
            checkResponse(
                statusAccessing = statusAccessing,
                actionOnSuccess = actionSuccess,
                actionOnError = actionFailure,
                actionOnFailure = actionFailure
            )
        }
    }
}
