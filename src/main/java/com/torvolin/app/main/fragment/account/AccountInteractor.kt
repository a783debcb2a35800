/*
 * Hands sign-out of the account tab to SessionManager.logOut.
 */
package com.torvolin.app.main.fragment.account

import com.torvolin.utilities.SessionManager

class AccountInteractor(private val activity: Account) : AccountController.Interactor {

    override fun logOut() {
        SessionManager.logOut()
    }
}
