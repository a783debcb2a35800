/*
 * Decides where the splash screen leads once the version data arrives. A newer version opens the
 * update dialog. Otherwise checkIsLoggedIn routes the user: not logged in goes to login, and a
 * logged-in user opening a link whose path starts with /member/chat goes to agent selection. Every
 * other logged-in case first requests the FCM token and then opens main.
 */
package com.torvolin.app.splashScreen

import android.net.Uri
import com.torvolin.model.api.AppVersionData

class SplashScreenPresenter(private var activity: SplashScreen, private var view: SplashScreenController.View) : SplashScreenController.Presenter,
    SplashScreenController.InteractorOutput {

    private val router = SplashScreenRouter(activity)
    /**
     * The presenter passes itself as the output, so version results come back to
     * onSuccessGetCheckAppVersion.
     */
    private val interactor = SplashScreenInteractor(activity,  this)

    override fun checkIsLoggedIn() {
        if(!interactor.checkIsLoggedIn()){
            router.intentToLogin()
        }else {
            // A link that is not hierarchical, or whose path does not match, opens main.
            if(activity.intent.data!=null) {
                getIntentFromWeb()
            }else{
                view.getFcmTokenFromBase()
                router.intentToMain()
            }
        }
    }

    private fun getIntentFromWeb() {
        var uri = activity.intent.data
        if (uri != null && uri.isHierarchical) {
            checkIntentWeb(uri)
        }else{
            view.getFcmTokenFromBase()
            router.intentToMain()
        }
    }

    private fun checkIntentWeb(uri: Uri) {
        // A null path counts as no match. For example, "/member/chat/5" matches, while "/member"
        // goes to main.
        if(uri.path?.startsWith("/member/chat") == true){
            router.intentToSelectPreferredAgent()
        }else{
            view.getFcmTokenFromBase()
            router.intentToMain()
        }
    }

    override fun getCheckAppVersion() {
        interactor.getCheckAppVersion()
    }

    /**
     * A missing version counts as 0, so it never shows the dialog. A version of 220 shows it,
     * while 219 or lower continues to routing.
     */
    override fun onSuccessGetCheckAppVersion(data: AppVersionData) {
        // 219 is the version code of this build
        if(219 < (data.version ?: 0)){
            activity.showForceUpdateApp(data.version_name!!,data.description!!, data.force!!)
        }else{
            checkIsLoggedIn()
        }
    }

    override fun intentToPlayStore(packageName: String) {
        router.intentToPlayStore(packageName)
    }
}
