/*
 * Contract for account operations, where each suspend method returns nothing and delivers its
 * result or failure status through a RepositoryListener.
 */
package com.torvolin.app.repository.accountRepository

import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository.ProgressOutput
import com.torvolin.app.repository.BaseRepository.RepositoryListener

interface AccountRepositoryInterfaces {
    suspend fun postUpdateProfile(
        params: HashMap<String, Any>,
        listener: RepositoryListener<AccountCommonModel, Int>
    )
    /**
     * uri is opened as a file path, and onProgress receives upload percentages.
     */
    suspend fun postUploadProfileImage(
        uri: String,
        listener: RepositoryListener<Boolean, Int>,
        onProgress:ProgressOutput
    )
    suspend fun getUserData(repositoryListener: RepositoryListener<AccountCommonModel,Int>)

}
