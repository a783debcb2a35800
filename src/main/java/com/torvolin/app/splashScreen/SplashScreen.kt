/*
 * Runs the launch screen. One second after creation it slides the logo down and fades in the name
 * under it. It then fades in a text-and-image group in each bottom corner, and when the right-hand
 * group finishes it shows a loading indicator and asks the presenter to check the app version.
 * Each step starts from the previous animation's onAnimationEnd, so the steps always run in this
 * order and the version check starts only after the ivLSP fade ends. The presenter replies through
 * the View callbacks here: it shows the update dialog, requests an FCM token, or navigates away.
 */
package com.torvolin.app.splashScreen

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.utilities.ViewUtility
import kotlinx.android.synthetic.main.activity_splashscreen.*

class SplashScreen : BaseActivity(), SplashScreenController.View {
    // Created on first use, which is the version check at the end of the animation chain. The
    // activity is passed both as the SplashScreen and as the View the presenter calls back.
    private val presenter by lazy { SplashScreenPresenter(this , this) }
    // Created during activity construction, so posted work runs on the main thread, where the
    // animated views must be touched.
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)

        ViewUtility.setDarkStatusBarIcon(this)

        // The later steps read view sizes such as ic_logo.height and flParent.height, which are
        // still zero before layout has run.
        handler.postDelayed({
            animateLogo()
        },1000)

    }

    override fun onDestroy() {
        // Drops the pending logo start so animateLogo cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getFcmTokenFromBase() {
        getFcmToken()
    }

    override fun showForceUpdateApp(version: String, updateDescription: String, force : String) {
        val message: String = java.lang.String.format(getString(R.string.please_update), version)
        val builder =AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.new_app_availabe))
        builder.setMessage(message)
        builder.setCancelable(false)
        // The dialog stays open on Update; only Later leads on to the login and navigation
        // routing.
        builder.setPositiveButton(R.string.update) { dialog, which ->
            presenter.intentToPlayStore(packageName)
        }

        // A forced update offers no way to postpone it
        if(force!="TRUE") {
            // Only the exact string "TRUE" hides this button; any other value, including "true" in
            // lowercase, offers Later. Later continues exactly as when no update is needed.
            builder.setNegativeButton(R.string.later) { dialog, which ->
                dialog.dismiss()
                presenter.checkIsLoggedIn()
            }
        }

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        // Together with the builder setting, neither Back nor a tap outside closes the dialog, so
        // a forced update leaves Update as the only choice.
        alertDialog.setCancelable(false)
        alertDialog.setIcon(R.drawable.ic_launcher)
        alertDialog.show()
    }

    private fun animateLogo(){
        Log.d("position", "bottom = ${ic_logo.bottom}  -- top = ${ic_logo.top}")
        // A single target value animates from the current Y to the absolute position 250 px in the
        // parent.
        val animator = ObjectAnimator.ofFloat(ic_logo, View.Y, 250f).apply {
            duration = 1000
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    showAppName()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        animator.start()
    }

    private fun showAppName(){
        // Places the name 20 px under the logo's final bottom edge. For example, a 120 px logo
        // gives y = 250 + 120 + 20 = 390.
        tvName.y = 250f + ic_logo.height + 20f
        val animator = ObjectAnimator.ofFloat(tvName, "alpha", 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Both corner groups are positioned and start fading at the same time.
                    showArebi()
                    showLSP()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        animator.start()
    }

    private fun showLSP(){
        val h = flParent.height
        val w = flParent.width
        // Right-aligns each view 40 px from the parent's right edge. For example, with w = 1080
        // and tvLSP 200 px wide, x = 840.
        tvLSP.x = w - tvLSP.width - 40f
        ivLSP.x = w - ivLSP.width - 40f
        // The vertical positions use the Arebi views' heights, so both corner groups sit at the
        // same heights. For example, with h = 1920, ivArebi 100 px and tvArebi 50 px high, the
        // text is at y = 1570 and the image at y = 1640.
        tvLSP.setY(h - ivArebi.height - tvArebi.height - 200f)
        ivLSP.setY(h - ivArebi.height - 180f)

        val textViewAnimator = ObjectAnimator.ofFloat(tvLSP, "alpha", 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    val imageViewAnimator = ObjectAnimator.ofFloat(ivLSP, "alpha", 1f).apply {
                        duration = 300
                        interpolator = DecelerateInterpolator()
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {

                            }

                            override fun onAnimationEnd(animation: Animator) {
                                ObjectAnimator.ofFloat(pbLoading, "alpha", 1f).apply {
                                    duration = 300
                                    interpolator = DecelerateInterpolator()
                                    start()
                                }
                                // This is the only call that starts the version check. It runs
                                // alongside the loading fade and does not wait for it to finish.
                                presenter.getCheckAppVersion()
                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationStart(animation: Animator) {

                            }

                        })
                    }

                    imageViewAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }

        textViewAnimator.start()
    }

    private fun showArebi(){
        val h = flParent.height
        // Same vertical layout as showLSP, mirrored to 40 px from the left edge.
        tvArebi.x = 40f
        ivArebi.x = 40f
        tvArebi.setY(h - ivArebi.height - tvArebi.height - 200f)
        ivArebi.setY(h - ivArebi.height - 180f)

        val textViewAnimator = ObjectAnimator.ofFloat(tvArebi, "alpha", 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Has no listener, so the left-hand group ends its branch of the sequence
                    // here.
                    val imageViewAnimator = ObjectAnimator.ofFloat(ivArebi, "alpha", 1f).apply {
                        duration = 300
                        interpolator = DecelerateInterpolator()
                    }

                    imageViewAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }

        textViewAnimator.start()
    }

}
