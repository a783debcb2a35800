/*
 * Passes Google sign-in, WhatsApp OTP requests and OTP checks to a login repository. Each call is
 * launched on the IO dispatcher in its own scope and returns at once, and the outcome arrives
 * through the supplied listener. Tests or callers can inject a LoginRepositoryInterface; without
 * one, a LoginRepository is created lazily on first use.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.api.account.AccountApiModel
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.loginRepository.LoginRepository
import com.torvolin.app.repository.loginRepository.LoginRepositoryInterface
import com.torvolin.base.callback.BaseCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginDomain(loginRepo: LoginRepositoryInterface?=null) {

    /**
     * The default is created only when loginRepo is null, and only when a method first needs it.
     */
    private val loginRepository by lazy {
        loginRepo ?: LoginRepository()
    }

    fun postLoginGoogle(
        params : HashMap<String, Any>,
        listener : BaseRepository.RepositoryListener<AccountCommonModel, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            loginRepository.postLoginGoogle(params, listener)
        }
    }


    /**
     * phoneNumber and isResent are forwarded unchanged, and the listener receives a nullable
     * Boolean.
     */
    fun postRequestWhatasppOTP(
        phoneNumber: String,
        isResent : Boolean,
        listener: BaseRepository.RepositoryListener<Boolean?, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            loginRepository.postRequestWhatsappOTP(phoneNumber, isResent, listener)
        }
    }


    /**
     * Unlike postLoginGoogle, the listener here receives a BaseCallback wrapping AccountApiModel
     * rather than AccountCommonModel.
     */
    fun postCheckOTP(
        params: HashMap<String, Any>,
        listener: BaseRepository.RepositoryListener<BaseCallback<AccountApiModel>, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            loginRepository.postCheckOTP(params, listener)
        }
    }


}
