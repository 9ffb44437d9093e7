/*
 * Custom ConstraintLayout that inflates a banner layout and shows or hides it, animating the
 * change on its parent view. showBanner fills in the message, the optional icon, the tap behaviour
 * and the theme styling, sets isShowing and then calls redrawVisibility. dismissBanner clears the
 * flag and redraws. isShowing is the shared state: redrawVisibility reads it to choose VISIBLE or
 * GONE. View work runs inside runOnUiThread, and the class reports a fixed analytics scope and
 * screen name.
 */
package com.brivador.android.rtb.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import org.jetbrains.anko.runOnUiThread

class BrivaDorBanner(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), AnalyticsTracking {

    /**
     * Starts false, so the banner is hidden as soon as init runs redrawVisibility.
     */
    var isShowing = false

    init {
        // Must run before redrawVisibility, because bannerParent is looked up inside the layout
        // inflated here.
        inflate(context, R.layout.layout_banner, this)
        redrawVisibility()
    }

    /**
     * These getters hold no cached reference, so every access runs findViewById again.
     */
    private val bannerParent: ConstraintLayout
        get() = findViewById(R.id.banner_parent)

    private val bannerMessage: TextView
        get() = findViewById(R.id.banner_message)

    private val bannerIcon: ImageView
        get() = findViewById(R.id.banner_icon)

    private val bannerButton: Button
        get() = findViewById(R.id.banner_button)

    private val bannerIconMessageLayout: LinearLayout
        get() = findViewById(R.id.banner_icon_message_layout)

    private fun redrawVisibility() {
        context.runOnUiThread {
            if (isShowing) {
                parent?.let {
                    // The transition starts on the parent rather than on the banner, so the
                    // surrounding views also animate as the banner takes or frees space. It is
                    // skipped while the view is detached and parent is null.
                    TransitionManager.beginDelayedTransition(it as ViewGroup, BannerTransition())
                }
                bannerParent.visibility = View.VISIBLE
            } else {
                parent?.let {
                    TransitionManager.beginDelayedTransition(it as ViewGroup, BannerTransition())
                }
                bannerParent.visibility = View.GONE
            }
        }
    }

    fun dismissBanner() {
        isShowing = false
        redrawVisibility()
    }

    fun showBanner(
        theme: BannerTheme,
        message: String,
        @DrawableRes icon: Int? = null,
        dismissible: Boolean = true,
        action: (() -> Any)? = null
    ) {
        context.runOnUiThread {
            isShowing = true

            bannerMessage.text = message

            icon?.let {
                bannerIcon.setImageResource(icon)
                bannerIcon.visibility = View.VISIBLE
            } ?: run {
                bannerIcon.visibility = View.GONE
            }

            // Clears the listener from any earlier call, so an old action cannot fire on the new
            // banner.
            bannerParent.setOnClickListener(null)
            // With an action, a tap runs it and then hides the banner only when dismissible is
            // true.
            action?.let {
                bannerParent.setOnClickListener { _ ->
                    action()
                    if (dismissible) {
                        isShowing = false
                        redrawVisibility()
                    }
                }
            }

            // With dismissible=true and no action, a tap only hides the banner. With
            // dismissible=false and no action, no listener is set and a tap does nothing.
            if (dismissible && action == null) {
                bannerParent.setOnClickListener {
                    isShowing = false
                    redrawVisibility()
                }
            }

            when (theme) {
                BannerTheme.FTU -> {
                    bannerParent.backgroundTintList = ContextCompat.getColorStateList(context, R.color.blue)
                    bannerMessage.setTextColor(ContextCompat.getColorStateList(context, R.color.white))
                    bannerMessage.gravity = Gravity.START
                    bannerMessage.setLines(2)
                    bannerIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.white)
                    bannerButton.visibility = View.GONE

                    // The cast assumes the message's parent is a LinearLayout. The margins are raw
                    // pixel values.
                    bannerMessage.layoutParams = (bannerMessage.layoutParams as LinearLayout.LayoutParams).apply {
                        marginStart = 28
                        marginEnd = 28
                    }
                }
                BannerTheme.ERROR -> {
                    findViewById<BrivaDorBanner>(R.id.banner).findViewById<ConstraintLayout>(R.id.banner_parent).backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.red)
                    bannerMessage.setTextColor(ContextCompat.getColorStateList(context, R.color.white))
                    bannerIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.white)
                    bannerButton.visibility = View.GONE

                    // With the button hidden, stretch the icon/message row to the banner's end edge
                    ConstraintSet().apply {
                        clone(bannerParent)
                        connect(bannerIconMessageLayout.id, ConstraintSet.END, bannerParent.id, ConstraintSet.END)
                        applyTo(bannerParent)
                    }
                }
                // Sets nothing, so the colours and layout come from the XML or from a previous
                // showBanner call.
                BannerTheme.INFORMATION -> {}
            }

            // Runs after every content and style change, so all of them appear together when the
            // banner is revealed.
            redrawVisibility()
        }
    }

    /**
     * Plays the bounds change and a slide from the top edge at the same time.
     */
    class BannerTransition : TransitionSet() {
        init {
            init()
        }

        private fun init() {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(ChangeBounds()).addTransition(Slide(Gravity.TOP))
        }
    }

    /**
     * Fixed values required by AnalyticsTracking.
     */
    override val analyticsScopeArea: String get() {
        return "banner"
    }

    override val analyticsScreenName: String get() {
        return "trial_banner"
    }

}
