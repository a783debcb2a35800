/*
 * Base RecyclerView holder for chat rows, defining every bind and selection hook with an empty
 * body. A subclass overrides only the variants its row type needs, and calling one it does not
 * override does nothing.
 */
package com.torvolin.app.chat.roomChat.holder.itemChatHolder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torvolin.realm.realmObject.ChatModelRealm

import java.util.ArrayList
import java.util.HashMap

open class ViewHolderChatParent (view: View): RecyclerView.ViewHolder(view) {
    /**
     * Of the three overloads, this is the one with the unread-marker flag that both receiver
     * holders below implement.
     */
    open fun bindHolder(chat: ChatModelRealm, context: Context, isSameDateChat : Boolean, isFirstUnreadMessage : Boolean, isSelectModeOn: Boolean){}
    open fun bindHolder(chat: ChatModelRealm, context: Context, listImage : ArrayList<HashMap<String, String>>, isSameDateChat : Boolean, isSelectModeOn: Boolean){}
    open fun bindHolder(chat: ChatModelRealm, context: Context, isSameDateChat : Boolean, isSelectModeOn: Boolean){}
    open fun setCheckBox(isChecked : Boolean){}
    open fun showShakeAnimation(context : Context){}
}
