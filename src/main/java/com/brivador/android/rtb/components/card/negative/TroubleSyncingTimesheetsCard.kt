/*
 * Negative card shown when timesheets have stayed unsynced; its wording and action depend on
 * connectivity and on how many sync retries were already made. The companion's
 * haveStaleTimesheetsToSurface lets callers decide whether to show it at all. Title and action
 * text are getters, so they are re-evaluated on every read. Each online click either forces
 * another sync and counts it or, once the retry limit is reached, posts an event that opens help.
 */
package com.brivador.android.rtb.components.card.negative

import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.notification.events.NavigateToHelpScreenEvent
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.utils.subtractMinutes
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TroubleSyncingTimesheetsCard: NegativeTransparencyCard() {
    companion object {
        private const val maxRetryCount = 3

        /**
         * Lives in the companion, so the count is shared by every instance and carries over to new
         * cards; only primaryAction changes it, by incrementing.
         */
        private var retryCount: Int = 0

        private val staleTimesheetThreshold = 15.toDuration(DurationUnit.MINUTES)

        val haveStaleTimesheetsToSurface: Boolean
            get() {
                // The cutoff is now minus 15 minutes, for example 10:30 gives 10:15, and it is
                // passed to the timesheet service.
                val threshold = Date().subtractMinutes(staleTimesheetThreshold.inWholeMinutes.toInt())

                return TimesheetService.hasUnsynchronizedTimesheets(threshold)
            }
    }

    private val context = BrivaDorMobile.getContext()

    override val title: String
        get() {
            return if (isOnline()) {
                context.getString(R.string.track_time_transparency_card_trouble_syncing_yes_connection)
            } else {
                context.getString(R.string.track_time_transparency_card_trouble_syncing_no_connection)
            }
        }

    override val description: Nothing? = null

    override val primaryActionText: String
        get() = if (isOnline()) {
            // With retryCount at 0, 1 or 2 the button offers sync now; from 3 on it offers help.
            if (retryCount < maxRetryCount) {
                context.getString(R.string.settings_sync_now_title)
            } else {
                context.getString(R.string.track_time_transparency_card_see_help_button_text)
            }
        } else {
            ""
        }

    private fun isOnline(): Boolean {
        return NetworkUtil.isNetworkOnline()
    }

    override fun primaryAction() {
        com.brivador.android.utils.TLog.info("Call to action was clicked")

        // Offline clicks only log and return, leaving retryCount unchanged.
        if (!isOnline()) {
            com.brivador.android.utils.TLog.crit("User clicked our call to action, but in the CTA handler we've found we don't have service.")

            return
        }

        if (retryCount >= maxRetryCount) {
            // Navigate to help center event
            com.brivador.android.utils.TLog.info("Hit our retry limit of $maxRetryCount. Going to direct to help.")
            EventBusUtils.post(NavigateToHelpScreenEvent())
        } else {
            com.brivador.android.utils.TLog.info("We've only tried to sync ${retryCount} of $maxRetryCount times, and going to try again...")

            // The count is raised before the sync starts, so after the third click the next read
            // of primaryActionText shows the help text.
            retryCount++
            BrivaDorSyncJob().forceSync(false, SyncSource.FORCE)
        }
    }
}
