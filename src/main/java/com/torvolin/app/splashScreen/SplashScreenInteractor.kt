package com.torvolin.app.splashScreen

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.AppVersionData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenInteractor(private var activity: SplashScreen, private var output: SplashScreenController.InteractorOutput) : SplashScreenController.Interactor{

    override fun getCheckAppVersion() {

        // The request runs on the main dispatcher, so output callbacks reach the presenter on the
        // UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            val body = RestClient.getClient().getCheckAppVersionAsync()
            val callback = BaseController.baseCall(body)

            // A timed-out request is retried
            when (callback.statusAccessing) {
                // If data is null, a default AppVersionData is passed instead. Statuses other than
                // 200 and 408 also pass a default AppVersionData.
                200 -> output.onSuccessGetCheckAppVersion(callback.data as AppVersionData? ?: AppVersionData())
                // This launches a fresh coroutine each time, repeating for as long as 408 comes
                // back.
                408 -> getCheckAppVersion()
                else -> output.onSuccessGetCheckAppVersion(AppVersionData())
            }
        }
    }

    override fun checkIsLoggedIn(): Boolean {
        return SessionManager.checkIsLogIn
    }

}
