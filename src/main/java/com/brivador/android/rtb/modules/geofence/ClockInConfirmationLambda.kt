/*
 * Runs as the result callback of the clock-in check started by GeofenceBottomSheetModal.clockIn.
 * When the check is confirmed and a user is present, it clocks the user in with the modal's
 * selected jobcode, chosen start time, notes, custom fields and the draft timesheet's location,
 * tagged with the GEOFENCE tool. A successful clock-in is followed by an analytics tap event, a
 * delayed check that the clock-in still exists, and dismissal to the time card. All modal values
 * are read when invoke runs, not when the object is built.
 */
package com.brivador.android.rtb.modules.geofence

import android.os.Handler
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.toGeolocation

internal class ClockInConfirmationLambda(private val user: DbUser?,
                                         private val selectedJobcode: BrivaDorJobcode,
                                         private val modal: GeofenceBottomSheetModal
) : Function1<Boolean, Unit> {

    /**
     * A false confirmation or a null user makes this a no-op, and the modal stays open.
     */
    override fun invoke(confirmed: Boolean) {
        if(confirmed) {
            // The start time is the user's modifiedTime when set, else the draft's ISO 8601
            // startTime, and notes default to an empty string. Analytics and dismissal follow only
            // a true result from TimesheetService.clockIn.
            user?.let { dbUser ->
                if (TimesheetService.clockIn(dbUser.id, selectedJobcode,
                    modal.modifiedTime ?: modal.dateTimeHelper.dateObjectFromISO8601(
                        modal.draftTimesheet.startTime),
                    modal.notesFragment?.notes ?: "",
                    modal.customFieldsFragment?.customFields,
                    TimesheetTool.GEOFENCE,
                    modal.draftTimesheetLocation.toAndroidLocation().toGeolocation())) {
                    // isClockingInFromSwitch is set by the modal's switch flow and picks the
                    // switch label over the plain clock-in label.
                    if (modal.isClockingInFromSwitch) {
                        AnalyticsEngine.shared.trackButtonTap(
                            modal.analyticsContext,
                            AnalyticsLabel.GEOFENCEMODAL_CLOCKINSWITCH,
                            "geofence_clock_in_switch_button"
                        )
                    } else {
                        AnalyticsEngine.shared.trackButtonTap(
                            modal.analyticsContext,
                            AnalyticsLabel.GEOFENCEMODAL_CLOCKIN,
                            "geofence_clock_in_button"
                        )
                    }
                    // Ten seconds later, if the logged-in user is no longer on the clock, the
                    // event is reported through SYNC_LOCAL_CLOCKIN_DELETED.
                    Handler().postDelayed( {
                        if (!BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
                            AnalyticsEngine.shared.trackDataEvent(modal, AnalyticsLabel.SYNC_LOCAL_CLOCKIN_DELETED)
                        }
                    }, 10_000)
                    modal.dismissToTimeCard()
                }
            }
        }
    }
}
