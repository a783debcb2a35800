/*
 * A stateless singleton of Android view helpers: it sets system UI flags, switches which one of up
 * to five screen-state views is visible, and plays resource animations after overriding their
 * interpolator and duration. It also builds and shows dialogs, enables or disables whole view
 * trees, formats prices and controls the soft keyboard. showDialog is the shared base for the two
 * announcement dialogs. scaleInAnimation and scaleOutAnimation feed the scale show, hide and
 * RecyclerView helpers. No field holds state, so each call acts only on the views, dialogs and
 * context passed to it.
 */
package com.torvolin.utilities

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.transition.TransitionManager

import com.torvolin.R

import java.text.NumberFormat
import java.util.Locale

object ViewUtility {

    fun setDarkStatusBarIcon(activity: Activity) {
        val decorView = activity.window.decorView
        // Assigning systemUiVisibility replaces every earlier flag. LIGHT_STATUS_BAR asks for dark
        // icons, LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE
        // keeps the insets steady while flags change.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun setLightStatusBarIcon(activity: Activity) {
        val decorView = activity.window.decorView
        // This is the same flag set without LIGHT_STATUS_BAR, so the plain assignment clears it
        // and the icons revert to light.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }


    @Deprecated(
        message = "No use this function mode",
        replaceWith = ReplaceWith("ConstraintLayout.applyAnimation(viewGointToGone, viewGoingToVisible)")
    )
    /**
     * Entries are paired by index, so viewsId[i] gets visibility[i]. If visibility is shorter than
     * viewsId, the loop throws IndexOutOfBoundsException, and any extra visibility entries are
     * ignored.
     */
    fun changeVisibilityWithConstraintAnimation(
        constraintLayout: ConstraintLayout,
        viewsId: List<Int>,
        visibility: List<Int>
    ) {
        // This must run before applyTo so that TransitionManager records the starting layout and
        // animates the change.
        TransitionManager.beginDelayedTransition(constraintLayout)
        val constraintSet = ConstraintSet()
        // Cloning copies the layout's current constraints, so only the visibilities set below
        // differ when applied.
        constraintSet.clone(constraintLayout)
        for (i in viewsId.indices) {
            constraintSet.setVisibility(viewsId[i], visibility[i])
        }
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Only ActivityNotFoundException is caught here, so any other failure from setContentView or
     * show reaches the caller.
     */
    fun showLoadingDialog(dialog: Dialog, layout: Int) {
        try {
            dialog.setCancelable(false)
            dialog.setContentView(layout)
            dialog.show()
        } catch (se: ActivityNotFoundException) {
            Log.e("error", se.toString())
        }
    }

    /**
     * The resource's interpolator and duration are replaced with a strong deceleration over 300
     * ms. Visibility is set straight after the animation starts, so the view slides in already
     * visible.
     */
    fun showViewAnimationUpFromBottom(context: Context, view: View) {
        val drop = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
        drop.interpolator = DecelerateInterpolator(8f)
        drop.duration = 300
        view.startAnimation(drop)
        view.visibility = View.VISIBLE
    }

    /**
     * The view ends GONE right after the drop animation starts, which matches
     * hideViewAnimationDropFromTop.
     */
    fun showViewAnimationDropFromTop(context: Context, view: View) {
        val drop = AnimationUtils.loadAnimation(context, R.anim.drop_from_top)
        drop.interpolator = DecelerateInterpolator(8f)
        drop.duration = 300
        view.startAnimation(drop)
        view.visibility = View.GONE
    }

     /**
      * All five show*Layout functions make exactly one of the passed views visible and hide the
      * rest. Null arguments are skipped, so a screen passes only the state views it actually has.
      */
     fun showLoadingLayout(
         loading: View? = null,
         main: View? = null,
         timeOut: View? = null,
         maintenance: View? = null,
         noData: View? = null
    ) {
        loading?.isVisible = true
        main?.isVisible = false
        timeOut?.isVisible = false
        maintenance?.isVisible = false
        noData?.isVisible = false
    }

    fun showMainLayout(
        loading: View? = null,
        main: View? = null,
        timeOut: View? = null,
        maintenance: View? = null,
        noData: View? = null
    ) {
        loading?.isVisible = false
        main?.isVisible = true
        timeOut?.isVisible = false
        maintenance?.isVisible = false
        noData?.isVisible = false
    }

    fun showTimeOutLayout(
        loading: View? = null,
        main: View? = null,
        timeOut: View? = null,
        maintenance: View? = null,
        noData: View? = null
    ) {
        loading?.isVisible = false
        main?.isVisible = false
        timeOut?.isVisible = true
        maintenance?.isVisible = false
        noData?.isVisible = false
    }

    fun showMaintenanceLayout(
        loading: View? = null,
        main: View? = null,
        timeOut: View? = null,
        maintenance: View? = null,
        noData: View? = null
    ) {
        loading?.isVisible = false
        main?.isVisible = false
        timeOut?.isVisible = false
        maintenance?.isVisible = true
        noData?.isVisible = false
    }

    fun showNoDataLayout(
        loading: View? = null,
        main: View? = null,
        timeOut: View? = null,
        maintenance: View? = null,
        noData: View? = null
    ) {
        loading?.isVisible = false
        main?.isVisible = false
        timeOut?.isVisible = false
        maintenance?.isVisible = false
        noData?.isVisible = true
    }

    /**
     * If context is null or showDialog fails, no dialog appears and onClick never runs. Any id
     * missing from the layout leaves its findViewById result null, and that view is skipped.
     */
    fun showErrorNetworkDialog(context: Context?, onClick: () -> Unit) {
        val dialog = showDialog(context, R.layout.view_dialog_announcement)
        dialog?.let { alertDialog ->
            val logo = alertDialog.findViewById<ImageView>(R.id.ivLogo)
            val title = alertDialog.findViewById<TextView>(R.id.tvDialogTitle)
            val subTitle = alertDialog.findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvOkay = alertDialog.findViewById<TextView>(R.id.tvOkay)
            logo?.setImageResource(R.drawable.ic_no_internet)
            title?.setText(R.string.no_internet_title)
            subTitle?.setText(R.string.no_internet_subtitle)
            tvOkay?.setText(R.string.try_again)
            // onClick runs before dismiss, so a retry starts while the dialog is still on screen.
            tvOkay?.setOnClickListener {
                onClick.invoke()
                alertDialog.dismiss()
            }
        }
    }

    /**
     * The dialog is already shown when returned. Callers get null either when context is null or
     * when any exception is thrown while building or showing it.
     */
    fun showDialog(context: Context?, layoutId: Int): AlertDialog? {
        return if (context != null) {
            try {
                val dialogBuilder = AlertDialog.Builder(context)
                val inflater = View.inflate(context, layoutId, null)
                dialogBuilder.setView(inflater)
                val dialog = dialogBuilder.create()
                // This is called before show(), because window features must be requested before
                // the dialog installs its content.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The safe calls skip the animation and background settings if the dialog has no
                // window.
                dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation // set animation dialog
                dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
                dialog.show()
                dialog
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * The click listener is only attached when showDialog returned a dialog, which requires a
     * non-null context, so context!! inside it cannot meet null. When isBack is true, the activity
     * is finished after the dialog is dismissed.
     */
    fun showErrorAccessDatabaseDialog(context: Activity?, isBack: Boolean = true) {
        val dialog = showDialog(context, R.layout.dialog_errror_access_database)
        dialog?.let {
            val btnOk = dialog.findViewById<TextView>(R.id.tvOkay)
            btnOk?.setOnClickListener {
                dialog.dismiss()
                if (isBack) {
                    context!!.finish()
                }
            }
        }
    }

    /**
     * The animation is returned unstarted, so callers can still adjust it.
     * showViewWithScaleAnimationInRecyclerView, for example, adds a startOffset.
     */
    fun scaleInAnimation(
        context: Context,
        duration: Long,
        interpolator: Interpolator
    ): Animation {
        val animation = AnimationUtils.loadAnimation(context, R.anim.scale_in)
        animation.duration = duration
        animation.interpolator = interpolator
        return animation
    }

    fun scaleOutAnimation(
        context: Context,
        duration: Long,
        interpolator: Interpolator
    ): Animation {
        val animation = AnimationUtils.loadAnimation(context, R.anim.scale_out)
        animation.duration = duration
        animation.interpolator = interpolator
        return animation
    }

    fun showViewWithScaleAnimation(context: Context, view: View) {
        // An overshoot of 2.5 makes the view grow past full size and then settle, all within 200
        // ms.
        view.startAnimation(scaleInAnimation(context, 200, OvershootInterpolator(2.5f)))
        view.visibility = View.VISIBLE
    }

    fun hideViewWithScaleAnimation(context: Context, view: View) {
        // The view is set GONE immediately after the 100 ms accelerating scale-out starts, not
        // when it ends.
        view.startAnimation(scaleOutAnimation(context, 100, AccelerateInterpolator(2.5f)))
        view.visibility = View.GONE
    }

    /**
     * A null dialog makes this a no-op, and every Exception is caught and logged, unlike in
     * showLoadingDialog.
     */
    fun showCustomDialog(dialog: Dialog?, layoutResources: Int) {
        try {
            dialog?.setCancelable(false)
            dialog?.setContentView(layoutResources)
            dialog?.show()
        } catch (e: Exception) {
            Log.e("error", e.toString())
        }
    }

    /**
     * A failing dismiss is logged rather than thrown.
     */
    fun dismissCustomDialog(dialog: Dialog?) {
        dialog?.let {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }
    }

    fun showTextAlertDialog(
        activity: Activity?,
        title: String? = null,
        msg: String? = null,
        positiveMessage: String? = null,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeMessage: String? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        isCancelable: Boolean = false
    ) {
        // activity!! throws NullPointerException when activity is null. The builder's
        // setCancelable(false) is overridden below by isCancelable on the created dialog.
        AlertDialog.Builder(activity!!).apply {
            title?.let { setTitle(it) }
            setMessage(msg).setCancelable(false)
            positiveMessage?.let {
                setPositiveButton(it, positiveListener)
            }
            negativeMessage?.let {
                setNegativeButton(it, negativeListener)
            }
        }.create().apply {
            setCancelable(isCancelable)
            // Both the back key and outside touches follow isCancelable.
            setCanceledOnTouchOutside(isCancelable)
            // show() is skipped while the activity is finishing, so no dialog opens over a closing
            // window.
            if (!activity.isFinishing) {
                show()
            }
        }
    }

    /**
     * This Function Must Be Call In ItemList RecyclerView
     * This Function Has Scale Animation And Inflate Delay
     * */
    fun showViewWithScaleAnimationInRecyclerView(
        context: Context,
        view: View,
        position: Int,
        duration: Long
    ) {
        // The decelerate factor is 5 and the duration comes from the caller.
        val animation =
            scaleInAnimation(context, duration, DecelerateInterpolator(5f))
        // Ensemble staggered delay animation
        animation.startOffset = (position * 150).toLong()
        // The offset is position times 150 ms, so item 3 waits 450 ms and the items scale in one
        // after another.
        view.startAnimation(animation)
    }

    /**
     * This walks the tree depth first, and each nested ViewGroup is itself enabled before its
     * children are visited.
     */
    fun enableViewInteraction(layout: ViewGroup) {
        layout.isEnabled = true
        for (idx in 0 until layout.childCount) {
            val child = layout.getChildAt(idx)
            if (child is ViewGroup) {
                enableViewInteraction(child)
            } else {
                child.isEnabled = true
            }
        }
    }

    /**
     * This mirrors enableViewInteraction and disables every view in the tree, including the nested
     * groups.
     */
    fun disableViewInteraction(layout: ViewGroup) {
        layout.isEnabled = false
        for (idx in 0 until layout.childCount) {
            val child = layout.getChildAt(idx)
            if (child is ViewGroup) {
                disableViewInteraction(child)
            } else {
                child.isEnabled = false
            }
        }
    }

    fun convertToPriceFormatCurrency(price: String?): String {
        return try {
            // Locale "in" is the legacy Java code for Indonesian, which groups thousands with '.',
            // so "1500000" becomes "Rp 1.500.000". A null or non-numeric price makes toBigDecimal
            // throw NumberFormatException, which sends it to the manual fallback.
            val nf = NumberFormat.getNumberInstance(Locale("in"))
            "Rp ${nf.format(price.orEmpty().toBigDecimal())}"
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
            Log.e("Failed Convert currency", Unit.toString())
            "Rp ${convertCurrencyManually(price.orEmpty())}"
        }
    }

    /**
     * This walks the string from the right and prepends a '.' whenever the counter reaches 4,
     * before adding that character. For example, "12345" becomes "345", then ".345" at '2', then
     * "2.345", then "12.345". Non-digit characters are copied unchanged.
     */
    private fun convertCurrencyManually(number: String): String {
        var result = ""
        var counter = 0
        for (i in number.length - 1 downTo 0) {
            counter++
            if (counter == 4) {
                result = ".$result"
                counter = 0
            }
            result = number[i] + result
        }
        return result
    }

    fun hideKeyboard(context: Activity) {
        // The nullable cast lets a missing input service skip hiding. With no focused view, a null
        // window token is passed.
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.let {
            inputManager.hideSoftInputFromWindow(context.currentFocus?.windowToken, 0)
        }
    }


    /**
     * This Function Must Be Call In ItemList RecyclerView
     * This Function Has Animation From Bottom And Inflate Delay
     * */
    fun showViewAnimation(context: Context, view: View, position: Int) {
        // Unlike the show and hide helpers, this leaves visibility unchanged.
        val drop = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
        drop.interpolator = DecelerateInterpolator(8f)
        drop.duration = 300
        // Ensemble staggered delay animation
        drop.startOffset = (position * 80).toLong()
        view.startAnimation(drop)
    }

    fun hideViewAnimationDropFromTop(context: Context, view: View) {
        val drop = AnimationUtils.loadAnimation(context, R.anim.drop_from_top)
        drop.interpolator = DecelerateInterpolator(8f)
        drop.duration = 300
        // The view is hidden as soon as the animation starts.
        view.startAnimation(drop)
        view.visibility = View.GONE
    }

    fun isKeyboardShown(activity: Activity): Boolean {
        // This cast is non-nullable, so a null service throws instead of being skipped as in
        // hideKeyboard.
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // isAcceptingText reports whether a text editor is currently connected to the input
        // method, and that is used here to tell whether the keyboard is shown.
        return inputManager.isAcceptingText
    }
}
