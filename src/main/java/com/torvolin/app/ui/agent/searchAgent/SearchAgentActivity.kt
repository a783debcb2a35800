/*
 * Shows a search screen that greets the user by first name, asks the view model for the agent
 * priority list and, on success, stores the agents and fills up to seven avatar slots, each
 * pulsing endlessly toward random scales. The view model reports back through
 * successGetAgentPriority or onFailureGetAgentPriority, and a server error shows a dialog.
 * Pressing the search button forwards every stored agent to ContactAgentPriorityActivity and
 * closes this screen.
 */
package com.torvolin.app.ui.agent.searchAgent

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.general.DialogModel
import com.torvolin.app.ui.BaseAppCompatActivity
import com.torvolin.app.ui.agent.contactAgentPriority.ContactAgentPriorityActivity
import com.torvolin.extension.visible
import com.torvolin.utilities.Utility
import kotlinx.android.synthetic.main.activity_search_agent_new.*
import java.io.Serializable
import kotlin.random.Random

class SearchAgentActivity : BaseAppCompatActivity(), SearchAgentActivityInterface {
    /**
     * The view model gets this activity as its listener, so its results arrive through the
     * override methods below.
     */
    private val viewModel: SearchAgentViewModelInterface = SearchAgentViewModel(this)
    /**
     * Collects every agent received, including those beyond the seven shown, and is what the
     * search button passes on.
     */
    private val data: MutableList<AgentCommonModel> = mutableListOf()
    /**
     * Target scale factors for the pulse animation; one is picked at random for each cycle.
     */
    private val listRandomFloat: List<Float> by lazy {
        mutableListOf(
            0.9F,
            0.7F,
            1.0F,
            0.8F,
            1.1F
        )
    }
    /**
     * Lazy because the synthetic view references only resolve after setContentView has run in
     * onCreate.
     */
    private val listImageView: List<ImageView> by lazy {
        mutableListOf(
            civAgentAvatar1,
            civAgentAvatar2,
            civAgentAvatar3,
            civAgentAvatar4,
            civAgentAvatar5,
            civAgentAvatar6,
            civAgentAvatar7
        )
    }

    //----------------------------------------------------------------------------------------------
    // System method
    //----------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_agent_new)
        // Must run after setContentView, since it writes to tvSearchAgentDesc and the fetch result
        // touches the avatar views.
        initController()
        initListener()
    }

    //----------------------------------------------------------------------------------------------
    // Init
    //----------------------------------------------------------------------------------------------
    private fun initController() {
        // The placeholder in search_agent_desc is filled with only the first word of the stored
        // user name.
        tvSearchAgentDesc.text = String.format(getString(R.string.search_agent_desc),
                Utility.getFirstWord(viewModel.getUserName()))
        viewModel.getAgentPriority()
    }

    private fun initListener() {
        btnSearch.setOnClickListener {
            intentToAgentPriorityActivity()
            // Finishing removes this screen from the back stack, so going back from the priority
            // screen does not return here.
            finish()
        }
    }

    //----------------------------------------------------------------------------------------------
    // UI method
    //----------------------------------------------------------------------------------------------
    private fun setAgentAvatar(imageView: ImageView, avatar: String, position: Int) {
        // The slot is made visible before loading, so it shows even while Glide is still fetching
        // the image.
        imageView.visible()

        //Load avatar
        try {
            Glide.with(this).load(avatar).into(imageView)

            //Animation
            playAnimationScaleView(
                listRandomFloat[Random.nextInt(
                    0,
                    listRandomFloat.size
                )], imageView
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Each animator has only an end value, so it starts from the view's current scale; a cycle
     * ending at 0.9 and then picking 1.1 grows the avatar from 0.9 to 1.1 over three seconds.
     */
    private fun playAnimationScaleView(values: Float, view: ImageView) {
        //Scale view
        val scaleDown = ObjectAnimator.ofFloat(view, "scaleX", values)
        val scaleDown2 = ObjectAnimator.ofFloat(view, "scaleY", values)
        scaleDown.duration = 3000
        scaleDown2.duration = 3000

        //Play animation
        val scaleDown3 = AnimatorSet()
        scaleDown3.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            // Every finished cycle starts another towards a new random scale, so the avatar keeps
            // pulsing until the screen is destroyed.
            override fun onAnimationEnd(p0: Animator?) {
                if (!isDestroyed) playAnimationScaleView(
                    listRandomFloat[Random.nextInt(
                        0,
                        listRandomFloat.size
                    )], view
                )
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }
        })
        // Running both axes together keeps the avatar's proportions while it scales.
        scaleDown3.play(scaleDown).with(scaleDown2)
        scaleDown3.start()
    }

    private fun intentToAgentPriorityActivity() {
        val intent = Intent(this, ContactAgentPriorityActivity::class.java)
        // The list built by mutableListOf is an ArrayList, so the cast to Serializable holds.
        intent.putExtra(ContactAgentPriorityActivity.intentKey, data as Serializable)

        startActivity(intent)
    }

    //----------------------------------------------------------------------------------------------
    // Override method
    //----------------------------------------------------------------------------------------------
    override fun successGetAgentPriority(data: List<AgentCommonModel>) {
        this.data.addAll(data)

        for (i in data.indices) {
            // Only seven image slots exist; with ten agents, the first seven get avatars while all
            // ten stay in data.
            if (i < 7) {
                setAgentAvatar(listImageView[i], data[i].avatar ?: "", i)
            }
        }
    }

    override fun onFailureGetAgentPriority() {
        showDialog(
                mDialog = DialogModel(
                        title = R.string.message,
                        subtitle = R.string.sorry_server_error,
                        icon = R.drawable.ic_error_color,
                        buttonText = R.string.back,
                        btnClick = {})
        )
    }
}
