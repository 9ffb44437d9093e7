/*
 * Resolves sync conflicts between a locally stored reminder and its API response by handing a
 * single GenericConflictStrategy five property pairs: active, enabled, dueTime, dueDaysOfWeek and
 * distributionMethods. Each pair joins a DbReminder getter to the matching ReminderResponseDto
 * property, plus a modifier that uses the data class copy to write a chosen value into a new DTO
 * rather than changing the given one. The strategy also gets an immutable record getter, which
 * picks a base DTO according to the ConflictResolveState. The strategy is built once in this
 * singleton object, and resolve only forwards to it.
 */
package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.rtb.modules.reminders.DbReminder
import com.brivador.android.rtb.modules.reminders.ReminderResponseDto

/**
 * The conflict strategy for a DbReminder and its API representation.
 * **/
object ReminderConflictStrategy {

    /**
     * Property mapping of DbReminder and ReminderResponseDto to create the strategy.
     * **/
    private val conflictStrategy = GenericConflictStrategy(
        conflictPropertyPairs = listOf(
            ConflictPropertyPair(
                dbPropertyGetter = DbReminder::active,
                apiProperty = ReminderResponseDto::active,
                apiEntityModifier = { reminderResponseDto: ReminderResponseDto,
                                      isActive: Boolean ->
                    reminderResponseDto.copy(active = isActive)
                }
            ),
            ConflictPropertyPair(
                dbPropertyGetter = DbReminder::enabled,
                apiProperty = ReminderResponseDto::enabled,
                apiEntityModifier = { reminderResponseDto: ReminderResponseDto,
                                      isEnabled: Boolean ->
                    reminderResponseDto.copy(enabled = isEnabled)
                }
            ),
            ConflictPropertyPair(
                dbPropertyGetter = DbReminder::dueTime,
                apiProperty = ReminderResponseDto::dueTime,
                apiEntityModifier = { reminderResponseDto: ReminderResponseDto,
                                      dueTime: String ->
                    reminderResponseDto.copy(dueTime = dueTime)
                }
            ),
            ConflictPropertyPair(
                dbPropertyGetter = DbReminder::dueDaysOfWeek,
                apiProperty = ReminderResponseDto::dueDaysOfWeek,
                apiEntityModifier = { reminderResponseDto: ReminderResponseDto,
                                      dueDaysOfWeek: String ->
                    reminderResponseDto.copy(dueDaysOfWeek = dueDaysOfWeek)
                }
            ),
            ConflictPropertyPair(
                dbPropertyGetter = DbReminder::distributionMethods,
                apiProperty = ReminderResponseDto::distributionMethods,
                apiEntityModifier = { reminderResponseDto: ReminderResponseDto,
                                      distributionMethods: String ->
                    reminderResponseDto.copy(distributionMethods = distributionMethods)
                }
            )
        ),
        immutableRecordGetter = { dbReminder: DbReminder,
                             reminderResponseDto: ReminderResponseDto,
                             conflictResolveState: ConflictResolveState ->
            when (conflictResolveState) {
                // Only IGNORE_API_CONFLICTS keeps the incoming DTO. Every other state, including
                // any value added to ConflictResolveState later, falls to the else branch and
                // parses rawApiJsonObject with the shared Moshi instance. The !! makes a null
                // parse result throw instead of yielding a null base record.
                ConflictResolveState.IGNORE_API_CONFLICTS -> {
                    // Keep the given API entity when API conflicts are ignored
                    reminderResponseDto
                }
                else -> {
                    // Otherwise rebuild the API entity from the raw API JSON stored with the local reminder
                    MoshiMoshiConverterFactory.moshi.adapter(ReminderResponseDto::class.java)
                        .fromJson(dbReminder.rawApiJsonObject)!!
                }
            }
        }
    )

    /**
     * Use the strategy map to create ConflictStrategyResult of ReminderResponseDto.
     * **/
    fun resolve(
        localTimesheet: DbReminder,
        timesheetResponseDto: ReminderResponseDto,
        conflictResolveState: ConflictResolveState
    ): ConflictStrategyResult<ReminderResponseDto> {
        // Forwards the local reminder, the API DTO and the state unchanged. The same state drives
        // both the shared property pairs and the immutable record getter above, so a given state
        // always yields the same choice of base DTO.
        return conflictStrategy.resolve(
            localTimesheet,
            timesheetResponseDto,
            conflictResolveState
        )
    }
}
