/*
 * Gathers the facts about the current user, company and device that the release decision reads.
 * Each fact is a function that queries a service, DAO, preference store or the locale anew on each
 * call, rather than a stored value. The jobcode comparison suspends and moves the customer count
 * lookup onto the IO dispatcher. releasedFeatures is the list TimeFeatureReleaseCheck consults
 * before granting a feature the user already uses.
 */
package com.brivador.android.modules.timeOrchestrator

import com.intuit.payroll.data.repository.dataSources.local.persistence.PayrollLocalPreferences
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcekmm.time.customer.domain.usecases.GetCustomerListUseCase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.customFields.CustomFieldService
import com.brivador.android.rtb.modules.files.FileDao
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffService
import com.brivador.android.rtb.modules.users.TimeApprovalService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Its only stored value is releasedFeatures; everything else is a query function.
 */
object TimeFeatureSet {

    /**
     * Adding new time features to the list requires adding some checks to TimeFeatureReleaseCheck.
     */
    val releasedFeatures = listOf(
        TimeFeatures.BasicTimeTracking
    )

    fun hasMobileTimeEntry() = PermissionService.hasMobileTimeEntryPermission()
    /**
     * Builds a new BrivaDorDataHelper on the application context for each call and returns its
     * unsynced-items answer.
     */
    fun hasUnsyncedData() = BrivaDorDataHelper(
        BrivaDorMobile.context
    ).unsyncedItems()
    fun isQbConnected() = PayrollService.isQuickBooksInstalled()
    fun isAdmin() = PermissionService.isCurrentUserAdmin()
    fun isManager() = PermissionService.isCurrentUserManager()
    /**
     * Inverted from the service's off flag, so tracking counts as enabled whenever it is not
     * reported as off.
     */
    fun isLocationTrackingEnabled() = !LocationSettingService.isLocationTrackingOff()

    /**
     * Any Exception from the count lookup becomes -1, which qboActiveJobcodesMatchBrivaDor reads
     * as a failed call.
     */
    private suspend fun getTotalCustomerCountFromDas(): Int {
        return withContext(Dispatchers.IO) {
            try {
                GetCustomerListUseCase().getTotalCustomerCount()
            } catch (e: Exception) {
                -1
            }
        }
    }

    // The user's assigned jobcode count must equal both QBO-connected jobcode
    // counts and the customer count; -1 from the customer count means the call failed.
    suspend fun qboActiveJobcodesMatchBrivaDor(): TimeReleaseResult {
        // The customer count is fetched first, so a failed call returns DasCallFailed before any
        // jobcode lookups run.
        val timeExtCount = getTotalCustomerCountFromDas()
        if (timeExtCount == -1) {
            return TimeReleaseResult(
                false,
                emptySet(),
                TimeReleaseError.DasCallFailed
            )
        }
        // Counts only the jobcodes assigned to the logged-in user.
        val tSCount = JobcodeDao.getAssignedJobcodesCount(
            UserService.getLoggedInUserId()
        )
        val qboCount = SettingService.qboConnectedJobcodesCount()
        val matches =
            if (tSCount == SettingService.qboConnectedJobcodesAssignedCount()) true else false
        // Success needs all four counts to be equal. For example, assigned 4, QBO connected 4, QBO
        // connected assigned 4 and customer count 4 passes, while a customer count of 5 fails with
        // JobcodeCountDoesNotMatch. A passing result carries an empty feature set and None.
        return if (tSCount == qboCount && matches && timeExtCount == tSCount) {
            TimeReleaseResult(true, emptySet(), TimeReleaseError.None)
        } else {
            // Assigned 0 with QBO connected 3 gives OnlyQboJobcodes, and assigned 3 with QBO
            // connected 0 gives OnlyBrivaDorJobcodes. Any other mismatch gives
            // JobcodeCountDoesNotMatch, including both at 0 while the customer count is 2.
            val failReason = if (tSCount == 0 && qboCount != 0) {
                TimeReleaseError.OnlyQboJobcodes
            } else if (tSCount != 0 && qboCount == 0) {
                TimeReleaseError.OnlyBrivaDorJobcodes
            } else {
                TimeReleaseError.JobcodeCountDoesNotMatch
            }
            TimeReleaseResult(false, emptySet(), failReason)
        }
    }

    fun hasQboId(): Boolean {
        // Any non-null value stored under qboId counts as having an ID.
        return PayrollLocalPreferences(BrivaDorMobile.context).getString("qboId") != null
    }

    /**
     * Custom fields count as enabled only when installed and either global custom fields exist or
     * at least one jobcode has required custom fields. For example, installed with no global
     * fields and 0 such jobcodes gives false.
     */
    fun isCustomFieldsEnabled() = CustomFieldService.isCustomFieldsInstalled() &&
        (!SettingService.noGlobalCustomFields() || JobcodeDao.getCountOfJobcodesWithRequiredCustomFields() > 0)

    /**
     * A single stored file is enough to count as using attachments.
     */
    fun isUsingFileAttachments() = FileDao.hasAnyFiles()

    // Approvals and time off are not reported when the payroll capability is enabled.
    fun canSubmitTimesheets() =
        if (CapabilityService.isCapabilityEnabled(CapabilityType.PAYROLL)) false else TimeApprovalService.canSubmitTimesheets()

    /**
     * Uses the same payroll capability gate as canSubmitTimesheets, so time off is reported as not
     * installed whenever payroll is enabled.
     */
    fun isTimeOffInstalled() = if (CapabilityService.isCapabilityEnabled(CapabilityType.PAYROLL)) false else TimeOffService.isPTOInstalled()

    fun isProjectsInstalled() = BrivaDorProject.isProjectsInstalled
    /**
     * Geofences count as installed exactly when the geofencing beta is enabled.
     */
    fun isGeofencesInstalled() = GeolocationService.isGeofencingBetaEnabled()
    /**
     * Only the language part of the default locale is compared. Every English locale, such as
     * en-GB, counts as English, while a language such as fr counts as using translations.
     */
    fun isUsingTranslations() = Locale.getDefault().language != "en"
}
