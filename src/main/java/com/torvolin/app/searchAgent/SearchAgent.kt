/*
 * Shows up to seven randomly picked agent avatars, each pulsing with an endless scale animation,
 * and sends the user on to agent selection when the card is tapped. On create, it fills the
 * greeting with the user's first name and asks the presenter to load the preferred agents or to
 * open branch selection first. The result of branch selection (request code 4) either loads the
 * list or closes the screen. Loaded agents arrive through setAgentDataToView. runningAnimators
 * keeps the one current animation for each avatar, so a restart or onDestroy can cancel it.
 */
package com.torvolin.app.searchAgent

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.Utility
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Collections
import kotlin.random.Random

class SearchAgent : BaseActivity(), SearchAgentController.View {

    private val titleExtra by lazy {
        intent.getStringExtra("title")
    }

    private val typeExtra by lazy {
        intent.getStringExtra("type")
    }

    /**
     * Scale targets for one pulse, picked at random each cycle. For example, 1.1f grows the avatar
     * by 10% over three seconds, and 0.7f shrinks it to 70%.
     */
    private val listRandomFloat by lazy {
        mutableListOf(0.9f, 0.7f, 1f, 0.8f, 1.1f)
    }

    private val presenter by lazy {
        SearchAgentPresenter(this)
    }

    /**
     * Lazy, so findViewById runs only after setContentView. The list order gives slots 0 to 6.
     */
    private val listImageView by lazy {
        mutableListOf(
            findViewById<CircleImageView>(R.id.civAgentAvatar1),
            findViewById<CircleImageView>(R.id.civAgentAvatar2),
            findViewById<CircleImageView>(R.id.civAgentAvatar3),
            findViewById<CircleImageView>(R.id.civAgentAvatar4),
            findViewById<CircleImageView>(R.id.civAgentAvatar5),
            findViewById<CircleImageView>(R.id.civAgentAvatar6),
            findViewById<CircleImageView>(R.id.civAgentAvatar7)
        )
    }

    /**
     * At most one animation set per avatar view, replaced on every restart.
     */
    private val runningAnimators = mutableMapOf<ImageView, AnimatorSet>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_listing_action)
        initController()
    }

    override fun onDestroy() {
        // The map is copied and cleared before cancelling. Cancelling an AnimatorSet also fires
        // onAnimationEnd, whose identity check then fails, so no new loop starts.
        val animators = runningAnimators.values.toList()
        runningAnimators.clear()
        animators.forEach { it.cancel() }
        super.onDestroy()
    }

    private fun initController() {
        val searchAgentDesc = String.format(getString(R.string.search_agent_desc), Utility.getFirstWord(presenter.getUserName()))
        findViewById<TextView>(R.id.tvSearchAgentDesc).text = searchAgentDesc

        presenter.checkIfHaveStringOrNot()

        findViewById<ConstraintLayout>(R.id.clSearchAgent).setOnClickListener {
            presenter.intentToSelectAgent()
        }
    }

    override fun setAgentDataToView(data: List<AccountData>) {
        // The cast requires a mutable list, and the shuffle reorders the caller's list in place.
        Collections.shuffle(data as MutableList<AccountData>)
        // Only seven avatar slots exist in the layout
        val maxSize = 7
        // With ten agents, only indices 0 to 6 fill slots. With fewer than seven, the remaining
        // slots are left untouched.
        for ((index, value) in data.withIndex()) {
            if (index < maxSize) {
                // A null avatar is passed to Glide as an empty string.
                setAgentAvatar(listImageView[index], value.avatar ?: "", index)
            }
        }
    }

    private fun setAgentAvatar(imageView: ImageView, avatar: String, position: Int) {
        setViewVisible(imageView)
        try {
            Glide.with(this).load(avatar).into(imageView)
            playAnimationScaleView(listRandomFloat[Random.nextInt(listRandomFloat.size)], imageView)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun playAnimationScaleView(x: Float, y: ImageView) {
        // Removing the old set before cancelling it makes its onAnimationEnd see a mismatch, so
        // two loops never run on one view.
        runningAnimators.remove(y)?.cancel()

        val scaleDownX = ObjectAnimator.ofFloat(y, "scaleX", x)
        val scaleDownY = ObjectAnimator.ofFloat(y, "scaleY", x)
        scaleDownX.duration = 3000
        scaleDownY.duration = 3000

        val scaleDown = AnimatorSet()

        // Restart with a new random scale each time the animation ends
        scaleDown.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                // Only the set still registered for this view restarts. A cancelled or replaced
                // set ends here.
                if (runningAnimators[y] === scaleDown) {
                    runningAnimators.remove(y)
                    playAnimationScaleView(listRandomFloat[Random.nextInt(listRandomFloat.size)], y)
                }
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })

        // X and Y run together, so the avatar scales uniformly.
        scaleDown.play(scaleDownX).with(scaleDownY)
        // Registered before start, so the identity check in onAnimationEnd matches this set.
        runningAnimators[y] = scaleDown
        scaleDown.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the preferred branch selection
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // A branch was chosen, so the agent list can now be fetched.
                presenter.getPreferredAgentList()
            } else {
                // Branch selection was backed out of, so this screen closes too.
                finish()
            }
        }
    }
}
