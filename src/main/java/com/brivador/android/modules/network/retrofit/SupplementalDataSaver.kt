/*
 * Writes the supplemental entities that come bundled inside an API response into local storage,
 * one entity kind at a time. A kind is saved only when its SyncableEntity is in the requested set
 * and the matching field is non-null. Most kinds go through the save method of their own sync
 * strategy, while geolocations are converted by GeolocationSyncStrategy and written straight to
 * the geolocation DAO. The single-type overload wraps its type in a one-element set and calls the
 * set-based method. Kinds are saved in a fixed order, from groups first to time off request notes
 * last.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.syncEngine.strategies.CustomFieldSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.EstimateSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FileSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FlagNoteSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.FlagSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.GeolocationSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.GroupSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.JobcodeSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.LocationMappingSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.LocationSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.NoteSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.syncEngine.strategies.TimeOffRequestEntrySyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.TimesheetSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.UserSyncStrategy

/**
 * Saves various entity objects (offline cache) that come as supplemental data objects inside of an
 * api response
 */
object SupplementalDataSaver {

    /**
     * The default set holds every SyncableEntity value, so a call without types saves every
     * non-null field, while an empty set saves nothing. For example, with types = {USERS, FLAGS}
     * and users null, only flags are saved.
     */
    fun save(supplementalData: SupplementalData, types: Set<SyncableEntity> = SyncableEntity.values().toSet()) {
        // A null field means the response carried none of that kind, so it is skipped and this
        // call leaves stored data of that kind untouched.
        if (types.contains(SyncableEntity.GROUPS) && supplementalData.groups != null) {
            GroupSyncStrategy.saveData(supplementalData.groups)
        }

        if (types.contains(SyncableEntity.USERS) && supplementalData.users != null) {
            UserSyncStrategy.saveUsers(supplementalData.users)
        }

        // Geolocations are the only kind not saved through a strategy's save method.
        if (types.contains(SyncableEntity.GEOLOCATIONS) && supplementalData.geolocations != null) {
            // The response objects are converted with toGeolocations before the DAO can store
            // them.
            TimeDatabase.geolocationDao
                .save(GeolocationSyncStrategy.toGeolocations(supplementalData.geolocations))
        }

        if (types.contains(SyncableEntity.FLAGS) && supplementalData.flags != null) {
            FlagSyncStrategy.saveData(supplementalData.flags)
        }

        if (types.contains(SyncableEntity.FLAG_NOTES) && supplementalData.flagNotes != null) {
            FlagNoteSyncStrategy.saveData(supplementalData.flagNotes)
        }

        if (types.contains(SyncableEntity.JOBCODES) && supplementalData.jobcodes != null) {
            JobcodeSyncStrategy.saveData(supplementalData.jobcodes)
        }

        if (types.contains(SyncableEntity.TIMESHEETS) && supplementalData.timesheets != null) {
            TimesheetSyncStrategy.saveData(supplementalData.timesheets)
        }

        if (types.contains(SyncableEntity.CUSTOM_FIELDS) && supplementalData.customFields != null) {
            CustomFieldSyncStrategy.save(supplementalData.customFields)
        }

        if (types.contains(SyncableEntity.ESTIMATES) && supplementalData.estimates != null) {
            EstimateSyncStrategy.saveData(supplementalData.estimates)
        }

        if (types.contains(SyncableEntity.FILES) && supplementalData.files != null) {
            FileSyncStrategy.saveData(supplementalData.files)
        }

        if (types.contains(SyncableEntity.LOCATIONS) && supplementalData.locations != null) {
            LocationSyncStrategy.saveData(supplementalData.locations)
        }

        // The LOCATION_MAPPINGS type reads the locationsMap field.
        if (types.contains(SyncableEntity.LOCATION_MAPPINGS) && supplementalData.locationsMap != null) {
            LocationMappingSyncStrategy.saveData(supplementalData.locationsMap)
        }

        if (types.contains(SyncableEntity.TIME_OFF_REQUEST_ENTRY) && supplementalData.timeOffRequestEntries != null) {
            TimeOffRequestEntrySyncStrategy.saveData(supplementalData.timeOffRequestEntries)
        }

        // Time off request notes are stored through the general NoteSyncStrategy.
        if (types.contains(SyncableEntity.TIME_OFF_REQUEST_NOTE) && supplementalData.timeOffRequestNotes != null) {
            NoteSyncStrategy.saveData(supplementalData.timeOffRequestNotes)
        }
    }

    /**
     * Saves just one kind, for example only TIMESHEETS.
     */
    fun save(supplementalData: SupplementalData, type: SyncableEntity) {
        this.save(supplementalData, setOf(type))
    }
}
