package com.torvolin.app.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torvolin.R
import com.torvolin.app.main.fragment.account.Account
import com.torvolin.app.main.fragment.home.Home
import com.torvolin.app.main.fragment.listingFavorite.ListingFavorite
import com.torvolin.app.messenger.Messenger
import com.torvolin.base.BaseActivity
import com.torvolin.realm.realmController.RealmControllerChat
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The main screen: bottom tabs for home, favourite listings, chats and the account.
 */
class Main : BaseActivity() {

    private val tabs by lazy {
        mapOf<Int, Fragment>(
            R.id.menuHome to Home(),
            R.id.menuFavorite to ListingFavorite(),
            R.id.menuChat to Messenger(),
            R.id.menuAccount to Account()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bnvMain.setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            true
        }
        showTab(R.id.menuHome)
    }

    override fun onResume() {
        super.onResume()
        checkNewChat()
    }

    /**
     * Each tab is added once and then shown or hidden, so a tab keeps its state.
     */
    private fun showTab(itemId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach { (id, fragment) ->
            when {
                id == itemId && !fragment.isAdded -> transaction.add(R.id.flMainContainer, fragment)
                id == itemId -> transaction.show(fragment)
                fragment.isAdded -> transaction.hide(fragment)
            }
        }
        transaction.commit()
    }

    /**
     * Shows the count of unread chats on the chats tab.
     */
    fun checkNewChat() {
        val realmControllerChat = RealmControllerChat()
        val total = realmControllerChat.getTotalUnreadChat()
        realmControllerChat.close()
        val badge = bnvMain.getOrCreateBadge(R.id.menuChat)
        badge.number = total
        badge.isVisible = total > 0
    }
}
