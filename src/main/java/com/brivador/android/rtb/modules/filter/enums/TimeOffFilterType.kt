/*
 * Three time-off filter choices, each carrying option position 0 to 2; HIDE_TIME_OFF is the
 * default.
 */
package com.brivador.android.rtb.modules.filter.enums

import kotlin.jvm.JvmStatic

enum class TimeOffFilterType(val filterOptionPosition: Int) {
    HIDE_TIME_OFF(0),
    ONLY_TIME_OFF(1),
    INCLUDE_TIME_OFF(2);

    companion object {
        @JvmStatic
        fun defaultFilter(): TimeOffFilterType {
            return HIDE_TIME_OFF
        }
    }
}
