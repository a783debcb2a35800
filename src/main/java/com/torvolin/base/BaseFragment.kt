/*
 * Base fragment with view-visibility helpers, a short toast, a pager snap helper and a state
 * switcher that swaps the main content for a loading, maintenance, timeout or no-data layout.
 * showCoreLayout looks up the four state layouts by id in the fragment's view and passes an index
 * to loopingForSetLayout, which shows at most one of them and hides the rest.
 */
package com.torvolin.base

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R

open class BaseFragment : Fragment() {
    /**
     * Index order is loading 0, maintenance 1, timeout 2, no data 3, and it is rebuilt from the
     * view on each showCoreLayout call, so the indexes passed below must follow this order.
     */
    private lateinit var layoutCore: ArrayList<View?>

    /**
     * Keys accepted by showCoreLayout; any other value hides layoutMain and leaves the state
     * layouts as they were.
     */
    companion object {
        const val LOADING = "loading"
        const val TIME_OUT = "time_out"
        const val MAINTENANCE = "maintenance"
        const val MAIN = "main"
        const val NO_DATA = "no_data"
    }


    fun EditText.getValue(): String {
        return this.text.toString()
    }


    fun View.setViewGone() {
        this.visibility = View.GONE
    }

    fun View.setViewVisible() {
        this.visibility = View.VISIBLE
    }

    fun View.setViewInvisible() {
        this.visibility = View.INVISIBLE
    }

    fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun View.isViewVisible(): Boolean {
        return this.visibility == View.VISIBLE
    }


    /**
     * For example TIME_OUT hides layoutMain and passes 2, so only layoutTimeOut is shown; MAIN
     * passes -1, which matches no index, so all four are hidden before layoutMain is shown.
     */
    protected fun showCoreLayout(type: String, layoutMain: View) {
        layoutCore = arrayListOf(
            view!!.findViewById<RelativeLayout>(R.id.layoutLoading),
            view!!.findViewById<ConstraintLayout>(R.id.layoutMaintenance),
            view!!.findViewById<ConstraintLayout>(R.id.layoutTimeOut),
            view!!.findViewById<ConstraintLayout>(R.id.clNoData)
        )
        try {
            when (type) {
                LOADING -> {
                    layoutMain.setViewGone()
                    loopingForSetLayout(0)
                }
                MAINTENANCE -> {
                    layoutMain.setViewGone()
                    loopingForSetLayout(1)
                }
                TIME_OUT -> {
                    layoutMain.setViewGone()
                    loopingForSetLayout(2)
                }
                NO_DATA -> {
                    layoutMain.setViewGone()
                    loopingForSetLayout(3)
                }
                MAIN -> {
                    loopingForSetLayout(-1)
                    layoutMain.setViewVisible()
                }
                else -> {
                    layoutMain.setViewGone()
                }
            }
        } catch (e: IllegalStateException) {
        }
    }

    // Shows only the core layout at the given position; -1 hides all of them
    private fun loopingForSetLayout(position: Int) {
        // layoutCore is lateinit, so a call before showCoreLayout assigns it throws; an id missing
        // from the layout gives a null entry, which the safe calls skip.
        for (i in 0 until layoutCore.size) {
            when (i) {
                position -> {
                    layoutCore[i]?.setViewVisible()
                }
                else -> {
                    layoutCore[i]?.setViewGone()
                }
            }
        }
    }

    fun setPagerSnapHelper(recyclerView: RecyclerView) {
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    fun View.isVisibilityVisible() = this.visibility == View.VISIBLE


}
