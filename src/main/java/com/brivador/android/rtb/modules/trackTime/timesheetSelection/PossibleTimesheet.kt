/*
 * Pairs a suggested clock-in timesheet with its source and, for recent entries, a parent job name.
 */
package com.brivador.android.rtb.modules.trackTime.timesheetSelection

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

class PossibleTimesheet(val source: PossibleTimesheetSource,
                        val timesheet: BrivaDorTimesheet,
                        val parentJobName: String? = null)
