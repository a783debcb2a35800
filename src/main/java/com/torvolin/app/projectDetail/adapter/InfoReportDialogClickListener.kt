/*
 * Toggles the report-category list between hidden and shown on each click, using info.categoryOpen
 * as the shared record of the current state.
 */
package com.torvolin.app.projectDetail.adapter

import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R

class InfoReportDialogClickListener(private val info: ProjectDetailContentHolder.Info, private val rvCategory: RecyclerView?):
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Closing hides the list at once, and only opening plays the 250 ms fade-in.
        if (info.categoryOpen) {
            rvCategory?.visibility = View.GONE
        }
        else {
            rvCategory?.visibility = View.VISIBLE
            val animFadeIn = AnimationUtils.loadAnimation(info.holder.activity, R.anim.fade_in)
            animFadeIn.duration = 250
            rvCategory?.startAnimation(animFadeIn)
        }
        // Flipped last so the flag matches the new visibility; with a null rvCategory only the
        // flag changes.
        info.categoryOpen = !info.categoryOpen
    }
}
