package com.brivador.android.rtb.modules.schedule

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Locale

/**
 * Returns a formatted time string indicating the time range (from the start of this schedule to the end)
 */
val BrivaDorScheduleEvent.formattedTimeRange: String
    get() = if (this.allDay) context.getString(R.string.activity_schedule_all_day) else {
        // Any time-format setting other than 12 falls back to 24-hour HH:mm.
        val dateFormat = if (SettingService.getTimeFormat() == 12) "h:mma" else "HH:mm"
        val dateTimeHelper = DateTimeHelper.getInstance()
        // Locale.US fixes the case rules regardless of device locale, e.g. "9:00AM" becomes
        // "9:00am".
        dateTimeHelper.stringFromDate(this.start, dateFormat)
                .lowercase(Locale.US) +
                context.resources.getString(R.string.en_dash_string) +
                dateTimeHelper.stringFromDate(this.end, dateFormat)
                        .lowercase(Locale.US)
    }
