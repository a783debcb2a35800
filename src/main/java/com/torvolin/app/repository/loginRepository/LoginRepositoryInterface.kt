/*
 * Declares the login flow operations, each delivering its result through a
 * BaseRepository.RepositoryListener with an Int failure code. Google login gives an
 * AccountCommonModel, an OTP request gives a Boolean, and an OTP check gives the raw
 * BaseCallback<AccountApiModel>.
 */
package com.torvolin.app.repository.loginRepository

import com.torvolin.app.model.api.account.AccountApiModel
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.callback.BaseCallback

interface LoginRepositoryInterface {

    suspend fun postLoginGoogle(
        params: HashMap<String, Any>,
        listener: BaseRepository.RepositoryListener<AccountCommonModel, Int>
    )

    suspend fun postRequestWhatsappOTP(
        phoneNumber: String,
        isResent: Boolean,
        listener: BaseRepository.RepositoryListener<Boolean, Int>
    )

    /**
     * The listener type carries the whole BaseCallback wrapper, not a mapped model.
     */
    suspend fun postCheckOTP(
        params: HashMap<String, Any>,
        listener: BaseRepository.RepositoryListener<BaseCallback<AccountApiModel>, Int>
    )
}
