/*
 * Passes account screen actions on: log-out runs the interactor's step before the router
 * navigates, and the profile request goes straight to the router.
 */
package com.torvolin.app.main.fragment.account

class AccountPresenter(activity: Account, private val view : AccountController.View) : AccountController.Presenter, AccountController.InteractorOutput{

    private val interactor = AccountInteractor(activity)
    private val router = AccountRouter(activity)

    override fun logOut() {
        interactor.logOut()
        router.logOut()
    }

    override fun intentToProfile() {
        router.intentToProfile()
    }
}
