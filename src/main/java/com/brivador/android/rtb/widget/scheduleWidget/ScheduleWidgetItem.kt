package com.brivador.android.rtb.widget.scheduleWidget

import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent

/**
 * Object representing the schedule widget list item, either a header especially to show
 * a new date as well as grouping additional events or an actual schedule item
 *
 */
data class ScheduleWidgetItem(val header: String = "", val scheduleEvent: BrivaDorScheduleEvent? = null)
