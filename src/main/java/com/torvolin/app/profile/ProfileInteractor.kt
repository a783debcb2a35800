/*
 * Sends profile edits and avatar uploads through the REST client, each in a new coroutine on the
 * main dispatcher, and reports results to the InteractorOutput given at construction. Each
 * response passes through BaseController.baseCall, and its statusAccessing picks the branch: 200
 * is success, 408 is a timeout, and any other code goes to the maintenance callback. Each callback
 * carries the calling method's name as a tag so the presenter can route it. A successful update
 * merges the sent fields into SessionManager, and a successful upload stores the returned avatar
 * there.
 */
package com.torvolin.app.profile

import android.util.Log
import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.ProfileUploadImageProgress
import com.torvolin.utilities.SessionManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class ProfileInteractor(private var activity : Profile, private var output: ProfileController.InteractorOutput)
    : ProfileController.Interactor {


    override fun postUpdateProfile(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val request = RestClient.getClient(SessionManager.getAccessToken()).postUpdateProfileAsync(params)
            val callback = BaseController.baseCall(request) as BaseCallback
            when(callback.statusAccessing) {
                200 -> {
                    // The session is written before the success callback, so anything the success
                    // dialog reads from SessionManager already has the new values.
                    saveDataToSession(params)
                    output.onSuccessUpdateProfile()
                }
                // The tag must equal the presenter's "postUpdateProfile" case, or the timeout is
                // routed to the avatar handlers instead.
                408 -> { output.onTimeOutRunAPI("postUpdateProfile") }
                else -> { output.onMaintenanceRunAPI("postUpdateProfile") }
            }

        }


    }


    override fun postUploadProfileImage(uri: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Waits two seconds before the file is opened and the request is built.
            delay(2000)
            val file = File(uri)
            val requestBody = ProfileUploadImageProgress(file, output)
            // "file" is the multipart field name the request sends, and the file's own name is
            // used as the uploaded filename.
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

            val request = RestClient.getClient(SessionManager.getAccessToken()).postUploadProfileImageAsync(part)
            val callback = BaseController.baseCall(request) as BaseCallback
            when(callback.statusAccessing) {
                200 -> {
                    // An HTTP-level 200 whose body has status not true still counts as a failure.
                    if (callback.status == true) {
                        Log.d("avatar", callback.avatar.toString())
                        // A null avatar is stored as an empty string.
                        SessionManager.updateAvatar(callback.avatar ?: "")
                    } else {
                        output.onMaintenanceRunAPI("postUploadProfileImage")
                    }
                }
                408 -> { output.onTimeOutRunAPI("postUploadProfileImage")  }
                else -> { output.onMaintenanceRunAPI("postUploadProfileImage") }
            }

        }



    }


    override fun getAvatar(): String {
        return  SessionManager.getAvatar()
    }

    // Fields missing from params keep the values already stored in the session
    private fun saveDataToSession(params: HashMap<String, Any>) {
        val userId : Int = SessionManager.getUserId()
        // The fallback applies only when a key is absent from params. For example, params holding
        // only "email" keep the other four fields from the session.
        val fullName = params["fullname"] ?: SessionManager.getUserName()
        val email = params["email"] ?: SessionManager.getEmail()
        val phone = params["phone"] ?: SessionManager.getPhone()
        val whatsApp = params["whatsapp"] ?: SessionManager.getWhatsApp()
        val address = params["address"] ?: SessionManager.getAddress()
        // The avatar is always taken from the session, never from params, so a profile update
        // leaves it as it is.
        SessionManager.saveAccountData(
                userId,  email as String, fullName as String, getAvatar(), phone as String, whatsApp as String, address as String)
    }


}
