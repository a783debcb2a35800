/*
 * Shows the user's chat rooms in a list and hands all data work to a presenter, which answers
 * through the notify, show and hide callbacks implemented here. When the view is created the
 * fragment wires the toolbar, a delete bar that sends the selected rooms' ids to the presenter,
 * and a search box debounced through a shared Handler and Runnable. Whether rooms load at all
 * depends on the restore flag read from SessionManager. Destroying the fragment cancels any
 * pending search before the presenter closes its Realm.
 */
package com.torvolin.app.messenger

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.chat.listContact.ListContactActivity
import com.torvolin.app.main.Main
import com.torvolin.base.BaseFragment
import com.torvolin.extension.gone
import com.torvolin.realm.realmController.RealmControllerChat
import com.torvolin.realm.realmObject.RoomModelRealm
import com.torvolin.utilities.SessionManager
import com.torvolin.utilities.ViewUtility
import io.realm.RealmResults

class Messenger : BaseFragment(), MessengerInterface.View, MessengerInterface.HolderToParent {
    /**
     * Created on first use with activity!!, so it must not be touched before the fragment is
     * attached; this fragment is passed to the adapter as its callback target.
     */
    private val adapterRoom by lazy { RoomChatAdapter(activity!!, this) }
    /**
     * Holds the one pending search task; each edit replaces it, and onTextChanged and onDestroy
     * cancel it through this reference.
     */
    internal var runnable: Runnable? = null
    internal val presenter: MessengerInterface.Presenter = MessengerPresenter(this)
    /**
     * Handler() binds to the looper of the thread that first reads it, which is the main thread in
     * the text listener, so delayed searches run on the UI thread.
     */
    internal val handler by lazy { Handler() }

