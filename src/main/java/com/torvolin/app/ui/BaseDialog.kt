/*
 * Gives any implementer that supplies a Context one information dialog built from a DialogModel.
 * showDialog inflates a custom layout and fills in its icon, title and subtitle. It shows the
 * single button only when the model has a click action.
 */
package com.torvolin.app.ui

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvolin.R
import com.torvolin.app.model.common.general.DialogModel
import com.torvolin.extension.gone

interface BaseDialog {
    val context: Context

    /**
     * closeable only controls dismissal by touching outside, and it is false by default.
     */
    fun showDialog(mDialog: DialogModel, closeable: Boolean = false){
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.dialog_information, null)
        builder.setView(view)

        val ivInformation: ImageView = view.findViewById(R.id.ivInformation)
        val tvInformationTitle: TextView = view.findViewById(R.id.tvInformationTitle)
        val tvInformationSubTitle: TextView = view.findViewById(R.id.tvInformationSubTitle)
        val tvInformationBtn: TextView = view.findViewById(R.id.tvInformationBtn)

        ivInformation.setImageResource(mDialog.icon)
        tvInformationTitle.setText(mDialog.title)
        tvInformationSubTitle.setText(mDialog.subtitle)

        // Without buttonText, the button keeps the layout's default label.
        mDialog.buttonText?.let {
            tvInformationBtn.setText(it)
        }

        // With no action, the button is hidden. The dialog then closes only by back, or by
        // touching outside when closeable.
        if (mDialog.btnClick == null){
            tvInformationBtn.gone()
        }

        val alertDialog: AlertDialog = builder.create()
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        alertDialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        alertDialog.setCanceledOnTouchOutside(closeable)
        tvInformationBtn.setOnClickListener {
            // Dismisses before invoking, so the dialog is gone even if the action throws.
            alertDialog.dismiss()
            mDialog.btnClick?.invoke()
        }
        alertDialog.show()
    }
}
