/*
 * Describes one clock-out choice: its kind, left and optional right icon, optional time,
 * description, and a function that maps a picked Date to a clock-out time; prefix derives a short
 * label from kind and time.
 */
package com.brivador.android.rtb.modules.modifyClockout

import androidx.annotation.DrawableRes
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.toFormat
import java.util.Date

data class ClockoutOption(
    val type: ClockoutOptionType,
    @DrawableRes val leftIcon: Int,
    val clockoutTime: Date?,
    val description:String,
    val selectClockoutTime: (Date)-> Date,
    @DrawableRes val rightIcon: Int? = null,
) {

    /**
     * Recomputed on each read: ModifiedTime always yields the custom string, even when
     * clockoutTime is set; other kinds format clockoutTime with the am/pm pattern, or give "" when
     * it is null.
     */
    val prefix: String
        get() = if (type == ClockoutOptionType.ModifiedTime) {
            BrivaDorMobile.getContext().getString(R.string.payroll_frequency_custom)
        } else {
            clockoutTime?.toFormat(DateTimeHelper.getInstance().getTimeFormatStringWithAmPmLabel()) ?: ""
        }
}
