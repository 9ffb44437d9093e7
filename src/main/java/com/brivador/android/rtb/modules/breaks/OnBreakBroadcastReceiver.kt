/*
 * Ends a break automatically when a scheduled alarm fires. setAlarm schedules this receiver with
 * the break timesheet id as an extra. onReceive ends the break only if the logged-in user's active
 * timesheet has that id and a break jobcode, and every other case is only logged. cancelAlarm
 * removes the pending alarm.
 */
package com.brivador.android.rtb.modules.breaks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.AlarmService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.Date

class OnBreakBroadcastReceiver : BroadcastReceiver()
{
    override fun onReceive(context: Context, intent: Intent)
    {
        TLog.debug("Begin OnBreak End Alarm")
        intent.extras?.let { extras ->
            if (extras.containsKey("BrivaDorOnBreakTimesheetId")) {
                // The key is checked first, so this id is the one the alarm was set with.
                val breakTimesheetId = extras.getInt("BrivaDorOnBreakTimesheetId")

                TimesheetService.getActiveTimesheet(UserService.getLoggedInUserId())?.let() {

                    if (breakTimesheetId == it.localId) {

                        if (JobcodeService.isBreakJobcode(it.jobcodeId)) {
                            // The event is posted only when endBreak returns true. A false result
                            // ends the handler with no further logging.
                            if (BrivaDorDataHelper(context).endBreak(breakTimesheetId, true, Date(), AlertDialogHelper())) {
                                EventBusUtils.post(AutoBreakEndedMessageEvent())
                            }
                        }
                        else {
                            TLog.error("OnBreak End Alarm - The active timesheet is not a break.")
                        }

                    }
                    else {
                        TLog.error("OnBreak End Alarm - Break timesheets ids' don't match. The alarm was set for another timesheet.")
                    }

                } ?: run {
                    TLog.info("OnBreak End Alarm - The user is no longer on break.")
                }

            }
        }

        TLog.debug("End OnBreak End Alarm")
    }

    fun setAlarm(secondsTillStart: Int, breakTimesheetId: Int, fireWhenIdle : Boolean)
    {
        AlarmService.setAlarm(
            triggerAtEpochMillis = System.currentTimeMillis() + (secondsTillStart * 1000L),
            exact = fireWhenIdle,
            broadcastReceiver = OnBreakBroadcastReceiver::class,
            intentExtras = mapOf(Pair("BrivaDorOnBreakTimesheetId", breakTimesheetId)))
    }

    fun cancelAlarm()
    {
        // Only the receiver class is passed, not a timesheet id.
        AlarmService.cancelAlarm(broadcastReceiver = OnBreakBroadcastReceiver::class)
        TLog.debug("Cancelled OnBreak End Alarm")
    }
}
