/*
 * Downloads schedule calendars changed since the last sync time, page by page, and stores them
 * locally. syncDown drives iterateApiResponse, which fetches each page and passes its data to
 * saveData. saveData looks up existing local ids for the incoming remote ids, builds calendar
 * entities, and bulk-saves them.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.schedule.ScheduleCalendarDao
import com.brivador.android.rtb.modules.schedule.ScheduleCalendarResponseDto
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleCalendar
import org.json.JSONObject
import java.util.Date

object ScheduleCalendarSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.SCHEDULE_CALENDAR
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        iterateApiResponse(
            { RetrofitApi.scheduleCalendars.get(lastSyncTime, page = it) },
            { response -> saveData(response.data) },
            "schedule_calendars"
        )
        // Returns a default StrategyResult, no matter how many calendars the pages held.
        return StrategyResult()
    }

    /**
     * Callers may pass their own id map; otherwise one mapping query covers every id in the list.
     */
    fun saveData(
        calendars: List<ScheduleCalendarResponseDto>,
        calendarBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
            calendars.map { it.brivadorId.toLong() },
            "schedule_calendars"
        )
    ) {
        ScheduleCalendarDao.bulkSave(calendars.map {
            with(BrivaDorScheduleCalendar(BrivaDorMobile.getContext())) {
                // Calendars with no stored mapping get localId 0. The map is keyed by Long, so
                // brivadorId is converted before lookup.
                localId = calendarBrivaDorIdsToLocalIds[it.brivadorId.toLong()] ?: 0
                brivadorId = it.brivadorId
                name = it.name
                // Keeps the whole DTO, serialized back to JSON, next to the mapped fields.
                rawApiJSONObject = JSONObject(MoshiUtil.toJson<ScheduleCalendarResponseDto>(it))
                // Returning this from with makes map yield one filled entity per DTO.
                this
            }
        })
    }
}
