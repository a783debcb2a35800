/*
 * Helpers shared by activities: view visibility, text-field reading, toasts, toolbar setup, scale
 * and slide animations, switching between a main layout and the loading, maintenance, timeout and
 * no-data layouts, and FCM token registration. Several helpers exist both as a member and as an
 * extension on View or EditText, and one of each pair carries a distinct JVM name so the two can
 * coexist. Keyboard and scale animation work is passed to ViewUtility with this activity as
 * context.
 */
package com.torvolin.base

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.iid.FirebaseInstanceId
import com.torvolin.R
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.ViewUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Parent of the older activities: view, toast, keyboard and animation helpers, and FCM token
 * registration.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * The member and extension forms both compile to setViewGone(View) on the JVM, so this one is
     * renamed; the same holds for the pairs below.
     */
    @JvmName("setViewGoneOf")
    fun setViewGone(view: View) = view.setViewGone()

    @JvmName("setViewVisibleOf")
    fun setViewVisible(view: View) = view.setViewVisible()

    @JvmName("isViewShowOf")
    fun isViewShow(view: View) = view.isViewShow()

    fun View.setViewGone() {
        visibility = View.GONE
    }

    fun View.setViewVisible() {
        visibility = View.VISIBLE
    }

    fun View.isViewShow() = visibility == View.VISIBLE

    @JvmName("getValueOf")
    fun getValue(editText: EditText) = editText.getValue()

    fun EditText.getValue() = text.toString()

    fun EditText.isTextNotEmpty() = text.isNotEmpty()

    /**
     * The digits of the field as a number, e.g. "1.500.000" gives 1500000; no digits give 0.
     */
    fun getValueLong(editText: EditText) = editText.getValue().filter { it.isDigit() }.toLongOrNull() ?: 0L

    /**
     * endIndex is exclusive, and text later inserted right at either end of the range is not
     * bolded, because the span is exclusive on both sides.
     */
    fun SpannableStringBuilder.setBold(startIndex: Int, endIndex: Int) =
        setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToastAlignCenter(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
    }

    fun hideKeyboard() = ViewUtility.hideKeyboard(this)

    /**
     * onBackPressed runs only when the toolbar's back icon is clicked, not on the system back key.
     */
    fun setUpToolbar(toolbar: Toolbar, title: String, onBackPressed: View.OnClickListener) {
        toolbar.title = title
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(onBackPressed)
    }

    fun setPagerSnapHelper(recyclerView: RecyclerView) {
        // Each call makes a new helper; attaching one to a list that already has a fling listener
        // throws IllegalStateException, so call this once per list.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    fun scaleInAnimation(): Animation = ViewUtility.scaleInAnimation(this, 200, OvershootInterpolator(2.5f))

    fun scaleOutAnimation(): Animation = ViewUtility.scaleOutAnimation(this, 100, AccelerateInterpolator(2.5f))

    fun showViewWithAnimation(view: View) = ViewUtility.showViewWithScaleAnimation(this, view)

    fun hideViewWithAnimation(view: View) = ViewUtility.hideViewWithScaleAnimation(this, view)

    /**
     * The call inside has one argument, so it resolves to the member taking a View, not back to
     * this extension.
     */
    @JvmName("showViewWithAnimationExt")
    fun View.showViewWithAnimation() = showViewWithAnimation(this)

    @JvmName("hideViewWithAnimationExt")
    fun View.hideViewWithAnimation() = hideViewWithAnimation(this)

    /**
     * Slide for a ViewFlipper page: "left" comes in from the right edge, any other direction from
     * the left edge.
     */
    fun getAnimation(direction: String, duration: Long): Animation {
        // Offsets are fractions of the parent's width: 1 starts one full width to the right, -1
        // one full width to the left, and both end at 0 with no vertical move; the match on "left"
        // is case-sensitive.
        val from = if (direction == "left") 1f else -1f
        return TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f).apply { this.duration = duration }
    }

    /**
     * Same rules as BaseFragment.showCoreLayout, on this activity's core layouts.
     */
    fun showCoreLayout(type: String, layoutMain: View) {
        val layoutCore = listOf<View?>(
            findViewById<RelativeLayout>(R.id.layoutLoading),
            findViewById<ConstraintLayout>(R.id.layoutMaintenance),
            findViewById<ConstraintLayout>(R.id.layoutTimeOut),
            findViewById<ConstraintLayout>(R.id.clNoData)
        )
        // This indexes layoutCore, so the two lists must keep the same order; for example,
        // TIME_OUT gives 2, and only layoutTimeOut stays visible.
        val position = listOf(BaseFragment.LOADING, BaseFragment.MAINTENANCE, BaseFragment.TIME_OUT, BaseFragment.NO_DATA).indexOf(type)
        if (type == BaseFragment.MAIN) layoutMain.setViewVisible() else layoutMain.setViewGone()
        // An unknown type hides the main layout and leaves the core layouts as they were. MAIN
        // also gives -1 but goes on, and since no index equals -1, every core layout is hidden.
        if (position == -1 && type != BaseFragment.MAIN) return
        // The ?. calls skip any core layout missing from this activity's view.
        layoutCore.forEachIndexed { i, view -> if (i == position) view?.setViewVisible() else view?.setViewGone() }
    }

    /**
     * Saves this device's FCM token and registers it with the server. Without Firebase (not
     * initialised) nothing is saved or sent.
     */
    fun getFcmToken() {
        // FirebaseInstanceId.getInstance throws IllegalStateException when the default Firebase
        // app is not initialised; only that exception is caught.
        try {
            // The listener runs only on success, so a failed token request saves and sends
            // nothing.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
                SessionManager.saveFcmToken(result.token)
                val params = hashMapOf<String, Any>("fcm_id" to result.token, "user" to 1, "is_android" to 1)
                // A new scope on the IO dispatcher, not tied to this activity, so the request is
                // not cancelled when the activity is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    BaseController.baseCall(RestClient.getClient().postSaveFcmTokenAsync(params))
                }
            }
        } catch (e: IllegalStateException) {
            Log.e("FCM", "Firebase is not initialised", e)
        }
    }
}
