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
        propertyMap = listOf(
            ConflictPropertyPair(
                localPropertyGetter = DbReminder::active,
                apiPropertyGetter = ReminderResponseDto::active,
                apiPropertySetter = { reminderResponseDto: ReminderResponseDto,
                                      isActive: Boolean ->
                    reminderResponseDto.copy(active = isActive)
                }
            ),
            ConflictPropertyPair(
                localPropertyGetter = DbReminder::enabled,
                apiPropertyGetter = ReminderResponseDto::enabled,
                apiPropertySetter = { reminderResponseDto: ReminderResponseDto,
                                      isEnabled: Boolean ->
                    reminderResponseDto.copy(enabled = isEnabled)
                }
            ),
            ConflictPropertyPair(
                localPropertyGetter = DbReminder::dueTime,
                apiPropertyGetter = ReminderResponseDto::dueTime,
                apiPropertySetter = { reminderResponseDto: ReminderResponseDto,
                                      dueTime: String ->
                    reminderResponseDto.copy(dueTime = dueTime)
                }
            ),
            ConflictPropertyPair(
                localPropertyGetter = DbReminder::dueDaysOfWeek,
                apiPropertyGetter = ReminderResponseDto::dueDaysOfWeek,
                apiPropertySetter = { reminderResponseDto: ReminderResponseDto,
                                      dueDaysOfWeek: String ->
                    reminderResponseDto.copy(dueDaysOfWeek = dueDaysOfWeek)
                }
            ),
            ConflictPropertyPair(
                localPropertyGetter = DbReminder::distributionMethods,
                apiPropertyGetter = ReminderResponseDto::distributionMethods,
                apiPropertySetter = { reminderResponseDto: ReminderResponseDto,
                                      distributionMethods: String ->
                    reminderResponseDto.copy(distributionMethods = distributionMethods)
                }
            )
        ),
        fallbackStrategy = { dbReminder: DbReminder,
                             reminderResponseDto: ReminderResponseDto,
                             conflictResolveState: ConflictResolveState ->
            when (conflictResolveState) {
                // Every state other than IGNORE_API_CONFLICTS takes the else branch, so any new
                // ConflictResolveState value also rebuilds from rawApiJsonObject. The !! turns a
                // JSON literal null into a NullPointerException, and Moshi throws on malformed
                // JSON, so the stored raw JSON must hold a complete reminder object.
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
        // All calls share the one strategy built above. Only active, enabled, dueTime,
        // dueDaysOfWeek and distributionMethods have setters in its property map, so a new
        // reminder field that must survive a conflict needs its own ConflictPropertyPair there.
        return conflictStrategy.resolve(
            localTimesheet,
            timesheetResponseDto,
            conflictResolveState
        )
    }
}
