/*
 * Resolves sync conflicts between a locally stored timesheet and the timesheet returned by the
 * API, producing a merged API DTO and a flag saying whether the merged state still holds local
 * changes that the server lacks. A generic per-property strategy merges notes, start, end,
 * duration, on-the-clock state and jobcode against a base snapshot. Custom fields are then merged
 * separately by a three-way comparison against the same snapshot and filtered down to those valid
 * for the resolved jobcode. FORCE_API skips the custom-field step.
 */
package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.util.filterNotNull
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.rtb.modules.customFields.CustomFieldService
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetResponseDto
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.utils.TLog

object TimesheetConflictStrategy {

    /**
     * Each pair reads the local value, reads the API value and writes a chosen value back through
     * copy. The trailing lambda is a condition on the API entity: start, end and on-the-clock pass
     * it only for REGULAR timesheets, duration only for MANUAL ones, and jobcode has no condition.
     */
    private val conflictStrategy = GenericConflictStrategy<BrivaDorTimesheet, TimesheetResponseDto>(
        conflictPropertyPairs = listOf(
            ConflictPropertyPair(BrivaDorTimesheet::getNotes, TimesheetResponseDto::notes, { dto, value -> dto.copy(notes = value) }),
            ConflictPropertyPair(
                BrivaDorTimesheet::getStart,
                TimesheetResponseDto::start,
                { dto, value ->
                    if (dto.type == TimesheetType.REGULAR.dbName) {
                        // For REGULAR timesheets, duration is kept in seconds from start to end
                        // and is recomputed whenever start is written.
                        if (value == null) {
                            // A null start is still written, but duration is left unchanged
                            // because it cannot be computed.
                            TLog.crit("Found null start time when conflict resolving timesheet startTime! $dto")
                            dto.copy(start = value)
                        } else {
                            // Example: start 09:00 and end 10:30 give (5,400,000 ms) / 1000 = 5400
                            // seconds; a missing end gives 0.
                            dto.copy(
                                start = value,
                                duration = if (dto.end == null) 0 else ((dto.end!!.time - value.time) / 1000).toInt()
                            )
                        }
                    } else {
                        // Types other than REGULAR only take the new start; their duration is not
                        // touched.
                        dto.copy(start = value)
                    }
                },
                { apiEntity, _ -> apiEntity.type == TimesheetType.REGULAR.dbName }),
            ConflictPropertyPair(
                BrivaDorTimesheet::getEnd,
                TimesheetResponseDto::end,
                { dto, value ->
                    if (dto.type == TimesheetType.REGULAR.dbName) {
                        // Start is read from the DTO being modified, so duration is measured
                        // against whatever start it currently holds.
                        val start = dto.start
                        if (start == null) {
                            TLog.crit("Found null start time when conflict resolving timesheet endTime! $dto")
                            dto.copy(end = value)
                        } else {
                            // Example: end 17:00 and start 08:00 give 32400 seconds; a null end
                            // sets duration to 0.
                            dto.copy(end = value, duration = value?.let { ((it.time - start.time) / 1000).toInt() } ?: 0)
                        }
                    } else {
                        dto.copy(end = value)
                    }
                },
                { apiEntity, _ -> apiEntity.type == TimesheetType.REGULAR.dbName }
            ),
            ConflictPropertyPair(
                BrivaDorTimesheet::getDuration,
                TimesheetResponseDto::duration,
                { dto, value -> dto.copy(duration = value) }
            ) { apiEntity, _ -> apiEntity.type == TimesheetType.MANUAL.dbName },
            ConflictPropertyPair(
                BrivaDorTimesheet::getActive,
                TimesheetResponseDto::isOnTheClock,
                { dto, value -> dto.copy(isOnTheClock = value) },
            ) { apiEntity, _ -> apiEntity.type == TimesheetType.REGULAR.dbName },
            ConflictPropertyPair(
                dbPropertyGetter = { it.jobcodeApiId },
                apiProperty = TimesheetResponseDto::jobcodeId,
                apiEntityModifier = { dto, value -> dto.copy(jobcodeId = value) }
            )
        ),
        immutableRecordGetter = { localTimesheet, apiEntity, conflictResolveState ->
            if (conflictResolveState == ConflictResolveState.IGNORE_API_CONFLICTS) {
                // Under IGNORE_API_CONFLICTS the incoming API entity itself serves as the base, so
                // the API side counts as unchanged.
                apiEntity
            } else {
                // Fall back to the last known API state stored with the local record
                MoshiUtil.fromJson<TimesheetResponseDto>(localTimesheet.immutableApiJson)
            }
        }
    )

