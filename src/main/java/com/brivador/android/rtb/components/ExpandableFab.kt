package com.brivador.android.rtb.components

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.TLog
import com.brivador.android.utils.resourceUri
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.extensions.setMarginsDp

class ExpandableFab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the root attaches the inflated children here, so the findViewById calls
     * below find them on this view.
     */
    private val layout: View = inflate(context, R.layout.expandable_fab_layout, this)
    private val primaryFab: ImageButton = layout.findViewById(R.id.expandable_fab_primary_fab)
    private val fabOptionsLayout: LinearLayout = layout.findViewById(R.id.expandable_fab_options_layout)
    private val overlayView: View = layout.findViewById(R.id.expandable_fab_overlay)
    private val fabOptions: MutableList<FabOption> = mutableListOf()

    private var closedFabIcon: Int = R.drawable.ic_add
    private var expandedFabIcon: Int = com.intuit.time.R.drawable.ic_close
    private var cdClosedOptions = context.getString(R.string.cd_fab_closed_options)
    private var cdExpandedOptions = context.getString(R.string.cd_fab_expanded_options)

    /**
     * isExpanding holds the current state; isAnimating blocks toggle() until animationDuration has
     * passed.
     */
    private var isExpanding = false
    private var isAnimating = false

    var overlayOpacity: Float = 1.0f
    var animationDuration: Long = 150

    /**
     * This runs after the property initializers, so the views and icon fields are already set when
     * updateFab() reads them.
     */
    init {
        updateFab()
        setButtonHandlers()
    }

    /**
     * Handles click events on the primary FAB and overlay view to toggle
     * the expanded state
     */
    private fun setButtonHandlers() {
        primaryFab.setOnClickListener {
            TLog.info("[BUTTON CLICKED] Primary fab")
            toggle()
        }
        overlayView.setOnClickListener {
            TLog.info("[BUTTON CLICKED] Fab overlay")
            toggle()
        }
    }

    /**
     * Updates the fab icons
     */
    fun setFabIcons(@DrawableRes closedIconId: Int? = null, @DrawableRes expandedIconId: Int? = null) {
        if (closedIconId != null) this.closedFabIcon = closedIconId
        if (expandedIconId != null) this.expandedFabIcon = expandedIconId
        updateFab()
    }

    /**
     * Adds a new FabOption to the existing FabOptions
     *
     * @param [fabOption]: A FabOption
     * @see([com.brivador.android.rtb.components.FabOption])
     */
    fun addFabOption(fabOption: FabOption) {
        val option = createFabOptionView(fabOption)
        fabOptionsLayout.addView(option)
        this.fabOptions.add(fabOption)
    }

    /**
     * Creates a FabOption view and sets the click handler
     *
     * @param [fabOption]: A FabOption
     * @see([com.brivador.android.rtb.components.FabOption])
     */
    private fun createFabOptionView(fabOption: FabOption): View {
        // The null root leaves the view detached; the caller adds it to fabOptionsLayout.
        val option = inflate(context, R.layout.fab_option, null)
        val label = option.findViewById<TextView>(R.id.fab_option_label)
        label.text = fabOption.string

        val optionFab = option.findViewById<ImageButton>(R.id.fab_option_fab)
        // The inner button does not take taps, so they reach the fab_option_content click
        // listener.
        optionFab.isFocusable = false
        optionFab.isClickable = false
        optionFab.setImageURI(optionFab.context.resourceUri(fabOption.imageId))

        val clickHandler = option.findViewById<View>(R.id.fab_option_content)
        clickHandler.setSafeOnClickListener {
            TLog.info("[BUTTON CLICK] Fab option - ${fabOption.string}")
            // The menu collapses before the option runs. If an animation is still running,
            // toggle() returns early, but onClick still fires.
            toggle()
            fabOption.onClick()
        }

        return option
    }

    /**
     * Clears the current fab options and updates with the supplied fab options
     *
     * @param [fabOptions]: A list of FabOptions
     * @see([com.brivador.android.rtb.components.FabOption])
     */
    fun refreshFabOptions(fabOptions: List<FabOption>) {
        this.fabOptions.clear()
        // The list updates at once, but the views are rebuilt only when the posted block runs.
        // Inside that block, fabOptions is the parameter, not the property.
        this.fabOptions.addAll(fabOptions)

        layout.post {
            fabOptionsLayout.removeAllViews()
            fabOptions.forEach {
                val option = createFabOptionView(it)
                fabOptionsLayout.addView(option)
            }
        }
    }

    /**
     * Sets the fab content descriptors for closed and open states
     *
     * @param [closed]: A string content descriptor for the closed fab state.
     * @param [expanded]: A string content descriptor for the expanded fab state.
     */
    fun setFabContentDescription(closed: String? = null, expanded: String? = null) {
        if (closed != null) {
            cdClosedOptions = closed
            // Only the closed description is copied to the overlay.
            overlayView.contentDescription = closed
        }
        if (expanded != null) cdExpandedOptions = expanded
        updateFab()
    }

    /**
     * Toggles the state of the fab and fires animations
     */
    internal fun toggle() {
        // Taps during an animation are ignored. With the default 150 ms, a second tap within 150
        // ms does nothing.
        if (isAnimating) return
        isExpanding = !isExpanding

        TLog.info("Fab ${if (isExpanding) "expanding" else "collapsing"}")

        isAnimating = true
        updateOverlay()
        updateFabOptions()
        updateFab()
        postDelayed({
            isAnimating = false
        }, animationDuration)
    }

    /**
     * Toggles the overlay visibility states and fires animations
     */
    private fun updateOverlay() {
        if (isExpanding) {
            overlayView.visibility = View.VISIBLE
            overlayView.animate()
                .alpha(overlayOpacity)
                .setDuration(animationDuration)
                .start()
        } else {
            overlayView.animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .start()
            // The overlay becomes GONE only after the fade-out ends, so the fade stays visible.
            overlayView.postDelayed({
                overlayView.visibility = View.GONE
            }, animationDuration)
        }
    }

    /**
     * Toggles the fab option visibility and fires animations
     */
    private fun updateFabOptions() {
        if (isExpanding) {
            // Alpha resets to 0 so each expand fades in from zero. The 100 ms start delay plus 150
            // ms duration makes the fade end at 250 ms, after the 150 ms toggle lock has cleared.
            fabOptionsLayout.alpha = 0f
            fabOptionsLayout.visibility = View.VISIBLE
            fabOptionsLayout.animate()
                .alpha(0.95f).setDuration(animationDuration)
                .setStartDelay(100)
                .start()
        } else {
            fabOptionsLayout.alpha = 0f
            fabOptionsLayout.visibility = View.GONE
        }
    }

    /**
     * Updates the fab icon based on the fab state
     */
    private fun updateFab() {
        if (isExpanding) {
            primaryFab.contentDescription = cdClosedOptions
            primaryFab.setImageURI(context.resourceUri(expandedFabIcon))
        } else {
            primaryFab.setImageURI(context.resourceUri(closedFabIcon))
            primaryFab.contentDescription = cdExpandedOptions
        }
    }

    /**
     * Visibility: Visible
     */
    fun show() {
        // show() does nothing while there are no options. hide() always applies.
        if (fabOptions.isNotEmpty()) visibility = View.VISIBLE
    }

    /**
     * Visibility: Gone
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * Removes the Expandable FAB from the activity
     */
    fun removeFromActivity(activity: Activity) {
        // If the window is null or its root is not a ViewGroup, nothing is removed.
        val rootView = activity.window?.decorView?.rootView as? ViewGroup
        rootView?.removeView(this)
    }

    companion object {
        /**
         * Attaches the Expandable FAB to an activity
         *
         * @param [activity]: The activity to attach the Expandable FAB to
         * @param [bottomMargin]: The bottom margin in dp for the Expandable FAB
         * @param [startOffHidden]: Whether the Expandable FAB starts out invisible
         * @return [ExpandableFab]: The newly created Expandable FAB
         */
        fun attachToActivity(
            activity: Activity,
            bottomMargin: Int,
            startOffHidden: Boolean = false
        ): ExpandableFab {
            val fab = ExpandableFab(activity)
            val primaryFab = fab.findViewById<View>(R.id.expandable_fab_primary_fab)
            // The bottom margin, in dp, applies to the primary button, not to the whole view.
            primaryFab.setMarginsDp(bottom = bottomMargin)
            val rootView = activity.window?.decorView?.rootView as? ViewGroup
            // If the root is not a ViewGroup, the fab is returned without being attached.
            rootView?.addView(fab)
            // A hidden start uses INVISIBLE; a later show() makes it visible only if options have
            // been added.
            fab.visibility = if (startOffHidden) View.INVISIBLE else View.VISIBLE
            return fab
        }
    }
}
