package com.brivador.android.uimanagers

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.intuit.workforcecommons.R as WorkforceCommonsR
import com.brivador.android.components.InformationalBottomSheet
import com.brivador.android.components.InformationalBottomSheetData
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date

/**
 * Decides whether a one-off announcement sheet may show, using per-type counters kept in
 * PreferenceService.
 */
object InformationalBottomSheetManager {
    /**
     * Appended to a type's preferenceTag, for example "clock_in" gives the key
     * "clock_in_shown_count".
     */
    const val shownCount = "_shown_count"
    private const val lastShownDate = "_last_shown_date"

    fun showAnnouncement(context: Context?,
                                 data: InformationalBottomSheetData,
                                 type: InfoBottomSheetType,
                                 maxTimesShown: Int = 1,
                                 cadence: Int = -1,
                                 contextSpecificSuccess: (() -> Boolean)? = null,
                                 contextSpecificFailure: (() -> Boolean)? = null,
                                 afterShownAnalytics: (() -> Unit)? = null) {

        context ?: return // Return out of function without accessing the lines below and crashing
        if (!shouldShowAnnouncement(type, maxTimesShown, cadence, contextSpecificSuccess, contextSpecificFailure)) return // Don't show based on logic below

        afterShownAnalytics?.invoke() // Send to analytics

        val informationalBottomSheet =
            InformationalBottomSheet(context, data)

        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one; the sheet appears one second later.
        Handler().postDelayed({
            informationalBottomSheet.show()
        }, 1000)

        // The count goes up as soon as the show is scheduled, not when the sheet actually appears.
        PreferenceService.increment(type.preferenceTag + shownCount) // Track how many times shown
    }

    private fun shouldShowAnnouncement(type: InfoBottomSheetType,
                                          maxTimesShown: Int,
                                          cadence: Int = -1,
                                          contextSpecificSuccess: (() -> Boolean)?,
                                          contextSpecificFailure: (() -> Boolean)?): Boolean {

        // A success override wins over a failure override and skips the count limit and the date
        // update.
        if (contextSpecificSuccess?.invoke() == true) return true // Requested type is success or failure, so we need to override the current logic
        if (contextSpecificFailure?.invoke() == true) return false // Requested type is success or failure, so we need to override the current logic

        val lastShownDateString = PreferenceService.get(type.preferenceTag + lastShownDate) // Will be null if not set

        // The very first call stores the date and shows without checking maxTimesShown, so even a
        // limit of 0 allows one showing.
        if (lastShownDateString == null) { // Not set yet, so set date to today and return true
            PreferenceService.set(type.preferenceTag + lastShownDate, DateTimeHelper.getInstance().stringFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")) // Store today's date
            return true
        }

        val shownCountRawValue = PreferenceService.getInt(type.preferenceTag + shownCount, 0)

        // The count limit is checked before cadence, so once reached no amount of elapsed time
        // shows it again.
        if (shownCountRawValue >= maxTimesShown) return false // Reached max of times to show

        val lastShownDateInstance = DateTimeHelper.getInstance().dateFromString(lastShownDateString, "yyyy-MM-dd'T'HH:mm:ssZ")
        // Elapsed milliseconds since the stored date, not a time of day.
        val timeOfDayOfLastShownDate = Date().time - lastShownDateInstance.time // Time elapsed since the last showing

        val dayInMillis = 86400000L
        // With the default cadence of -1 the threshold is negative, so this is always true and
        // only maxTimesShown limits showings. With cadence 7 it must exceed 604,800,000 ms.
        // Because of abs, a stored date in the future also counts.
        val isPastDate = kotlin.math.abs(timeOfDayOfLastShownDate) > (cadence * dayInMillis) // Shown over X days ago. (1 day = 86400000 millis)
        if (isPastDate)  {
            PreferenceService.set(type.preferenceTag + lastShownDate, DateTimeHelper.getInstance().stringFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")) // Store today's date
        }

        return isPastDate
    }

    fun showRFASuccessBottomSheet(activity: Activity){

        val dbUser = UserService.getLoggedInUser()
        val companyName = dbUser?.companyName ?: ""
        val title = String.format(activity.getString(R.string.rfa_success_bottom_sheet_title), companyName)
        val description = activity.getString(R.string.rfa_success_bottom_sheet_message)
        val confirmButtonTitle = activity.getString(WorkforceCommonsR.string.got_it)

        val rfaSuccessBottomSheet = InformationalBottomSheetData(title = "", header = title,
        description = description, primaryButton = confirmButtonTitle)

        val rfaSuccessAfterShownAnalytics = {
            AnalyticsEngine.shared.trackScreen(object : AnalyticsTracking {
                override val analyticsScopeArea = "rfa_welcome_bottom_sheet"
                override val analyticsScreenName: String
                    get() = "rfa_welcome_bottom_sheet"
            }, AnalyticsLabel.RFA_WELCOME_BOTTOMSHEET)
        }

        // Cadence is left at -1, so this shows on every call until it has been counted 999 times.
        showAnnouncement(activity, rfaSuccessBottomSheet, InfoBottomSheetType.RFASuccess, 999, afterShownAnalytics = rfaSuccessAfterShownAnalytics)
    }

}
