/*
 * Fills one who's-working worker row from a UserCurrentTotalsModel, showing the name, initials or
 * photo, day and shift totals, jobcode text and status indicators. Each call to bind resets the
 * photo to initials, cancels the previous image Future held in userImageAsyncTask, stores the
 * expected URL in the image view's tag and starts a new fetch with doAsync. fetchProfileImage only
 * applies a decoded bitmap while the tag still matches, so a late result for an earlier bind is
 * dropped. updateTimeText formats both the day and shift totals.
 */
package com.brivador.android.rtb.modules.whosworking

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserProfileDisplayImageListener
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import java.util.concurrent.Future
import org.jetbrains.anko.doAsync

class WhosWorkingWorkerListItem constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout
     * and bind only reads them through the binding.
     */
    val binding: WhosWorkingWorkerDetailBinding = WhosWorkingWorkerDetailBinding.inflate(LayoutInflater.from(context), this, true)
        
    fun bind(context: Context, model:UserCurrentTotalsModel) {
        // Create non-nullable views.
        val userInitials = binding.whosWorkingListUserInitials
        val userImage = binding.whosWorkingListUserImage
        val onTheClockIndicator = binding.whosWorkingListUserOnTheClockIndicator
        val onBreakIndicator = binding.whosWorkingListUserOnBreakIndicator
        val userNameText = binding.whosWorkingListUsernameText
        val gpsImage = binding.whosWorkingListUserInformationLayoutGpsMarker
        val jobcodeText = binding.whosWorkingListJobcodeText
        val dayTotalText = binding.whosWorkingListDayTotalText
        val shiftTotalText = binding.whosWorkingListShiftTotalText
        val totalTimeLayout = binding.whosWorkingListTotalsLayout
        
        // Check if the daily total is above the daily overtime.
        val dailyOvertime = SettingService.getDouble("general", "daily_regular_hours", 8.0) * 3600.0
        
        // Update UI elements.
        userNameText.text = model.user?.fullName
        // The logged-in user's own row uses a format string that combines the full name with the
        // localized "you" string; every other row shows only the full name.
        if (model.user?.id == UserService.getLoggedInUserId()) {
            userNameText.text = context.resources.getString(R.string.fragment_whos_working_username_self, model.user?.fullName, context.resources.getString(R.string.you))
        } else {
            userNameText.text = model.user?.fullName
        }
        // Initials are shown and the photo cleared before any fetch, so a reused row never keeps
        // the previous user's picture while the new one loads or when none exists.
        userInitials.text = model.user?.initials
        userInitials.visibility = View.VISIBLE
        userImage.visibility = View.GONE
        userImage.setImageDrawable(null)
        // Cancels the fetch started by the previous bind of this view before replacing the stored
        // Future.
        userImageAsyncTask?.cancel(true)
        val profileImageUrl = model.user?.let { ProfileImageService.getProfileImageUrl(it) }
        // The tag holds the URL without any query suffix; the completion handler compares against
        // this same value.
        userImage.tag = profileImageUrl
        userImageAsyncTask = doAsync {
            fetchProfileImage(context, profileImageUrl)
        }
        // The setting is in hours and is converted to seconds: with the default 8.0 the limit is
        // 28800, so a day of 30000 seconds turns red.
        dayTotalText.setTextColor(UIHelper.resolveColorFor(context,
            if ((model.daySeconds) > dailyOvertime) R.attr.trackTimeRedButton else android.R.attr.textColorPrimary
        ))
        updateTimeText(context, dayTotalText, model.daySeconds)
        jobcodeText.visibility = if (model.onTheClock) View.VISIBLE else View.GONE
        shiftTotalText.visibility = if (model.onTheClock) View.VISIBLE else View.GONE
        gpsImage.visibility = if (model.shiftGeolocationsAvailable) View.VISIBLE else View.GONE
        // With a jobcode, the status icon reflects whether it is a break type; without one, both
        // icons are hidden.
        model.jobcode?.let { jobcode ->
            val fullJobcodeText = JobcodeService.getFullPath(jobcode.localId, true)
            // The full path is shown only if it contains the jobcode's own name; otherwise just
            // the name is shown.
            if (fullJobcodeText.contains(jobcode.name)) {
                jobcodeText.text = fullJobcodeText
            } else {
                jobcodeText.text = jobcode.name
            }

            val onBreak = jobcode.type == JobcodeType.PAID_BREAK.dbName ||
                    jobcode.type == JobcodeType.UNPAID_BREAK.dbName
            onBreakIndicator.visibility = if (onBreak) View.VISIBLE else View.GONE
            onTheClockIndicator.visibility = if (onBreak) View.GONE else View.VISIBLE
        } ?: run {
            // Hide both on the clock and break icons.
            onBreakIndicator.visibility = View.GONE
            onTheClockIndicator.visibility = View.GONE

            // With no jobcode but on the clock, the jobcode line shows the shift-total label
            // instead.
            if (model.onTheClock) {
                jobcodeText.text = this.getResources().getText(R.string.shift_total)
            }
        }

        // Off the clock, the indicators and GPS marker are hidden even if they were set visible
        // above, and the totals are aligned to the end.
        if (model.onTheClock) {
            updateTimeText(context, shiftTotalText, model.shiftSeconds)
        } else {
            // Hide both on the clock and break icons.
            onTheClockIndicator.visibility = View.GONE
            onBreakIndicator.visibility = View.GONE
            gpsImage.visibility = View.GONE
            totalTimeLayout.gravity = (Gravity.END or Gravity.CENTER_VERTICAL)
        }
    }

    /**
     * A value of -1 blanks the text and leaves the content description as it was, 0 shows "-" with
     * the no-time description, and any other count uses the shared hours-and-minutes formatters.
     */
    private fun updateTimeText(context: Context, textView: TextView?, numSeconds: Int) {
        if (numSeconds != -1) {
            if (numSeconds != 0) {
                textView?.text = DateTimeHelper.getDisplayFormattedHoursMinutesString(context, numSeconds)
                textView?.contentDescription = UIHelper.getStandardHoursAndMinutesContentDescription(numSeconds)
            } else {
                textView?.text = "-"
                textView?.contentDescription = context.resources.getString(R.string.no_time)
            }
        } else {
            textView?.text = ""
        }
    }

    /**
     * Holds the Future from the latest doAsync so the next bind can cancel it.
     */
    var userImageAsyncTask: Future<Unit>? = null

    private fun fetchProfileImage(context: Context, profileImageUrlString: String?) {
        val userInitials = binding.whosWorkingListUserInitials
        val userImage = binding.whosWorkingListUserImage

        profileImageUrlString?.let {
            if (profileImageUrlString.isNotEmpty()) {
                var finalUrlString = profileImageUrlString
                // Gravatar URLs get a size of 100 times the screen density, for example s=200.0 at
                // density 2.0, plus d=404.
                if (finalUrlString.contains("gravatar")) {
                    // specifically 404 Not Found if there is no image at the source. 
                    finalUrlString += "?s=${100*BrivaDorMobile.getContext().resources.displayMetrics.density}&d=404"
                }

                ProfileImageService.displayApiImageForUrl(context, finalUrlString, object : UserProfileDisplayImageListener {
                    override fun completionHandler(data: ByteArray?) {
                        if (data != null) {
                            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.count())
                            // The check uses the un-suffixed URL because that is what bind stored
                            // in the tag, and it skips data that fails to decode.
                            if (bitmap != null && userImage.tag == profileImageUrlString) {
                                userInitials.visibility = View.GONE
                                userImage.visibility = View.VISIBLE
                                // The bitmap is clipped to a circle and wrapped with the
                                // application's resources before it replaces the initials.
                                val clippedBitmap = UIHelper.clipImageToCircle(bitmap)
                                val imageDrawable = BitmapDrawable(BrivaDorMobile.getContext().resources, clippedBitmap)
                                userImage.setImageDrawable(imageDrawable)
                            }
                        }
                    }
                })
            }
        }
    }
}
