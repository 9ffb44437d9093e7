/*
 * Builds the body sent to post and put from a local BrivaDorTimeOffRequest and its entries.
 * fromTimeOffRequest fills the request fields and maps each entry through toMutateDto. toMutateDto
 * swaps the local jobcode id for its server id through MappingDao.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.utils.TLog

data class TimeOffRequestMutateDto(
    @Json(name = "id")
    val apiId: Long? = null,
    val status: String? = null,
    @Json(name = "time_off_request_entries")
    val timeOffRequestEntries: List<TimeOffEntryDto>,
    @Json(name = "time_off_request_notes")
    val timeOffRequestNotes: List<TimeOffNoteDto>? = null
) {

    companion object {
        /**
         * converts a [timeOffRequest] to a TimeOffRequestMutateDto
         */
        fun fromTimeOffRequest(timeOffRequest: BrivaDorTimeOffRequest): TimeOffRequestMutateDto {
            // Only a canceled request carries apiId and status. For example, brivadorId 42 with
            // status "canceled" gives apiId 42 and status "canceled", while any other status
            // leaves both null.
            val cancelRequest = timeOffRequest.status == "canceled"
            // A null note text becomes an empty string, and an empty notes list is sent as null.
            return TimeOffRequestMutateDto(
                apiId = if (cancelRequest) timeOffRequest.brivadorId.toLong() else null,
                status = timeOffRequest.status.takeIf { cancelRequest },
                timeOffRequestEntries = timeOffRequest.entries.map { it.toMutateDto() },
                timeOffRequestNotes = timeOffRequest.notes.map { note: BrivaDorNote -> TimeOffNoteDto(note.note ?: "") }
                    .takeIf { it.isNotEmpty() },
            )
        }

        private fun BrivaDorTimeOffEntry.toMutateDto(): TimeOffEntryDto {
            val cancelEntry = this.status == "canceled"
            // Manual entries send only date, while other entry methods send startTime and endTime
            // with date null.
            val allDay = this.entryMethod == "manual"
            // status is passed only for canceled entries. duration and jobcodeId must be non-null,
            // or !! throws NullPointerException.
            return TimeOffEntryDto(
                cancelEntry.takeIf { it }?.let { this.status },
                this.entryMethod,
                this.duration!!.toInt(),
                MappingDao.getBrivaDorIdForLocalId(
                    this.jobcodeId!!.toInt(),
                    "jobcodes"
                ) ?: run {
                    // A jobcode with no server mapping is logged as critical and sent as 0.
                    TLog.crit("Failed to find TimeOff API jobcodeId for local ID ${this.jobcodeId}")
                    0L
                },
                this.date.takeIf { allDay },
                this.startTime.takeIf { !allDay },
                this.endTime.takeIf { !allDay }
            )
        }
    }
}