    override fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int) {
        adapterRoom.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int) {
        adapterRoom.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int) {
        adapterRoom.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun showButtonDelete() {
        val layout = requireView().findViewById<RelativeLayout>(R.id.rlDelete)
        layout.setViewVisible()
    }

    override fun hideButtonDelete() {
        val layout = requireView().findViewById<RelativeLayout>(R.id.rlDelete)
        layout.setViewGone()
    }

    override fun failedDeleteRoom() {
        ViewUtility.showErrorAccessDatabaseDialog(activity, false)
    }

    /**
     * Leaves the delete-in-progress state: hides the delete bar, drops the selected rooms from the
     * adapter and hides the loading overlay shown when the delete was requested.
     */
    override fun clearSelectedChat() {
        hideButtonDelete()
        adapterRoom.deleteSelectedRoom()

        val layout = requireView().findViewById<RelativeLayout>(R.id.layoutLoading)
        layout.setViewGone()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        LayoutInflater.from(activity).inflate(R.layout.fragment_messenger, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With change animations off, the item-range-changed calls above rebind rows in place
        // instead of cross-fading them.
        val itemAnimator: RecyclerView.ItemAnimator? = requireView().findViewById<RecyclerView>(R.id.rvRoomChat).itemAnimator as DefaultItemAnimator?
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<RecyclerView>(R.id.rvRoomChat).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvRoomChat).adapter = adapterRoom

        val ivCircle1 = requireView().findViewById<ImageView>(R.id.ivCircle1)
        ivCircle1.setViewGone()

        val ivCircle2 = requireView().findViewById<ImageView>(R.id.ivCircle2)
        ivCircle2.setViewGone()

        val tvToolbarTitle = requireView().findViewById<TextView>(R.id.tvToolbarTitle)
        tvToolbarTitle.text = getString(R.string.messenger)

        val clToolbarContent = requireView().findViewById<ConstraintLayout>(R.id.clToolbarContent)
        clToolbarContent.background = activity?.getDrawable(R.drawable.gradiend_orang_chat)

        val ivChatAgent = requireView().findViewById<ImageView>(R.id.ivChatAgent)
        ivChatAgent.setViewGone()

        // redirect to contact
        requireView().findViewById<ImageView>(R.id.ivChatAgent).setOnClickListener {
            val intent = Intent(activity, ListContactActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlDelete).setOnClickListener {
            val selectedRoom = adapterRoom.selectedRoom
            // Gives one server id per selected room and sends a null id as an empty string, so ids
            // "a" and null become ["a", ""].
            val deleteRoomId = selectedRoom.map {
                return@map (it.idServer ?: "")
            }
            if(selectedRoom.size > 0) {
                // Index-aligned with deleteRoomId: holds the server id of each room's last
                // conversation entry, or an empty string when the room has none or its id is null.
                val deleteRoomIdLastConversationId = selectedRoom.map {
                    return@map (it.conversation.lastOrNull()?.idServer ?: "")
                }
                if(!deleteRoomId.isNullOrEmpty() && !deleteRoomIdLastConversationId.isNullOrEmpty()) {

                    val layout = requireView().findViewById<RelativeLayout>(R.id.layoutLoading)
                    // The overlay stays visible until clearSelectedChat hides it.
                    layout.setViewVisible()

                    presenter.deleteRoom(
                            roomId = deleteRoomId,
                            textId = deleteRoomIdLastConversationId
                    )
                }
            }
        }

        val ivToolbarBack = requireView().findViewById<ImageView>(R.id.ivToolbarBack)
        // Invisible rather than gone, so the back icon keeps its space in the toolbar layout.
        ivToolbarBack.setViewInvisible()

        // Tapping the title wipes the local chat data and marks the restore as not done
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).setOnClickListener {
            // With the flag unset, loadData takes its restore-panel branch instead of loading
            // rooms; the controller is closed straight after use.
            SessionManager.setRestoreUnDone()
            val controller = RealmControllerChat()
            controller.deleteAll()
            controller.close()
        }

        // Search
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cancelling here, before afterTextChanged posts a fresh task, means only the last
                // edit within 400 ms triggers a search. Typing "a" and then "b" 100 ms apart runs
                // one search for "ab", 400 ms after the "b".
                runnable?.let { handler.removeCallbacks(it) }
            }

            override fun afterTextChanged(s: Editable?) {

                runnable = Runnable {
                    // Clearing the box reloads the full room list instead of searching for an
                    // empty string.
                    if (s.toString().isNotEmpty()) {
                        presenter.searchRoom(s.toString())
                    } else presenter.getRoomChat()
                }

                runnable?.let { handler.postDelayed(it, 400) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })


        requireView().findViewById<RelativeLayout>(R.id.layoutLoading).gone()
        loadData()
    }

    override fun hideNoData() {
        val clNoData = requireView().findViewById<ConstraintLayout>(R.id.clNoData)
        if (clNoData.isViewVisible()) {
            val layout = requireView().findViewById<ConstraintLayout>(R.id.clNoData)
            layout.setViewGone()
        }
    }

    /**
     * Hides the empty-state panel, hands the Realm results to the adapter and redraws the whole
     * list.
     */
    override fun showData(dataRoomChat: RealmResults<RoomModelRealm>) {
        val layout = requireView().findViewById<ConstraintLayout>(R.id.clNoData)
        layout.setViewGone()

        adapterRoom.addAll(dataRoomChat)
        adapterRoom.notifyDataSetChanged()
    }

    /**
     * Both branches hide the empty-state panel. Only a finished restore hides the restore panel
     * and asks the presenter for rooms; otherwise nothing loads and the restore panel is shown.
     */
    fun loadData() {
        if (SessionManager.isRestoreDone()) {
            val clNoData = requireView().findViewById<ConstraintLayout>(R.id.clNoData)
            clNoData.setViewGone()

            val clRestoreView = requireView().findViewById<ConstraintLayout>(R.id.clRestoreView)
            clRestoreView.setViewGone()
            presenter.getRoomChat()
        } else {

            val clNoData = requireView().findViewById<ConstraintLayout>(R.id.clNoData)
            clNoData.setViewGone()

            val clRestoreView = requireView().findViewById<ConstraintLayout>(R.id.clRestoreView)
            clRestoreView.setViewVisible()
        }
    }

    override fun showNoRoomChat() {
        val clNoData = requireView().findViewById<ConstraintLayout>(R.id.clNoData)
        clNoData.setViewVisible()
    }

    /**
     * Requires the host activity to be Main; the cast throws ClassCastException otherwise.
     */
    override fun onResume() {
        super.onResume()
        (activity as Main).checkNewChat()
    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, so it fires each time the fragment leaves the foreground.
        presenter.addLogLastOn()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first keeps a delayed search from reaching the presenter after closeRealm on
        // the next line.
        runnable?.let { handler.removeCallbacks(it) }
        presenter.closeRealm()
    }
}
