/*
 * Lists the reasons a user may be forcibly clocked out.
 */
package com.brivador.android.rtb.modules.timesheet

enum class ForceClockOutReason {
    ARCHIVE_USER,
    LOCATION_NOT_SHARED
}
