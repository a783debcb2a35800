/*
 * Checks that the account tab of Main shows the signed-in user's name and email and that its menus
 * open the screens they name. A local click helper taps a menu row, settles, then pauses and
 * resumes Main so it is foreground again before the next tap; started intents are read one at a
 * time after each tap.
 */
package com.torvolin.start

import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.contactUs.ContactUs
import com.torvolin.app.listing.Listing
import com.torvolin.app.main.Main
import com.torvolin.app.ui.profile.ProfileActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(qualifiers = "w360dp-h640dp")
class AccountTest : AppTest() {

    @Test
    fun accountMenuOpensTheScreensItNames() {
        signIn(1)
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        val main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = R.id.menuAccount
        settle()
        val user = backend.profile(1)!!
        assertTrue(texts(main.window.decorView).containsAll(listOf(user.get("fullname").asString, user.get("email").asString)))
        // The pause and resume after each click bring Main back to the foreground, as after
        // returning from the started screen, before the next tap.
        fun click(list: Int, row: Int) = main.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            .also { settle(); controller.pause().resume() }

        click(R.id.rvMyFavoriteMenu, 0)
        val listing = nextStarted(main)!!
        assertEquals(Listing::class.java.name, listing.component!!.className)
        // The first favourites row opens Listing set to show favourite listings.
        assertEquals("favorite_listing", listing.getStringExtra("listingType"))
        click(R.id.rvInformationMenu, 0)
        assertEquals(ContactUs::class.java.name, nextStarted(main)!!.component!!.className)
        main.findViewById<android.view.View>(R.id.layoutProfile).performClick()
        assertEquals(ProfileActivity::class.java.name, nextStarted(main)!!.component!!.className)
        // The second information row opens no screen; it shows the feature_on_progress dialog
        // instead.
        click(R.id.rvInformationMenu, 1)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(main.getString(R.string.feature_on_progress)))
    }
}
