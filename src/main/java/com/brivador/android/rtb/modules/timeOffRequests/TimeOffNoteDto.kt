/*
 * A single note sent with a time off request mutation payload.
 */
package com.brivador.android.rtb.modules.timeOffRequests

data class TimeOffNoteDto(
    val note: String
)
