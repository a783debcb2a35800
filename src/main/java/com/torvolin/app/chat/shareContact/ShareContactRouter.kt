/*
 * Returns the chosen contact to the calling Activity as a Parcelable extra under "contact" with
 * RESULT_OK, then finishes the Activity.
 */
package com.torvolin.app.chat.shareContact

import agent.metaproperty.com.model.chatModel.Contact

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

class ShareContactRouter(private val context: Activity) : ShareContactInterface.Router {
    override fun sendResultBack(contact: Contact) {
        val intent = Intent()
        intent.putExtra("contact", contact as Parcelable)

        context.setResult(Activity.RESULT_OK, intent)
        context.finish()
    }
}