    /**
     * Runs the property merge first, then merges custom fields on top of its resolved DTO using
     * the same base record.
     */
    fun resolve(
        localTimesheet: BrivaDorTimesheet,
        timesheetResponseDto: TimesheetResponseDto,
        conflictResolveState: ConflictResolveState
    ): ConflictStrategyResult<TimesheetResponseDto> {
        val conflictResult = this.conflictStrategy.resolve(localTimesheet, timesheetResponseDto, conflictResolveState)

        // With FORCE_API, custom fields come from the property strategy's result as they are, with
        // no merge or validity filtering.
        if (conflictResolveState == ConflictResolveState.FORCE_API) return conflictResult

        val customFieldsResult = resolveCustomFields(
            localTimesheet = localTimesheet,
            resolvedApiEntity = conflictResult.resolvedApiEntity,
            immutableApiEntity = conflictResult.immutableRecord
        )

        // The result is synchronized only when both the property merge and the custom-field merge
        // report no pending local changes.
        return conflictResult.copy(
            resolvedApiEntity = customFieldsResult.resolvedApiEntity,
            synchronized = conflictResult.synchronized && customFieldsResult.synchronized
        )
    }

    /**
     * Three-way merge of custom-field maps keyed by string IDs: local values, resolved API values
     * and base snapshot values.
     */
    private fun resolveCustomFields(
        localTimesheet: BrivaDorTimesheet,
        resolvedApiEntity: TimesheetResponseDto,
        immutableApiEntity: TimesheetResponseDto
    ): ConflictPropertyResult<TimesheetResponseDto> {
        var synchronized = true

        // A jobcode ID of 0 means no jobcode. Any other ID must map to a local row; otherwise the
        // whole resolution fails with IllegalStateException.
        val jobcodeId = if (resolvedApiEntity.jobcodeId == 0L) 0 else {
            DbHelper.getLocalIdForBrivaDorId(resolvedApiEntity.jobcodeId, "jobcodes")
                ?: run {
                    val message = "Could not find local Jobcode ID for API ID: ${resolvedApiEntity.jobcodeId} when resolving custom field conflicts!"
                    TLog.crit(message)
                    throw IllegalStateException(message)
                }
        }

        val localCustomFieldsString = BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(
            localTimesheet.rawApiJSONObject
        )
        // The local record's raw API JSON is translated and then parsed into a flat
        // string-to-string map for comparison.
        val localCustomFieldsMap = MoshiUtil.fromJson<Map<String, String>>(localCustomFieldsString.toString())

        val apiCustomFieldsMap = resolvedApiEntity.customFields
        val allKeys = (localCustomFieldsMap.keys + apiCustomFieldsMap.keys).toSet()
        // Despite its name, this holds the base snapshot values that both sides are compared
        // against.
        val finalCustomFieldsMap = immutableApiEntity.customFields

        val mergedCustomFieldsMap = allKeys.associateWith {

            // trivial cases:
            when {
                // A field known only locally is kept, and the result is marked unsynchronized so
                // the value is still pushed.
                !apiCustomFieldsMap.containsKey(it) -> return@associateWith localCustomFieldsMap.getValue(it).also { synchronized = false }
                // A field known only to the API is taken as is, without affecting synchronized.
                !localCustomFieldsMap.containsKey(it) -> return@associateWith apiCustomFieldsMap.getValue(it)
                !apiCustomFieldsMap.containsKey(it) && !localCustomFieldsMap.containsKey(it) -> return@associateWith null
            }

            // otherwise, merge with conflict resolution
            val localValue = localCustomFieldsMap[it].let { localValue ->
                localValue ?: TLog.crit("Could not find local value for CustomField $it!").let { "" }
            }

            // Missing values fall back to an empty string after a critical log, so the comparison
            // below still runs.
            val apiValue = apiCustomFieldsMap[it].let { apiValue ->
                apiValue ?: TLog.crit("Could not find API value for CustomField $it!").let { "" }
            }

            // A field absent from the snapshot becomes "", so any non-empty value on either side
            // counts as changed.
            val unchangedValue = finalCustomFieldsMap[it].let { baseValue ->
                baseValue ?: TLog.crit("Could not find unchanged value for CustomField $it!").let { "" }
            }

            // Example: base "A", local "B", API "C" gives "C" and records a conflict; base "A",
            // local "B", API "A" gives "B" and marks the result unsynchronized.
            val hasLocalChanged = localValue != unchangedValue
            val hasApiChanged = apiValue != unchangedValue
            when {
                // Any API change wins, even over a concurrent local change.
                hasApiChanged -> apiValue.also { _ ->
                    if (hasLocalChanged) {
                        AnalyticsTracker.trackEvent(
                            "time_tracking",
                            null,
                            "sync_conflict",
                            "${TimesheetResponseDto::class.simpleName} - customfields"
                        )
                        TLog.error("CustomField $it was changed both locally and on the API. Local value '$localValue' will be lost and replace by api value '$apiValue'")
                    }
                }
                else -> localValue.also { _ ->
                    if (hasLocalChanged) {
                        TLog.debug("CustomField $it was changed locally but not on the API. Replacing api value '$apiValue' with local value '$localValue'")
                        // The local value differs from what the server has, so the timesheet must
                        // be synced again.
                        synchronized = false
                    }
                }
            }
        }.filterNotNull()

        // Only keys that parse as Long are mapped to local custom-field IDs; other keys find no
        // mapping below and are dropped.
        val customFieldMapping = MappingDao.getLocalIdsForBrivaDorIds(
            brivadorIds = mergedCustomFieldsMap.keys.mapNotNull { it.toLongOrNull() },
            tableName = "customfields"
        )
        val validCustomFields = CustomFieldService.getCustomFieldIdsForLocalJobcode(jobcodeId)
        // Valid field IDs for the jobcode and a dependency graph built from the merged selections
        // decide which entries survive.
        val customFieldDependencyGraph = CustomFieldService.createCustomFieldDependencyGraph(mergedCustomFieldsMap, customFieldMapping)

        val finalResolvedCustomFieldsMap = mutableMapOf<String, String>()
        mergedCustomFieldsMap.forEach {
            // Entries are dropped silently, without changing synchronized, when their key has no
            // local mapping or their selection is invalid for the jobcode.
            val customFieldLocalId = customFieldMapping[it.key.toLongOrNull()] ?: return@forEach
            if (!CustomFieldService.isCustomFieldSelectionValid(customFieldLocalId, validCustomFields, customFieldDependencyGraph)) return@forEach
            finalResolvedCustomFieldsMap[it.key] = mergedCustomFieldsMap[it.key] ?: return@forEach
        }

        // Only customFields is replaced; all other properties keep the values from the property
        // merge.
        val resolvedApiEntity = resolvedApiEntity.copy(customFields = finalResolvedCustomFieldsMap)

        TLog.debug("Custom fields were resolved: {apiState=$apiCustomFieldsMap, immutableState=$finalCustomFieldsMap, localState=$localCustomFieldsMap, finalState=$finalResolvedCustomFieldsMap}")

        // The third argument is passed as null.
        return ConflictPropertyResult(
            resolvedApiEntity = resolvedApiEntity,
            synchronized = synchronized,
            null
        )
    }

    /**
     * Maps the local jobcode ID to its API ID for comparison. A non-positive local ID, or one with
     * no mapping, yields 0, which means no jobcode.
     */
    private val BrivaDorTimesheet.jobcodeApiId: Long
        get() {
            return if (this.jobcodeId > 0) {
                MappingDao.getBrivaDorIdForLocalId(this.jobcodeId, "jobcodes")
                    ?: 0L.also { TLog.crit("Failed to find API ID for local Jobcode ID: ${this.jobcodeId}") }
            } else {
                0L
            }
        }
}
