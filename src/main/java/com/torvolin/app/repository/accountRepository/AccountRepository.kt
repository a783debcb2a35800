/*
 * Account data access: each suspend call sends one request through BaseController.baseCall and
 * reports once through the given listener, passing the call's access status on failure. Profile
 * update and image upload build a client with the session access token, while user data uses the
 * base client. A successful upload also stores the returned avatar in SessionManager.
 */
package com.torvolin.app.repository.accountRepository

import android.util.Log

import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.UploadImageProgress
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager

import java.io.File

import kotlinx.coroutines.delay

import okhttp3.MultipartBody

class AccountRepository : BaseRepository(), AccountRepositoryInterfaces {
    override suspend fun postUpdateProfile(
        params: HashMap<String, Any>,
        listener: RepositoryListener<AccountCommonModel, Int>
    ) {
        val callResponse = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).postUpdateProfile(params)
        )
        // Success needs both status 200 and a body that maps to a non-null model. In every other
        // case the listener gets the status code.
        if (callResponse.statusAccessing == SUCCESS) {
            val map = callResponse.data?.map()
            if (map != null) {
                listener.onSuccess(map)
            } else {
                listener.onFailure(callResponse.statusAccessing)
            }
        } else {
            listener.onFailure(callResponse.statusAccessing)
        }
    }

    override suspend fun postUploadProfileImage(
        uri: String,
        listener: RepositoryListener<Boolean, Int>,
        onProgress: ProgressOutput
    ) {
        // Suspends for two seconds before the file is opened or the request is built.
        delay(2000)
        val file = File(uri)
        val fileRequestBody = UploadImageProgress(file,onProgress)
        // The multipart part is named "file", and its body reports upload progress to onProgress
        // while the request is written.
        val body = MultipartBody.Part.createFormData("file", file.name, fileRequestBody)

        val callResponse = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).postUploadProfileImageAsync(
                body
            )
        )
        if (callResponse.statusAccessing == SUCCESS) {
            if (callResponse.status == true) {
                Log.d("avatar", callResponse.avatar.toString())
                SessionManager.updateAvatar(callResponse.avatar?:"")
                listener.onSuccess(true)
            } else {
                // Here the status is 200 but the server flag is not true, so the listener receives
                // 200.
                listener.onFailure(callResponse.statusAccessing)
            }
        } else {
            listener.onFailure(callResponse.statusAccessing)
        }
    }

    override suspend fun getUserData(repositoryListener: RepositoryListener<AccountCommonModel, Int>) {
        val callKhotBox = BaseController.baseCall(client().fetchUserData())
        // A null body still counts as success and yields an empty AccountCommonModel. Only 200 and
        // 500 reach the listener, because no time-out action is passed.
        checkResponse(callKhotBox.statusAccessing, actionOnSuccess = {
            val kho = callKhotBox.data
            repositoryListener.onSuccess(
                kho?:
                AccountCommonModel()
            )
        }, actionOnFailure = {
            repositoryListener.onFailure(callKhotBox.statusAccessing)
        })
    }

    private fun saveDataToSession(params: HashMap<String, Any>) {

        val userId= SessionManager.userId
        // Each field takes the param when it is present and otherwise the current session value; a
        // non-String param makes the cast throw. User id and avatar stay unchanged.
        val fullname = (params["fullname"] ?: SessionManager.userName) as String
        val email = (params["email"] ?: SessionManager.email) as String
        val phone = (params["phone"] ?: SessionManager.phone) as String
        val whatsapp = (params["whatsapp"] ?: SessionManager.whatsApp) as String
        val address = (params["address"] ?: SessionManager.address) as String
        SessionManager.saveAccountData(userId,email, fullname, SessionManager.avatar, phone, whatsapp, address)
    }
}
