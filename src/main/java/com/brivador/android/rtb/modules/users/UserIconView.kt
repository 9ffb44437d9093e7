/*
 * Shows a user's avatar as either a profile photo or initials, plus two status dots for clocked-in
 * and on-break. The constructor inflates the layout and sizes the dots, and the view getters
 * depend on that inflation. setUser records the current user and picks a coroutine scope. It can
 * start a background time-entry check, and it starts a main-thread job that shows initials first
 * and swaps in the fetched photo only if the user is unchanged. setImageDrawable and setInitials
 * set the avatar directly.
 */
package com.brivador.android.rtb.modules.users

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.projects.activityfeed.api.PhotoService
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.utils.TLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserIconView : ConstraintLayout {

    /**
     * Assigned at the start of setUser, before any coroutine launches, so the stale-response check
     * always finds it initialized.
     */
    private lateinit var currentUser: DbUser

    /**
     * Each getter calls findViewById on every access, so these work only after the inflate call in
     * the constructor.
     */
    val profileImageView: ImageView get() = findViewById(R.id.profileImageView)
    val profileImageInitials: TextView get() = findViewById(R.id.profileImageInitials)
    val onBreakIndicator: View get() = findViewById(R.id.onBreakIndicator)
    val clockedInIndicator: View get() = findViewById(R.id.clockedInIndicator)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.user_icon_view, this)

        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.UserIconView
        )

        // The first styleable attribute holds the size of the status indicators
        val widthAndHeight: Int = typedArray.getDimension(
            0,
            0f
        ).toInt()

        // Recycled as soon as the dimension is read, because nothing else uses the typed array.
        typedArray.recycle()

        // Both dots become squares of the styled size, and they become zero-sized if the attribute
        // is absent.
        onBreakIndicator.layoutParams.width = widthAndHeight
        onBreakIndicator.layoutParams.height = widthAndHeight
        clockedInIndicator.layoutParams.width = widthAndHeight
        clockedInIndicator.layoutParams.height = widthAndHeight
    }

    /**
     * Generates a one-argument overload for Java callers, with shouldCheckTimeEntries defaulting
     * to true.
     */
    @JvmOverloads
    fun setUser(user: DbUser, shouldCheckTimeEntries: Boolean = true) {
        this.currentUser = user
        // If the context is not a LifecycleOwner, the jobs run in GlobalScope and are not
        // cancelled with any lifecycle.
        val context = context as? LifecycleOwner
        val scope = context?.lifecycleScope ?: run {
            TLog.warn("UserIconView's context could not be used as a coroutine scope. Using global scope instead, which is probably not desired")
            GlobalScope
        }
        // When this is false, the indicator dots keep whatever visibility they had before.
        if (shouldCheckTimeEntries) {
            scope.launch {
                loadOnTheClockIndicators(user)
            }
        }
        scope.launch(Dispatchers.Main) {
            // Without the TIME capability, the image view is shown with its current drawable
            // unchanged, and no fetch is made.
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                profileImageView.visibility = VISIBLE
                profileImageInitials.visibility = GONE
                return@launch
            }

            // Initials replace the old image before the fetch suspends, so a reused view does not
            // show the previous user's photo meanwhile.
            profileImageInitials.text = user.initials
            profileImageView.setImageDrawable(null)
            profileImageView.visibility = GONE
            profileImageInitials.visibility = VISIBLE

            val requestedUserId = user.id
            val drawable =
                PhotoService.fetchProfileImage(requestedUserId) as? BitmapDrawable?

            // There is a situation where the user of this UserIconView is replaced with another user's data
            // prior to a network request finishing for the previous user - avoid setting the image in this case
            if (requestedUserId != this@UserIconView.currentUser.id) {
                TLog.debug("UserIconView was tasked with grabbing a new user's picture and is ignoring the response data for the last user")
                return@launch
            }
            // A null result, or one that is not a BitmapDrawable, leaves the initials showing.
            if (drawable != null) {
                profileImageView.setImageDrawable(drawable)
                profileImageView.visibility = VISIBLE
                profileImageInitials.visibility = GONE
            }
        }
    }

    /**
     * imageResource is a drawable resource id, resolved through BrivaDorMobile.getContext() rather
     * than this view's context.
     */
    fun setImageDrawable(imageResource: Int) {
        val initialsTextView = findViewById<TextView>(R.id.profileImageInitials)
        val profileImageView = findViewById<ImageView>(R.id.profileImageView)

        initialsTextView.visibility = GONE
        profileImageView.visibility = VISIBLE
        profileImageView.setImageDrawable(
            AppCompatResources.getDrawable(
                BrivaDorMobile.getContext(),
                imageResource
            )
        )
    }

    /**
     * Only visibility changes here, so any drawable already in the image view stays set but
     * hidden.
     */
    fun setInitials(initials: String) {
        profileImageInitials.visibility = View.VISIBLE
        profileImageView.visibility = View.GONE
        profileImageInitials.text = initials
    }

    /**
     * Both timesheet lookups run on IO and are then applied on Main. For example, clocked in but
     * not on break makes the clocked-in dot VISIBLE and the break dot GONE.
     */
    private suspend fun loadOnTheClockIndicators(user: DbUser) {
        withContext(Dispatchers.IO) {
            val clockedInIndicatorVisibility =
                if (TimesheetService.isClockedIn(user)) VISIBLE else GONE
            val onBreakIndicatorVisibility =
                if (TimesheetService.isOnBreak(user.id)) VISIBLE else GONE

            withContext(Dispatchers.Main) {
                clockedInIndicator.visibility = clockedInIndicatorVisibility
                onBreakIndicator.visibility = onBreakIndicatorVisibility
            }
        }
    }
}
