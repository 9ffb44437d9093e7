package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncPriority
import com.brivador.android.rtb.modules.syncEngine.coordinator.TaskQueueEntity

/**
 * Everything the sync engine syncs (StrategyLookup maps each to its strategy).
 *
 * [lmtName] is the endpoint name the server reports last-modified timestamps under; entities with
 * [ignoreLmtFetch] are always fetched (their endpoints have no timestamp). Dependencies name the
 * entities whose records must be synced first in that direction, because these records refer to
 * them. Entities that skip the first sync start from "now" and only pull later changes.
 */
enum class SyncableEntity(
    override val lmtName: String,
    override val implicitPriority: SyncPriority = SyncPriority.STANDARD,
    override val ignoreLmtFetch: Boolean = false,
    override val shouldSyncOnFirstSync: Boolean = true,
) : TaskQueueEntity {
    OWN_USER("current_user", SyncPriority.ELEVATED, ignoreLmtFetch = true),
    SETTINGS("effective_settings", SyncPriority.ELEVATED),
    SUBSCRIPTIONS("subscription", SyncPriority.ELEVATED, ignoreLmtFetch = true),
    TERMS("terms", ignoreLmtFetch = true),
    GROUPS("groups"),
    USERS("users"),
    JOBCODES("jobcodes"),
    JOBCODE_ASSIGNMENTS("jobcode_assignments"),
    CUSTOM_FIELDS("customfields"),
    CUSTOM_FIELD_ITEMS("customfielditems"),
    CUSTOM_FIELD_ITEM_JOBCODE_FILTERS("customfielditem_jobcode_filters"),
    CUSTOM_FIELD_ITEM_USER_FILTERS("customfielditem_user_filters"),
    TIMESHEETS("timesheets"),
    DELETED_TIMESHEETS("timesheets_deleted", shouldSyncOnFirstSync = false),
    FILES("files", SyncPriority.LOW),
    FLAGS("flags"),
    FLAG_NOTES("flag_notes", ignoreLmtFetch = true),
    FLAG_MAPPINGS("flags_map"),
    SCHEDULE_CALENDAR("schedule_calendars"),
    SCHEDULE_EVENT("schedule_events"),
    BREAK_RULES("break_rules"),
    REMINDERS("reminders"),
    GEOLOCATIONS("geolocations"),
    GEOFENCE_CONFIGS("geofence_configs"),
    LOCATIONS("locations"),
    LOCATION_MAPPINGS("locations_map"),
    PROJECTS("projects"),
    ESTIMATES("estimates"),
    ESTIMATE_ITEMS("estimate_items"),
    TIME_OFF_REQUEST("time_off_requests"),
    TIME_OFF_REQUEST_ENTRY("time_off_request_entries"),
    TIME_OFF_REQUEST_NOTE("notes", ignoreLmtFetch = true),
    USER_PTO_SETTINGS("user_pto_settings");

    override val syncDownDependencies: Set<TaskQueueEntity>
        get() = when (this) {
            OWN_USER, USERS -> setOf(GROUPS)
            JOBCODE_ASSIGNMENTS -> setOf(JOBCODES, USERS)
            CUSTOM_FIELD_ITEMS -> setOf(CUSTOM_FIELDS)
            CUSTOM_FIELD_ITEM_JOBCODE_FILTERS -> setOf(CUSTOM_FIELD_ITEMS, JOBCODES)
            CUSTOM_FIELD_ITEM_USER_FILTERS -> setOf(CUSTOM_FIELD_ITEMS, USERS)
            TIMESHEETS -> setOf(USERS, JOBCODES, CUSTOM_FIELDS)
            DELETED_TIMESHEETS -> setOf(TIMESHEETS)
            FLAG_MAPPINGS -> setOf(FLAGS, TIMESHEETS)
            SCHEDULE_EVENT -> setOf(SCHEDULE_CALENDAR, USERS, JOBCODES)
            LOCATION_MAPPINGS -> setOf(LOCATIONS, JOBCODES)
            GEOFENCE_CONFIGS -> setOf(LOCATIONS, JOBCODES)
            // A project's jobcode is saved from the jobcode assignments' supplemental data.
            PROJECTS -> setOf(JOBCODES, JOBCODE_ASSIGNMENTS)
            ESTIMATES -> setOf(PROJECTS)
            ESTIMATE_ITEMS -> setOf(ESTIMATES, CUSTOM_FIELD_ITEMS)
            TIME_OFF_REQUEST -> setOf(USERS, JOBCODES)
            TIME_OFF_REQUEST_ENTRY -> setOf(TIME_OFF_REQUEST, JOBCODES)
            USER_PTO_SETTINGS -> setOf(USERS, JOBCODES)
            else -> emptySet()
        }

    override val syncUpDependencies: Set<TaskQueueEntity>
        get() = when (this) {
            FILES -> setOf(TIMESHEETS)
            FLAGS -> setOf(TIMESHEETS)
            FLAG_NOTES -> setOf(FLAGS)
            FLAG_MAPPINGS -> setOf(FLAGS, TIMESHEETS)
            else -> emptySet()
        }

    companion object {
        fun allSyncableEntities(): Set<SyncableEntity> = values().toSet()

        fun firstSyncableEntities(): Set<SyncableEntity> = values().filter { it.shouldSyncOnFirstSync }.toSet()

        fun notFirstSyncableEntities(): Set<SyncableEntity> = values().filterNot { it.shouldSyncOnFirstSync }.toSet()
    }
}
