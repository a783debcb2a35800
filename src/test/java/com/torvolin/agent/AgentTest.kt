/*
 * Drives the agent screens under Robolectric against the shared test backend, and checks each one
 * against that backend's own tables, read through the i and s row helpers. It covers search, the
 * branch picker, the hand-off to a chat room from a listing, a link and a profile, the
 * server-error path, and the phone lookup with its reviews. Screens are built from the intent that
 * was started, and rows are read only from laid-out RecyclerView children. Results between
 * activities are delivered by hand with receiveResult.
 */
package com.torvolin.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.i
import backend.s
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.main.Main
import com.torvolin.app.preferredBranch.PreferredBranch
import com.torvolin.app.searchAgent.SearchAgent
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.detailProfileAgent.DetailProfileAgentActivity
import com.torvolin.app.listContactAgentPriority.ListContactAgentPriority
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.ui.agent.checkAgent.CheckAgentActivity
import com.torvolin.app.ui.agent.contactAgentPriority.ContactAgentPriorityActivity
import com.torvolin.app.ui.agent.searchAgent.SearchAgentActivity
import com.torvolin.app.ui.preferredBranch.PreferredBranchActivity
import com.torvolin.detail.openDetail
import com.torvolin.services.CheckAgentService
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Jobs 27–31: find, choose, verify and view agents, against the stand-in's agents, branches and reviews. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AgentTest : AppTest() {

    /**
     * Builds whichever activity the intent's component names and passes that intent, so its extras
     * reach the screen; setup runs it through create, start and resume.
     */
    private fun <T : Activity> start(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    /**
     * Only the children attached to the RecyclerView, that is the rows laid out now, not the
     * adapter's full item count.
     */
    private fun rows(a: Activity, list: Int) = a.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    /**
     * Throws if a laid-out row has no tvAgentName view.
     */
    private fun names(a: Activity, list: Int) = rows(a, list).map { it.findViewById<TextView>(R.id.tvAgentName).text.toString() }
    /** Glide cross-fades into views drawn only by the picture, so it is drawn twice. */
    private fun picture(a: Activity, name: String) { settle(1000); screenshot(a, name); settle(600); screenshot(a, name) }
    /**
     * The expected names for a branch, sorted so comparisons ignore the order on screen; the !!
     * fails the test on a row without a fullname.
     */
    private fun agentNames(branch: Int) = backend.table("agents").filter { it.i("branch_id") == branch }.map { it.s("fullname")!! }.sorted()

    /** The Home menu's "find an agent" for signed-in user [userId]: the intent its button hands on. */
    private fun search(userId: Int): Intent {
        // The session is stored before the screen is built, so the screen starts as that user.
        signIn(userId)
        // The avatars pulse without end: frames then run only as the test's clock moves on.
        ShadowChoreographer.setPaused(true)
        val a = Robolectric.buildActivity(SearchAgentActivity::class.java).setup().get()
        // The second avatar becoming visible is the point at which the picture is taken and search
        // is pressed.
        waitUntil { a.findViewById<View>(R.id.civAgentAvatar2).visibility == View.VISIBLE }
        picture(a, "agent-search")
        a.findViewById<View>(R.id.btnSearch).performClick()
        // The !! fails the test if pressing search started no screen.
        return nextStarted(a)!!
    }

    /** Taps [name]'s row, then the card's chat button, and opens the chat room the app starts. */
    private fun chatWith(a: Activity, list: Int, name: String): RoomChatActivity {
        // Takes the first laid-out row whose texts contain the name; it throws if no such row is
        // on screen.
        rows(a, list).first { name in texts(it) }.performClick()
        // Assumes the row tap showed a dialog holding clChatAgent; with no dialog this line
        // throws.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clChatAgent).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStarted on the next line can
        // still take it.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return start<RoomChatActivity>(nextStarted(a)!!).also { settle() }
    }

    @Test
    fun searchHandsOnTheAgentsOfTheUsersBranch() {
        val next = search(2)
        assertEquals(ContactAgentPriorityActivity::class.java.name, next.component!!.className)
        // The agents travel as one serializable extra, and their sorted names must equal the
        // backend's agents for user 2's branch_id.
        val agents = next.getSerializableExtra(ContactAgentPriorityActivity.intentKey) as List<AgentCommonModel>
        assertEquals(agentNames(backend.profile(2)!!.i("branch_id")!!), agents.map { it.fullname!! }.sorted())
    }

    @Test
    fun choosingAnAgentFromTheListingOpensTheChatRoomWithThatAgent() {
        // Opens listing 1's detail screen, whose chat button starts the agent chooser.
        val detail = openDetail(1)
        detail.findViewById<View>(R.id.clChatAgent).performClick()
        val a = start<ContactAgentPriorityActivity>(nextStarted(detail)!!)
        // The branch picker opens first; leaving it keeps the listing's branch.
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_CANCELED, null)
        // Two rows are expected for branch 1; the next assertion compares their names with the
        // backend's list for that branch.
        waitUntil { rows(a, R.id.rvPriority).size == 2 }
        assertEquals(agentNames(1), names(a, R.id.rvPriority).sorted())
        picture(a, "agent-choose")
        val room = chatWith(a, R.id.rvPriority, "Budi Santoso")
        // The chosen agent's id reaches the room as the int extra agentId; the default of 0 makes
        // a missing extra fail.
        assertEquals(101, room.intent.getIntExtra("agentId", 0))
        // The room shows the agent's first name together with the listing title it was opened
        // from.
        assertTrue(texts(room.window.decorView).containsAll(listOf("Budi", "Rumah Asri di Kemang")))
        picture(room, "agent-chat-room")
    }

    @Test
    fun chatLinkListsTheUsersBranchAndItsSearchedAgentOpensTheChatRoom() {
        signIn(1)
        // The from extra set to splashscreen is what makes the back button start Main, which the
        // end of this test checks.
        val a = start<ListContactAgentPriority>(Intent(app, ListContactAgentPriority::class.java).putExtra("from", "splashscreen"))
        waitUntil { rows(a, R.id.rvAgentPriority).size == 2 }
        picture(a, "agent-choose-old")
        a.findViewById<EditText>(R.id.etSearch).setText("sit")
        // Typing the lower-case fragment leaves exactly one name, so the filter matches regardless
        // of case.
        waitUntil { names(a, R.id.rvAgentPriority) == listOf("Siti") }
        val room = chatWith(a, R.id.rvAgentPriority, "Siti")
        // The agent found by search is 102, and that id is the one the room receives.
        assertEquals(102, room.intent.getIntExtra("agentId", 0))
        assertTrue("Siti" in texts(room.window.decorView))
        a.findViewById<View>(R.id.ivToolbarBack).performClick()
        assertEquals(Main::class.java.name, nextStarted(a)!!.component!!.className)
    }

    @Test
    fun changingTheBranchChangesTheAgentsOffered() {
        // This chooser opens the branch picker first, and that picker is the next started intent.
        val a = start<ContactAgentPriorityActivity>(search(2))
        val pickerIntent = nextStarted(a)!!
        val picker = start<PreferredBranchActivity>(pickerIntent)
        // Three rows, one for each branch the picker lists before any filter.
        waitUntil { rows(picker, R.id.rvBranch).size == 3 }
        picture(picker, "agent-branch")
        picker.findViewById<EditText>(R.id.etSearch).setText("bsd")
        waitUntil { rows(picker, R.id.rvBranch).size == 1 }
        rows(picker, R.id.rvBranch)[0].performClick()
        // A tap both saves branch 3 in the session and finishes the picker with RESULT_OK.
        assertEquals(3, SessionManager.getBranch())
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker's result is passed to the chooser by hand, which makes it reload for the
        // saved branch.
        shadowOf(a).receiveResult(pickerIntent, Activity.RESULT_OK, null)
        waitUntil { rows(a, R.id.rvPriority).size == 2 }
        assertEquals(agentNames(3), names(a, R.id.rvPriority).sorted())
    }

    /** The older agent search: with a branch it shows the agents' avatars, without one its branch picker lists the branches. */
    @Test
    fun olderSearchShowsTheAgentsOrOpensItsBranchPicker() {
        signIn(2)
        ShadowChoreographer.setPaused(true)
        // With branch 1 saved, the older search loads agents and shows their avatars.
        SessionManager.savePreferredBranch(1)
        val a = Robolectric.buildActivity(SearchAgent::class.java).setup().get()
        waitUntil { a.findViewById<View>(R.id.civAgentAvatar2).visibility == View.VISIBLE }
        // A saved branch of 0 counts as none, so a second SearchAgent starts PreferredBranch
        // straight away.
        SessionManager.savePreferredBranch(0)
        val picker = start<PreferredBranch>(nextStarted(Robolectric.buildActivity(SearchAgent::class.java).setup().get())!!)
        // The province list holds one item for each row of the backend's branches table.
        waitUntil { picker.findViewById<RecyclerView>(R.id.rvProvince).adapter!!.itemCount == backend.table("branches").size }
    }

    @Test
    fun branchesThatFailToLoadShowTheServerError() {
        signIn(2)
        // The port is kept so that the backend can come back on the same base URL, which the
        // shared backend gives to every later test in the JVM.
        val port = URL(backend.baseUrl).port
        backend.stop()
        try {
            val picker = Robolectric.buildActivity(PreferredBranchActivity::class.java).setup().get()
            // With the server down, loading ends in a shown dialog.
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            // The loading layout is gone again once the error appears.
            assertEquals(View.GONE, picker.findViewById<View>(R.id.layoutLoading).visibility)
        } finally {
            // This restart runs in finally, so a failed assertion never leaves later tests without
            // a server.
            backend.start(port)
        }
    }

    @Test
    fun checkingAnAgentByPhoneFindsItAndShowsItsReviews() {
        // startCommand uses flags 0 and startId 1; the service fills the check-agent data in the
        // session and then stops itself.
        val service = Robolectric.buildService(CheckAgentService::class.java).create().startCommand(0, 1).get()
        // The check screen is built only after that data exists.
        waitUntil { SessionManager.getCheckAgentForVerifiedData().isNotEmpty() && shadowOf(service).isStoppedBySelf }
        val a = Robolectric.buildActivity(CheckAgentActivity::class.java).setup().get()
        fun pick(id: Int) = backend.row("agents", "agent_id", id)!!.also { agent ->
            a.findViewById<EditText>(R.id.etInputKeyword).setText(agent.s("phone"))
            // Waits until the suggestions list is shown with exactly one row holding the typed
            // phone; singleOrNull makes two matches fail.
            waitUntil { a.findViewById<View>(R.id.rvAutoComplete).isShown && rows(a, R.id.rvAutoComplete).singleOrNull()?.let { agent.s("phone") in texts(it) } == true }
            rows(a, R.id.rvAutoComplete)[0].performClick()
        }
        fun reviews(id: Int) = backend.table("reviews").filter { it.i("agent_id") == id }.map { it.s("description")!! }
        val agent = pick(103)
        // The number of backend listings owned by agent 103, as text, compared with
        // tvTotalListing.
        val listings = backend.table("listings").count { it.i("agent_id") == 103 }.toString()
        waitUntil { texts(a.window.decorView).containsAll(reviews(103) + agent.s("fullname")!!) && a.findViewById<TextView>(R.id.tvTotalListing).text == listings }
        picture(a, "agent-check")
        // Another agent's card shows only its own reviews, or none.
        pick(105)
        waitUntil { texts(a.window.decorView).containsAll(reviews(105)) }
        // None of agent 103's reviews may remain once agent 105 is picked.
        assertTrue(texts(a.window.decorView).none { it in reviews(103) })
        // Agent 104 has no reviews in the backend, so the empty-state view must appear and the
        // adapter must be empty.
        pick(104)
        waitUntil { a.findViewById<View>(R.id.tvNoReview).isShown }
        assertEquals(0, a.findViewById<RecyclerView>(R.id.rvSomeOfAgentReview).adapter!!.itemCount)
    }

    @Test
    fun profileShowsTheAgentsListingsAndItsConversationOpensTheRoom() {
        signIn(1)
        val agent = backend.row("agents", "agent_id", 104)!!
        // The profile is opened with the agent's encrypt_agent string as the id extra, not with
        // the numeric agent_id.
        val a = Robolectric.buildActivity(DetailProfileAgentActivity::class.java,
            Intent(app, DetailProfileAgentActivity::class.java).putExtra("id", agent.s("encrypt_agent"))).setup().get()
        val titles = backend.table("listings").filter { it.i("agent_id") == 104 }.map { it.s("listing_title")!! }
        // The listing count is the signal that the profile data has loaded.
        waitUntil { a.findViewById<TextView>(R.id.tvTotalListing).text == titles.size.toString() }
        settle()
        // take(2) limits the check to the first two titles, along with the agent's identity_name.
        assertTrue(texts(a.window.decorView).containsAll(titles.take(2) + agent.s("identity_name")!!))
        picture(a, "agent-profile")
        // tvAction is the profile's conversation button, which starts the chat room.
        a.findViewById<View>(R.id.tvAction).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val room = start<RoomChatActivity>(nextStarted(a)!!).also { settle() }
        assertTrue(agent.s("identity_name") in texts(room.window.decorView))
    }
}
