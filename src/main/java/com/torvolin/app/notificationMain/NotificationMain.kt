/*
 * Screen with two tabs, notifications and messages, each a fragment paged in a ViewPager. Its
 * TabLayout takes the tab labels from the pager adapter. onCreate sets the layout first and then
 * builds the pager and wires the toolbar back icon, since both look up views that exist only after
 * setContentView. Both the back icon and system back end in finish().
 */
package com.torvolin.app.notificationMain

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.torvolin.R
import com.torvolin.app.notificationMain.fragment.messageNotification.MessageNotification
import com.torvolin.app.notificationMain.fragment.notificationFragment.NotificationFragment
import com.torvolin.base.BaseActivity

import java.util.ArrayList

class NotificationMain : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        findViewById<TextView>(R.id.tvToolbarTitle).text=getString(R.string.notification)
        setUpViewPager()
        initListener()
    }

    private fun setUpViewPager() {


        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(NotificationFragment(), getString(R.string.notification))
        adapter.addFragment(MessageNotification(), getString(R.string.message))
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // With two pages, a limit of 2 keeps both fragments alive when switching tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit=2

        // Called after the adapter is set, so the tabs are built from getPageTitle for each page.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page's fragment reaches the
     * resumed state. listFragment and listTitle are parallel lists: addFragment appends to both,
     * so index n gives a page's fragment and its title.
     */
    private inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val listFragment = ArrayList<androidx.fragment.app.Fragment>()
        private val listTitle = ArrayList<String>()

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return listFragment[position]
        }

        override fun getCount(): Int {

            return listFragment.size
        }

        fun addFragment(fragment: androidx.fragment.app.Fragment, title: String) {
            listFragment.add(fragment)
            listTitle.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return listTitle[position]
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
