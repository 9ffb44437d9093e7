/*
 * Pushes schedule events to the server in chunks of 50, by PUT when updating or POST when
 * creating, and saves each accepted event locally. The two public entry points move the work onto
 * the IO dispatcher and call pushScheduleEvents. That method gathers successes and failures from
 * every chunk into two shared lists. Each success is written through ScheduleEventSyncStrategy and
 * read back from ScheduleEventDao, and a final check of the error list picks ApiSuccess or
 * ApiError.
 */
package com.brivador.android.rtb.modules.schedule

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.syncEngine.strategies.ScheduleEventSyncStrategy
import com.brivador.android.utils.TLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ScheduleEventApiService {

    /**
     * Used only when a chunk's call throws, to turn the throwable and the lists gathered so far
     * into a result.
     */
    val parser = ApiServiceParser<BrivaDorScheduleEvent, BrivaDorScheduleEvent>()

    /**
     * Example: 120 events give chunks of 50, 50 and 20, and a throw in the third chunk returns
     * early with the first 100 events' outcomes in the lists.
     */
    suspend fun pushScheduleEvents(
        events: List<BrivaDorScheduleEvent>,
        isUpdate: Boolean,
    ): ApiServiceResult<BrivaDorScheduleEvent, BrivaDorScheduleEvent> {
        // These lists span all chunks, so the final result covers every event pushed.
        val successResponses = mutableListOf<SuccessResponse<BrivaDorScheduleEvent>>()
        val errorResponses = mutableListOf<ErrorResponse<BrivaDorScheduleEvent>>()

        // Events are sent in chunks of 50
        events.chunked(50).forEach { chunkedList ->
            val sevtUpdates = chunkedList.map { ScheduleEventUpdateRequestItem.fromScheduleEvent(it) }

            // Perform the custom API call for this chunk
            val response =
                try {
                    // If building or sending this chunk throws, the whole push returns the
                    // parser's result for this chunk, which still carries the results gathered
                    // from earlier chunks.
                    val requestBody = BrivaDorRequestList(sevtUpdates)

                    // Both branches call the same endpoint name and read the events from
                    // results.events; only the HTTP method differs.
                    if (isUpdate) {
                        apiCallToResult("schedule_events", HttpMethod.PUT) {
                            RetrofitApi.scheduleEvents.put(requestBody).results.events
                        }
                    } else {
                        apiCallToResult("schedule_events", HttpMethod.POST) {
                            RetrofitApi.scheduleEvents.post(requestBody).results.events
                        }
                    }
                } catch (throwable: Throwable) {
                    // Let the parser build the result from the thrown error
                    return parser.parseThrowableResponse(throwable, chunkedList, errorResponses, successResponses)
                }

            // Use the indexes of the above custom APIResult class to link events back with their response codes
            response.successResponses.forEach { success ->
                val srcEvent = chunkedList[success.index]

                // Each event is saved on its own, so one failed save marks only that event as
                // failed.
                try {
                    // save schedule into db
                    ScheduleEventSyncStrategy.saveData(listOf(success.obj))
                    // Reading back by BrivaDor ID makes the success carry the stored entity, and a
                    // missing row counts as a save failure.
                    val savedEvent = ScheduleEventDao.findByBrivaDorId(success.obj.brivadorId) ?: throw EntityNotFoundException(
                        "Somehow could not find Schedule Event that was just saved with BrivaDor ID: ${success.obj.brivadorId}!")
                    successResponses.add(SuccessResponse(savedEvent, success.code, success.index))
                } catch (throwable: Throwable) {
                    TLog.crit("Failed to save schedule response from API!", throwable)
                    // -45 marks a local save failure rather than a server code, and no index is
                    // passed here.
                    errorResponses.add(ErrorResponse(srcEvent, -45, "Failed"))
                }
            }

            // The index is a position within this chunk, not within the whole events list.
            response.unsuccessfulResponses.forEach { error ->
                val srcUpdateEvent = chunkedList[error.index]
                errorResponses.add(ErrorResponse(srcUpdateEvent, error.code, error.message, error.index))
            }
        }

        // A single error, even alongside successes, yields ApiError carrying both lists.
        return if (errorResponses.isEmpty()) {
            ApiSuccess(successResponses)
        } else {
            ApiError(errorResponses, successResponses)
        }
    }

    /**
     * An empty list yields no chunks, so the result is ApiSuccess with no entries.
     */
    suspend fun createScheduleEvents(events: List<BrivaDorScheduleEvent>) =
        withContext(Dispatchers.IO) {
            pushScheduleEvents(events, false)
        }

    suspend fun updateScheduleEvents(events: List<BrivaDorScheduleEvent>) =
            withContext(Dispatchers.IO) {
                pushScheduleEvents(events, true)
            }

}
