package com.torvolin.app.main.fragment.account

/**
 * Holds the View, Presenter, Interactor, InteractorOutput and Router contracts of the account tab.
 */
class AccountController {

    interface View {
        fun showComingSoonDialog()
    }

    interface Presenter {
        fun logOut()
        fun intentToProfile()
    }

    interface Interactor {
        fun logOut()
    }

    interface InteractorOutput

    interface Router {
        fun intentToProfile()
        fun logOut()
    }
}
