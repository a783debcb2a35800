/*
 * Holds the contracts between the splash screen's parts. The activity implements View, the
 * presenter implements Presenter and InteractorOutput, and the interactor hands the fetched
 * AppVersionData back through InteractorOutput. The navigation targets are declared in Router.
 */
package com.torvolin.app.splashScreen

import com.torvolin.model.api.AppVersionData

class SplashScreenController{

    interface View {
        fun getFcmTokenFromBase()
        fun showForceUpdateApp(version: String, updateDescription: String,force : String)
    }

    interface Presenter {
        fun checkIsLoggedIn()
        fun getCheckAppVersion()
        fun intentToPlayStore(packageName: String)
    }

    interface Interactor {
        fun checkIsLoggedIn() : Boolean
        fun getCheckAppVersion()
    }

    interface InteractorOutput {
        fun onSuccessGetCheckAppVersion(data : AppVersionData)
    }

    interface Router {
        fun intentToLogin()
        fun intentToMain()
        fun intentToSelectPreferredAgent()
        fun intentToPlayStore(packageName: String)
    }

}
