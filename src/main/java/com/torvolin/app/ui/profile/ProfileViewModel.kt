/*
 * Holds the profile fields the user edits in a string-keyed map, checks them against the values in
 * SessionManager, and sends them to AccountDomain for a profile update or an avatar upload. The
 * map is the state the methods share: saveToHashMap fills it, checkHashMap reads it to tell
 * whether anything changed, and postUpdateProfile sends the whole map as the request. Each
 * repository callback reports back through ProfileActivityInterface, with the dialog calls
 * switched to the main thread.
 */
package com.torvolin.app.ui.profile

import com.torvolin.app.domain.AccountDomain
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileViewModel(private val listener: ProfileActivityInterface) : BaseViewModel(), ProfileViewModelInterface {

    /**
     * Starts empty and is never cleared here, so keys persist across repeated saves and updates,
     * and a later save for the same key overwrites the earlier value.
     */
    private val param = hashMapOf<String,Any>()

    // saving param to hashmap
    override fun saveToHashMap(key: String, value: String) {
        param[key] = value
    }

    // true when no value in the hashmap differs from the session
    override fun checkHashMap(): Boolean {
        // Only the five known keys are compared and any other key is skipped, so an empty map
        // returns true. For example, fullname "Ann" against a session userName of "Ann" passes,
        // but address "X" against a session address of "Y" returns false at once.
        for ((k,v) in param){
            when(k){
                "fullname"->{
                    if (v != SessionManager.userName){
                        return false
                    }
                }
                "email"->{
                    if (v != SessionManager.email){
                        return false
                    }
                }
                "phone"->{
                    if (v != SessionManager.phone){
                        return false
                    }
                }
                "whatsapp"->{
                    if (v != SessionManager.whatsApp){
                        return false
                    }
                }
                "address"->{
                    if (v != SessionManager.address){
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Sends every key saved so far, not only the ones that differ from the session.
     */
    override fun postUpdateProfile() {
        val repositoryListener = object : BaseRepository.RepositoryListener<AccountCommonModel, Int> {
            override fun onSuccess(something: AccountCommonModel) {
                // save account data with the new address (or the one the server kept)
                val newModel = something.copy(address = param["address"] as String? ?: something.address)
                // The account is saved before switching threads, so the success dialog is queued
                // only after this call returns.
                AccountDomain().saveAccountData(newModel)
                moveToCoroutineMainThread {
                    listener.successDialog()
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread {
                    // TIME_OUT gets its own dialog, and any other failure code falls through to
                    // the generic failure dialog.
                    if (something == BaseRepository.TIME_OUT) {
                        listener.timeOutDialog()
                    } else {
                        listener.failedDialog()
                    }
                }
            }
        }
        AccountDomain().postUpdateProfile(param,repositoryListener)
    }

    override fun postUploadProfileImage(uri: String) {
        val repositoryListener = object : BaseRepository.RepositoryListener<Boolean, Int> {
            override fun onSuccess(something: Boolean) {
                // Runs the success callback in a new coroutine on Dispatchers.Main.
                CoroutineScope(Dispatchers.Main).launch {
                    listener.successUploadAvatar()
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread {
                    if (something == BaseRepository.TIME_OUT) {
                        listener.timeOutUploadAvatar()
                    } else {
                        listener.failedUploadAvatar()
                    }
                }
            }
        }
        val progressOutput = object : BaseRepository.ProgressOutput{
            override fun setUploadProgress(percentage: Int) {
               // Called without switching threads, so it runs on whichever thread the repository
               // reports progress from.
               listener.updateProgressBar(percentage)
                println("kita $percentage")
            }

        }
        AccountDomain().postUploadProfileImage(uri,repositoryListener,progressOutput)
    }

    /**
     * Only forwards the request to the activity through the listener.
     */
    override fun getPhotoFromGallery() {
        listener.getPhotoFromGallery()
    }
}
