/*
 * Wraps account repository calls and session storage. Profile update and image upload are launched
 * on the IO dispatcher, and the user data fetch on Main, each in a new CoroutineScope not tied to
 * any lifecycle. Results come back only through the listeners passed in. The two save methods
 * write tokens and account fields to SessionManager directly on the calling thread.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.accountRepository.AccountRepository
import com.torvolin.app.repository.accountRepository.AccountRepositoryInterfaces
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap

class AccountDomain {
    /**
     * The repository is created on first use and then reused by every call.
     */
    private val accountRepository: AccountRepositoryInterfaces by lazy { AccountRepository() }

    fun postUpdateProfile(params: HashMap<String, Any>, listener: BaseRepository.RepositoryListener<AccountCommonModel, Int>) {
        CoroutineScope(Dispatchers.IO).launch {
            accountRepository.postUpdateProfile(params = params, listener = listener)
        }
    }

    fun postUploadProfileImage(uri: String, listener: BaseRepository.RepositoryListener<Boolean, Int>, onProgress: BaseRepository.ProgressOutput) {
        CoroutineScope(Dispatchers.IO).launch {
            accountRepository.postUploadProfileImage(uri = uri, listener = listener, onProgress = onProgress)
        }
    }

    fun getUserData(repositoryListener: BaseRepository.RepositoryListener<AccountCommonModel, Int>) {
        CoroutineScope(Dispatchers.Main).launch {
            accountRepository.getUserData(repositoryListener)
        }
    }

    fun saveAuthData(accessToken: String, refreshToken: String) {
        SessionManager.saveAccessAndRefreshToken(accessToken, refreshToken)
    }

    fun saveAccountData(data: AccountCommonModel) {
        // Missing fields become 0 or an empty string, so SessionManager receives no nulls;
        // fullname is the only required field, and a null value throws NullPointerException.
        val userId: Int = data.userId ?: 0
        val email: String = data.email ?: ""
        val fullname: String = data.fullname!!
        val image: String = data.avatar ?: ""
        val phone: String = data.phone ?: ""
        val whatsApp: String = data.whatsapp ?: ""
        val address: String = data.address ?: ""

        SessionManager.saveAccountData(userId, email, fullname, image, phone, whatsApp, address)
    }
}
