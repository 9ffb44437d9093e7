/*
 * Backs a screen for creating or editing a job and its single location and geofence. It keeps the
 * jobcode, its parent and a working Geofence in plain fields, and mirrors them into KtLiveData
 * values for the view. Edits change the working geofence and set modifiedJobcode or
 * modifiedLocation; existingGeofence holds the last saved copy so resetLocation can restore it.
 * saveJobcode pushes the jobcode and then calls saveLocation, which writes location mappings and
 * geofence configs only when the location was modified. Address lookups run on the IO dispatcher,
 * and the locationEdit counter makes sure only the newest edit is applied.
 */
package com.brivador.android.rtb.modules.jobcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geofence.GeofenceConfigApiService
import com.brivador.android.rtb.modules.geofence.BrivaDorGeofenceConfig
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.location.LocationApiService
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationMappingDao
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.BrivaDorLocationKotlin
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When jobcodeId is given, the job is edited and existingJobcode is set; otherwise a new job is
 * made, under parentJobcodeId if that is given.
 */
class JobLocationViewModel(jobcodeId: Int? = null, parentJobcodeId: Int? = null) : ViewModel(),
    AnalyticsTracking {
    override val analyticsScopeArea = "Manage Jobs"
    override val analyticsScreenName = "Manage Jobs"

    //LiveData for the view model
    val jobcodeName = KtLiveData("")
    val shortCode = KtLiveData("")
    val assignedToAll = KtLiveData(false)
    val hasParentJob = KtLiveData(false)
    val parentJob = KtLiveData<String>(null)
    val hasLocation = KtLiveData(false)
    val geofenceRadius = KtLiveData(100)
    val locationAddress = KtLiveData("")
    val locationCity = KtLiveData("")
    val locationHasGeofence = KtLiveData(false)
    val gatheringLocation = KtLiveData(false)
    val isReadOnly = KtLiveData(false)

    val isGeofencingTurnedOn = KtLiveData(false)
    val twoWaySyncEnabled = KtLiveData(false)
    val shouldShareWithQB = KtLiveData(false)
    val canChangeQBSharingState = KtLiveData(false)
    val shouldShareWithQBDescription = KtLiveData("")

    //Current jobcode BrivaDorJobcode
    var jobcode = BrivaDorJobcode(BrivaDorMobile.getContext())
    var modifiedJobcode = false
    var modifiedLocation = false

    val jobText = JobcodeService.getJobcodeLabel(true)
    val jobcodeHint by lazy {
        BrivaDorMobile.getContext().getString(R.string.job_name, jobText).replaceFirstChar { it.uppercase() }
    }

    /**
     * Null only while creating a job; isCreatingJobcode and the sharing rules depend on this.
     */
    var existingJobcode: BrivaDorJobcode? = null
    var parentJobcode: BrivaDorJobcode? = null
    var geofence: Geofence? = null
    /**
     * Snapshot of the geofence as last loaded or saved, copied so later edits to geofence leave it
     * unchanged.
     */
    var existingGeofence: Geofence? = null

    // Counts location edits so a finished address lookup can tell whether a newer edit came after it.
    @Volatile
    private var locationEdit = 0

    init {
        isGeofencingTurnedOn.postValue(GeolocationService.isGeofencingBetaEnabled())
        if (jobcodeId != null) {
            jobcode = BrivaDorJobcode(BrivaDorMobile.getContext(), jobcodeId)
            existingJobcode = jobcode
            // A parentId of 0 means no parent, which is also what clearParentJob writes.
            if (jobcode.parentId != null && jobcode.parentId!! > 0) {
                parentJobcode = JobcodeDao.findById(jobcode.parentId!!)
            }
        } else if (parentJobcodeId != null) {
            parentJobcode = JobcodeDao.findById(parentJobcodeId)
        }
        hasParentJob.postValue(parentJobcode != null)
        if (parentJobcode != null) {
            parentJob.postValue(parentJobcode!!.name)
        }

        assignedToAll.postValue(jobcode.isAssignedToAll)
        jobcodeName.postValue(jobcode.name ?: "")
        shortCode.postValue(jobcode.shortCode ?: "")

        // A job with no location of its own shows its parent's first location. For a new job under
        // a parent with a location, geofence combines that location with the new jobcode's own
        // config.
        val location = JobcodeService.getLocations(jobcode)?.firstOrNull()
            ?: parentJobcode?.let { JobcodeService.getLocations(it)?.firstOrNull() }

        if (location != null) {
            geofence = Geofence(
                location,
                location.geofenceConfig,
                jobcode.geofenceConfig
            )
            // Turn off the jobcode level geofence while geofencing beta is disabled
            if (!GeolocationService.isGeofencingBetaEnabled() && geofence?.jobcodeGeofenceConfig != null) {
                geofence?.jobcodeGeofenceConfig?.enabled = false
            }
            // Taken after the beta check, so an unmodified jobcode config that was just disabled
            // does not count as an edit.
            existingGeofence = geofence?.copy()
            setLocationObservables()
        }

        setSharedWithQBState()

        isReadOnly.postValue(PayrollService.isQuickBooksPayrollInstalled())

        TLog.info("showing Manage jobs with local jobcode id ${jobcode.localId} selected")
    }

    private fun setSharedWithQBState() {
        val context = BrivaDorMobile.getContext()

        twoWaySyncEnabled.postValue(PayrollService.isTwoWaySyncEnabled())

        // Existing job already shared: the box shows the stored value and cannot be changed.
        // Existing job not shared: it can be turned on. New job: it defaults to on.
        if ((!isCreatingJobcode() && existingJobcode?.sharedWithQb == true)) {
            shouldShareWithQB.postValue(jobcode.sharedWithQb)
            canChangeQBSharingState.postValue(false)
            shouldShareWithQBDescription.postValue(context.getString(R.string.activity_create_job_code_share_with_qb_disabled))
        } else if (!isCreatingJobcode()) {
            shouldShareWithQB.postValue(jobcode.sharedWithQb)
            canChangeQBSharingState.postValue(true)
            shouldShareWithQBDescription.postValue(
                context.getString(
                    R.string.activity_create_job_code_share_with_qb_description,
                    JobcodeService.getJobcodeLabel(false)
                )
            )
        } else {
            shouldShareWithQB.postValue(true)
            canChangeQBSharingState.postValue(true)
            shouldShareWithQBDescription.postValue(
                context.getString(
                    R.string.activity_create_job_code_share_with_qb_description,
                    JobcodeService.getJobcodeLabel(false)
                )
            )
        }
    }

    /**
     * Derives every location field from geofence, so it must be called after each change to
     * geofence. With no location the defaults are empty text, no geofence and a radius of 100.
     */
    fun setLocationObservables() {
        val location = geofence?.geofenceLocation
        if (location == null) {
            locationAddress.postValue("")
            locationCity.postValue("")
            locationHasGeofence.postValue(false)
            geofenceRadius.postValue(100)
            hasLocation.postValue(false)
        } else {
            locationAddress.postValue(location.addr1)
            locationCity.postValue(location.city + ", " + location.state)
            locationHasGeofence.postValue(geofence?.isEnabled() ?: false)
            // toInt truncates, so a radius of 150.7 is shown as 150.
            geofenceRadius.postValue(geofence?.radius()?.toInt() ?: 100)
            hasLocation.postValue(true)
        }
    }

    suspend fun saveJobcode(): ApiServiceResult<*, *> {
        TLog.info("Manage jobs: Saving job $jobcode")
        // Reads the current LiveData values, so form fields must have been set on them before
        // saving.
        jobcode.name = jobcodeName.value
        jobcode.shortCode = shortCode.value
        jobcode.type = "regular"
        jobcode.isAssignedToAll = assignedToAll.value
        jobcode.active = true
        jobcode.mTime = Date()
        // sharedWithQb keeps its loaded value unless two-way sync is on.
        if (twoWaySyncEnabled.value == true) {
            jobcode.sharedWithQb = (shouldShareWithQB.value == true)
        }

        // Updates when an existing job is being edited and creates otherwise; on failure the
        // location is not saved.
        val result = JobcodeApiService.pushJobcodeBlocking(!isCreatingJobcode(), jobcode)
        if (result.isNotSuccessful) {
            return result
        }
        return saveLocation()
    }

    suspend fun saveLocation() = withContext(Dispatchers.IO) {

        // With no location edits this returns success without any network call.
        if (modifiedLocation) {
            geofence?.let {
                // Pushes the edited location linked to this job, then adds its mapping only if the
                // push succeeded.
                val locationResult = listOf(it.geofenceLocation to jobcode).let { locations ->
                    LocationApiService.pushUpLocations(locations)
                }
                // Remove pre-existing location for this job (if it exists and is different)
                existingGeofence?.geofenceLocation?.takeUnless { locationResult.isNotSuccessful }?.let { oldLocation ->
                    if (oldLocation.brivadorId != locationResult.successObjects.first().brivadorId) {
                        val oldLocationMapping =
                            LocationMappingDao.getLocationMappingsForLocationAndJobcode(
                                oldLocation.localId,
                                jobcode.localId
                            )
                        oldLocationMapping.forEach {
                            LocationMappingDao.delete(it)
                        }
                    }
                }

                return@let if (locationResult.isNotSuccessful) {
                    locationResult
                } else {
                    LocationMappingDao.createLocationMappingsForJobcode(
                        locationResult.successObjects.first(),
                        jobcode
                    )

                    // With the beta off only the location is saved; the geofence configs are not
                    // pushed.
                    if (isGeofencingTurnedOn.value != true) {
                        ApiSuccess<BrivaDorLocation, BrivaDorLocationKotlin>()
                    } else {
                        // Each config is bound to its owner before the push: the jobcode config to
                        // this job's localId and the location config to the location's localId,
                        // both active.
                        it.jobcodeGeofenceConfig.apply {
                            typeId = jobcode.localId
                            type = "jobcodes"
                            active = true
                        }
                        it.locationGeofenceConfig.apply {
                            typeId = it.geofenceLocation.localId
                            type = "locations"
                            active = true
                        }
                        listOf(it.jobcodeGeofenceConfig, it.locationGeofenceConfig).let { configs ->
                            GeofenceConfigApiService.pushUpGeofenceConfigs(configs)
                        }
                    }
                }
            } ?: run {
                // No geofence means the location was cleared: the job's first stored location has
                // its mappings archived and is pushed with no job. If the job has no stored
                // location, the result is success.
                return@run JobcodeService.getLocations(jobcode)?.first()?.also { oldLocation ->
                    LocationMappingDao.archiveLocationMappingsForJobcode(oldLocation, jobcode)
                }?.let {
                    listOf(it to null).let { locations ->
                        LocationApiService.pushUpLocations(locations)
                    }
                } ?: ApiSuccess<BrivaDorLocation, BrivaDorLocationKotlin>()
            }
        } else {
            ApiSuccess<BrivaDorLocation, BrivaDorLocationKotlin>()
        }.let {
            // Runs for every outcome. Only on success does the snapshot then match the
            // current geofence, and modifiedLocation is cleared.
            if (!it.isNotSuccessful) {
                existingGeofence = geofence?.copy()
                modifiedLocation = false
            }
            return@withContext it
        }
    }

    /**
     * Deletes the jobcode first and stops on failure. It then detaches the job's first location in
     * the same way as clearing it, and finally deactivates the jobcode geofence config.
     */
    suspend fun delete() = withContext(Dispatchers.IO) {
        TLog.info("Manage jobs: Deleting job $jobcode")
        JobcodeApiService.deleteJobcodeBlocking(jobcode).also {
            if (it.isNotSuccessful) return@withContext it
        }
        var locationResult: ApiServiceResult<*, *>? = null
        JobcodeService.getLocations(jobcode)?.first()?.let { location ->
            LocationMappingDao.archiveLocationMappingsForJobcode(location, jobcode)
            locationResult = listOf(location to null).let { locations ->
                LocationApiService.pushUpLocations(locations)
            }
        }
        // A job without a location counts as a successful location step.
        if (locationResult == null) {
            locationResult = ApiSuccess<BrivaDorLocation, BrivaDorLocationKotlin>()
        }

        locationResult?.also {
            if (it.isNotSuccessful) {
                return@withContext it
            }
        }

        geofence?.let {
            // Only the jobcode-level config is deactivated; the location's own config is not
            // pushed here.
            return@let it.jobcodeGeofenceConfig?.let { jobcodeGeofenceConfig ->
                jobcodeGeofenceConfig.active = false
                listOf(jobcodeGeofenceConfig).let { configs ->
                    GeofenceConfigApiService.pushUpGeofenceConfigs(configs)
                }
            } ?: ApiSuccess<BrivaDorGeofenceConfig, BrivaDorGeofenceConfig>()
        } ?: ApiSuccess<BrivaDorGeofenceConfig, BrivaDorGeofenceConfig>()
    }

    /**
     * The parent id and LiveData change at once, while loading the parent and its location happens
     * later on the IO dispatcher. modifiedJobcode is set before that work finishes.
     */
    fun setParentJobcode(parentId: Int, parentName: String) {
        jobcode.parentId = parentId
        parentJob.postValue(parentName)
        hasParentJob.postValue(parentId > 0)
        TLog.info("Manage jobs: set parent $parentName id $parentId")
        viewModelScope.launch(Dispatchers.IO) {
            parentJobcode = BrivaDorJobcode(BrivaDorMobile.getContext(), parentId)
            if (parentJobcode != null) {
                // We don't update the geofence if it's a jobcode based geofence
                // If the location is just a location based geofence, we will overwrite with a jobcode-based one
                if (geofence?.jobcodeGeofenceConfig == null || geofence?.jobcodeGeofenceConfig?.typeId != jobcode.localId) {
                    JobcodeService.getLocations(parentJobcode!!)?.firstOrNull()?.also { location ->
                        geofence = Geofence(
                            location,
                            location.geofenceConfig,
                            parentJobcode!!.geofenceConfig
                        )
                        // This swap does not set modifiedLocation, so saveLocation still treats
                        // the location as unchanged.
                        setLocationObservables()
                    }
                }
            }
        }
        modifiedJobcode = true
    }

    fun setAssignment(toAll: Boolean) {
        assignedToAll.postValue(toAll)
        jobcode.isAssignedToAll = toAll
        TLog.info("Manage jobs: set assigned to all $toAll for jobcode ${jobcode.localId}")
        modifiedJobcode = true
    }

    fun setGeofenceEnabled(enabled: Boolean) {
        geofence?.setEnabled(enabled)
        locationHasGeofence.postValue(enabled)
        modifiedLocation = true
    }

    /**
     * Marks the edit before the lookup ends; setCurrentLocation sets the flag again once the
     * result is applied.
     */
    fun setLocationPosition(latLng: LatLng) {
        setCurrentLocation(latLng)
        modifiedLocation = true
    }

    /**
     * Resolves an address for the coordinates on the IO dispatcher. completion is called whether
     * the result is applied or discarded.
     */
    fun setCurrentLocation(currentLocation: LatLng, completion: () -> Unit = {}) {
        // Each call takes a new edit number. If the counter moved on while the lookup ran, for
        // example from 3 to 4 because setPlace was called, the result for 3 is dropped.
        val edit = ++locationEdit
        viewModelScope.launch(Dispatchers.IO) {
            BrivaDorLocationKotlin.create(
                LocationHelper.getAddressFromGeolocation(
                    currentLocation.latitude,
                    currentLocation.longitude
                ), currentLocation
            ).also { location ->
                if (edit != locationEdit) {
                    completion()
                    return@launch
                }
                // A first location gets new location and jobcode configs. An existing geofence
                // keeps its configs and only the location is replaced.
                if (geofence == null) {
                    geofence = Geofence(
                        location,
                        // Location geofence config
                        BrivaDorGeofenceConfig.create(location),
                        // Jobcode geofence config
                        BrivaDorGeofenceConfig.create(jobcode)
                    )
                    // The jobcode-level geofence stays disabled while the beta flag is off, as in
                    // init.
                    if (isGeofencingTurnedOn.value != true) {
                        geofence?.jobcodeGeofenceConfig?.enabled = false
                    }
                } else {
                    geofence?.geofenceLocation = location
                }
                setLocationObservables()
                completion()
                modifiedLocation = true
            }
        }
    }

    /**
     * Runs synchronously and always builds a new geofence with fresh configs. Bumping the counter
     * drops any address lookup still running.
     */
    fun setPlace(place: Place) {
        locationEdit++
        BrivaDorLocationKotlin.create(place).also { location ->
            geofence = Geofence(
                location,
                // Location geofence config
                BrivaDorGeofenceConfig.create(location),
                // Jobcode geofence config
                BrivaDorGeofenceConfig.create(jobcode)
            )
            if (isGeofencingTurnedOn.value != true) {
                geofence?.jobcodeGeofenceConfig?.enabled = false
            }
            setLocationObservables()
            modifiedLocation = true
        }
    }

    /**
     * Changing the location is also treated as a jobcode change; saveLocation then archives the
     * stored location's mappings.
     */
    fun clearLocation() {
        locationEdit++
        geofence = null
        setLocationObservables()
        modifiedJobcode = true
        modifiedLocation = true
    }

    /**
     * Restores the saved snapshot from a copy, so existingGeofence stays unchanged by later edits,
     * and clears the pending location change.
     */
    fun resetLocation() {
        locationEdit++
        geofence = existingGeofence?.copy()
        modifiedLocation = false
        setLocationObservables()
    }

    fun setGatheringLocation(gathering: Boolean) {
        gatheringLocation.postValue(gathering)
    }

    /**
     * A location whose localId is 0 is treated as new, the same as having no geofence.
     */
    fun isCreatingLocation() =
        geofence == null || geofence?.geofenceLocation?.localId == 0


    /**
     * Uses 0 rather than null, matching the check in init, which only loads a parent when the id
     * is above 0.
     */
    fun clearParentJob() {
        modifiedJobcode = true
        jobcode.parentId = 0
        parentJob.postValue("")
        hasParentJob.postValue(false)
        parentJobcode = null
    }

    fun isCreatingJobcode() = existingJobcode == null

}
