/*
 * Maps every SyncableEntity value to the sync strategy that handles it, using one exhaustive when
 * expression. SyncCoordinator calls this once for each SyncableEntity value to build its
 * entityTypeToStrategy map, and later looks strategies up in that map instead of calling back
 * here. A change to this mapping therefore takes effect the next time that map is built. Each
 * branch names an existing value rather than constructing one, so repeated calls for the same
 * entity return the same instance.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.brivador.android.rtb.modules.syncEngine.strategies.BreakRuleSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.CustomFieldItemJobcodeFilterSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.CustomFieldItemSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.CustomFieldItemUserFilterSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.CustomFieldSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.EstimateItemSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.EstimateSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FileSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FlagMappingSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FlagNoteSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FlagSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.GeofenceConfigSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.GeolocationSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.GroupSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.JobcodeAssignmentSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.JobcodeSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.LocationMappingSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.LocationSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.NoteSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.OwnUserSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.ProjectSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.ReminderSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.ScheduleCalendarSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.ScheduleEventSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SettingSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SubscriptionSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.syncEngine.strategies.TermsSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.TimeOffRequestEntrySyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.TimeOffRequestSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.TimesheetSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.TimesheetsDeletedSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.UserPtoSettingSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.UserSyncStrategy

/**
 * Holds no fields, so calls carry no state between them.
 */
object StrategyLookup {
    /**
     * The when has no else branch, so the compiler requires a case for every enum constant, and
     * adding a SyncableEntity without a case here fails the build. The type of the returned
     * strategy decides what runs: SyncCoordinator checks for SyncDownStrategy and SyncUpStrategy
     * before each direction, and a strategy that is neither still ends its task as SUCCESS.
     */
    fun getStrategyForEntityType(entityType: SyncableEntity): SyncStrategy =
        when (entityType) {
            // Worked example: SyncableEntity.GEOFENCE_CONFIGS resolves to
            // GeofenceConfigSyncStrategy, and that becomes the value stored under this key in
            // SyncCoordinator.entityTypeToStrategy.
            SyncableEntity.GEOFENCE_CONFIGS -> GeofenceConfigSyncStrategy
            SyncableEntity.GEOLOCATIONS -> GeolocationSyncStrategy
            // Each of the four custom-field entity types maps to a separate strategy, so each one
            // is queued, synced and reported as its own task.
            SyncableEntity.CUSTOM_FIELDS -> CustomFieldSyncStrategy
            SyncableEntity.CUSTOM_FIELD_ITEMS -> CustomFieldItemSyncStrategy
            SyncableEntity.CUSTOM_FIELD_ITEM_JOBCODE_FILTERS -> CustomFieldItemJobcodeFilterSyncStrategy
            SyncableEntity.CUSTOM_FIELD_ITEM_USER_FILTERS -> CustomFieldItemUserFilterSyncStrategy
            SyncableEntity.FLAGS -> FlagSyncStrategy
            SyncableEntity.FLAG_NOTES -> FlagNoteSyncStrategy
            SyncableEntity.FLAG_MAPPINGS -> FlagMappingSyncStrategy
            SyncableEntity.TIMESHEETS -> TimesheetSyncStrategy
            SyncableEntity.SCHEDULE_CALENDAR -> ScheduleCalendarSyncStrategy
            SyncableEntity.USER_PTO_SETTINGS -> UserPtoSettingSyncStrategy
            SyncableEntity.ESTIMATES -> EstimateSyncStrategy
            SyncableEntity.JOBCODES -> JobcodeSyncStrategy
            SyncableEntity.JOBCODE_ASSIGNMENTS -> JobcodeAssignmentSyncStrategy
            SyncableEntity.ESTIMATE_ITEMS -> EstimateItemSyncStrategy
            SyncableEntity.PROJECTS -> ProjectSyncStrategy
            SyncableEntity.SCHEDULE_EVENT -> ScheduleEventSyncStrategy
            SyncableEntity.REMINDERS -> ReminderSyncStrategy
            SyncableEntity.SUBSCRIPTIONS -> SubscriptionSyncStrategy
            // USERS and OWN_USER are separate entries with separate strategies, so each runs as
            // its own task.
            SyncableEntity.USERS -> UserSyncStrategy
            SyncableEntity.OWN_USER -> OwnUserSyncStrategy
            SyncableEntity.GROUPS -> GroupSyncStrategy
            SyncableEntity.FILES -> FileSyncStrategy
            SyncableEntity.BREAK_RULES -> BreakRuleSyncStrategy
            SyncableEntity.LOCATIONS -> LocationSyncStrategy
            SyncableEntity.LOCATION_MAPPINGS -> LocationMappingSyncStrategy
            SyncableEntity.TERMS -> TermsSyncStrategy
            // Deleted timesheets are an entity separate from TIMESHEETS and have their own
            // strategy, so they sync as a separate task.
            SyncableEntity.DELETED_TIMESHEETS -> TimesheetsDeletedSyncStrategy
            SyncableEntity.TIME_OFF_REQUEST -> TimeOffRequestSyncStrategy
            SyncableEntity.TIME_OFF_REQUEST_ENTRY -> TimeOffRequestEntrySyncStrategy
            SyncableEntity.SETTINGS -> SettingSyncStrategy
            SyncableEntity.TIME_OFF_REQUEST_NOTE -> NoteSyncStrategy
        }
}
