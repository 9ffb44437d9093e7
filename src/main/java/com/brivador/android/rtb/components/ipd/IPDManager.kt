/*
 * Decides whether an IPD may be shown and shows it, keeping per-type state in PreferenceService
 * under the type's preferenceTag plus a suffix. showIPD asks shouldShowIPD, which reads the stored
 * last-shown date and shown count. If allowed, showIPD runs the caller's callback, schedules an
 * IPDFragment one second later and bumps the count. markCompleted pushes the count up to block
 * later showings, showIPDNow bypasses every check, and showActivityFeedIPD builds one concrete IPD
 * and routes it through showIPD.
 */
package com.brivador.android.rtb.components.ipd

import android.content.Context
import android.os.Handler

import androidx.core.content.ContextCompat

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.helpers.DateTimeHelper

import java.util.Date

object IPDManager {

    /**
     * For ActivityFeed the keys become "ipd_af_shown_count" and "ipd_af_last_shown_date".
     */
    private const val shownCount = "_shown_count"
    private const val lastShownDate = "_last_shown_date"

    fun showIPD(context: Context?, info: IPDInfo, maxTimesShown: Int = 1, daysBetweenShowing: Int = -1, closeCompletion: (() -> Unit)? = null) {
        context ?: return

        // Check if IPD needs to be shown
        if (!shouldShowIPD(info.ipdType, maxTimesShown, daysBetweenShowing)) {
            // A refused call changes no stored state, because shouldShowIPD writes only when it
            // approves. Past this check the count is bumped right away, at scheduling time, not
            // when the fragment appears a second later.
            return
        }

        // Run the completion before the IPD is shown
        closeCompletion?.invoke()

        // Intentionally delay showing the IPD for one second
        Handler().postDelayed({
            // Show IPD fragment
            IPDFragment(info, context).show()
        }, 1000)

        // Track that it was displayed
        PreferenceService.increment(info.ipdType.preferenceTag + shownCount)
    }

    /**
     * Shows at once and leaves the date and count untouched, so it neither counts toward nor is
     * limited by maxTimesShown or the cadence.
     */
    fun showIPDNow(context: Context?, ipdInfo: IPDInfo) {
        context ?: return
        IPDFragment(ipdInfo, context).show()
    }

    private fun shouldShowIPD(type: IPDType, maxTimesShown: Int, cadence: Int = -1): Boolean {
        val mySharedPreferenceTag = "${type.preferenceTag}$lastShownDate"

        // First time showing IPD
        val date = PreferenceService.get(mySharedPreferenceTag) ?: run {
            // No stored date means this type was never approved, so the current time is saved and
            // true returned without checking maxTimesShown. This save and the parse below must use
            // the same pattern.
            val stringDate = DateTimeHelper.getInstance().stringFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")
            PreferenceService.set("${type.preferenceTag}$lastShownDate", stringDate)
            return true
        }

        // IPD has been shown too many times
        if (PreferenceService.getInt("${type.preferenceTag}$shownCount", 0) >= maxTimesShown) {
            // With maxTimesShown 3, approvals happen at counts 0, 1 and 2, and the fourth call
            // sees 3 and stops here.
            return false
        }

        // Check to see if it's passed the cadence
        val lastShown = DateTimeHelper.getInstance().dateFromString(date, "yyyy-MM-dd'T'HH:mm:ssZ")
        // With cadence 1 the limit is 86,400,000 ms. A call 23 hours after the last approval
        // returns false, while one 25 hours after saves the new time and returns true. With
        // cadence -1 the limit is negative, so any gap passes. The save only runs when the
        // interval has passed.
        return Math.abs(Date().time - lastShown.time) > cadence * 24L * 60 * 60 * 1000 && DateTimeHelper.getInstance().stringFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ").let {
            PreferenceService.set(mySharedPreferenceTag, it)
            true
        }
    }

    /**
     * This sets no date, so if the type was never shown, the first-time branch in shouldShowIPD
     * still approves one more showing.
     */
    fun markCompleted(type: IPDType) {
        // Bump the shown count by 999 so the IPD is no longer shown
        PreferenceService.increment("${type.preferenceTag}$shownCount", 999)
    }

    fun showActivityFeedIPD(context: Context) {
        val title = context.getString(R.string.ipd_af_title)
        val subtitle = context.getString(R.string.ipd_af_subtitle)
        val ipdItems = listOf(
                IPDItem(
                    previewTitle = context.getString(R.string.ipd_af_item_attach_files_preview_title),
                    title = context.getString(R.string.ipd_af_item_attach_files_title),
                    body = context.getString(R.string.ipd_af_item_attach_files_body),
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_attach_files),
                    itemAnalyticCompletion = { AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementItemSelected, null, null, hashMapOf("item_selected_type" to "files")) }
                ),
                IPDItem(
                    previewTitle = context.getString(R.string.ipd_af_item_replies_preview_title),
                    title = context.getString(R.string.ipd_af_item_replies_title),
                    body = context.getString(R.string.ipd_af_item_replies_body),
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_replies),
                    itemAnalyticCompletion = { AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementItemSelected, null, null, hashMapOf("item_selected_type" to "replies")) }
                ),
                IPDItem(
                    previewTitle = context.getString(R.string.ipd_af_item_mentions_preview_title),
                    title = context.getString(R.string.ipd_af_item_mentions_title),
                    body = context.getString(R.string.ipd_af_item_mentions_body),
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_mentions),
                    itemAnalyticCompletion = { AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementItemSelected, null, null, hashMapOf("item_selected_type" to "mentions")) }
                ),
                IPDItem(
                    previewTitle = context.getString(R.string.ipd_af_item_notifications_preview_title),
                    title = context.getString(R.string.ipd_af_item_notifications_title),
                    body = context.getString(R.string.ipd_af_item_notifications_body),
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_notifications_ipd),
                    itemAnalyticCompletion = { AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementItemSelected, null, null, hashMapOf("item_selected_type" to "notifications")) }
                )
        )

        val ipd = IPDInfo(
                title = title,
                subtitle = subtitle,
                items = ipdItems,
                ipdType = IPDType.ActivityFeed,
                buttonCompletion = { AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementGotItAction) },
                closeButtonCompletion = { AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementDismissAction) }
        )

        // Allows at most three showings, each more than a day after the previous one. The lambda
        // logs Shown at scheduling time, a second before the fragment appears.
        showIPD(context, ipd, 3, 1) {
            AnalyticsEngine.shared.trackDataEvent("projects", "af_v2_product_announcement", AnalyticsLabel.ProjectsAF_AFV2AnnouncementShown)
        }
    }
}
