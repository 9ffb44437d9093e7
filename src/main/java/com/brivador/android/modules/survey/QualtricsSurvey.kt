/*
 * Defines the Qualtrics surveys the app can show, each carrying its project, intercept, analytic
 * name and a preference key for its shown count. getCommonProperties builds a string map
 * describing the app and current user. It gathers version, identity pseudonym, realm, locale,
 * capabilities and stored preferences. It then adds user, group and company details from the local
 * logged-in user or, when none exists, name and email from IntuitUserService.
 */
package com.brivador.android.modules.survey

import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.IntuitUserService
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.util.SemanticVersion
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.modules.timeOrchestrator.TimeDecisionOrchestrator
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.users.DbGroup
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.AppBuildConfig

import java.util.Locale

import kotlinx.coroutines.runBlocking

/**
 * Entries pass positional arguments in constructor order; all shown entries share the same project
 * ID and the default brandId, differing in intercept, analytic name and count key.
 */
enum class QualtricsSurvey(
    val projectId: String,
    val interceptId: String,
    val analyticName: String,
    val timesShownSinceInstallPreferenceName: String,
    val brandId: String = "YOUR_QUALTRICS_BRAND_ID"
) {
    CesClockOut(
        "YOUR_QUALTRICS_PROJECT_ID",
        "YOUR_QUALTRICS_INTERCEPT_ID_CES_CLOCK_OUT",
        "CesClockOutSurvey",
        "CesClockOutTimesShownSinceInstall"
    ),
    CesEditEmployeeTimesheet(
        "YOUR_QUALTRICS_PROJECT_ID",
        "YOUR_QUALTRICS_INTERCEPT_ID_CES_EDIT_EMPLOYEE_TIMESHEET",
        "CesEditEmployeeTimesheetSurvey",
        "CesEditEmployeeTimesheetTimesShownSinceInstall"
    ),
    CesViewEmployeeLocation(
        "YOUR_QUALTRICS_PROJECT_ID",
        "YOUR_QUALTRICS_INTERCEPT_ID_CES_VIEW_EMPLOYEE_LOCATION",
        "CesViewEmployeeLocationSurvey",
        "CesViewEmployeeLocationTimesShownSinceInstall"
    ),
    ThrivePrs(
        "YOUR_QUALTRICS_PROJECT_ID",
        "YOUR_QUALTRICS_INTERCEPT_ID_THRIVE_PRS",
        "ThrivePrsSurvey",
        "ThrivePrsCount"
    ),
    Benefits(
        "YOUR_QUALTRICS_PROJECT_ID",
        "YOUR_QUALTRICS_INTERCEPT_ID_BENEFITS",
        "Benefits2Survey",
        "Benefits2TimesShownSinceInstall"
    );

    /**
     * Missing values fall back to "" or "0" rather than dropping the key, except for the
     * branch-specific and payroll keys noted below.
     */
    suspend fun getCommonProperties(): Map<String, String> {
        val commonProperties = mutableMapOf<String, String>()
        commonProperties["platform"] = "Android"
        commonProperties["version"] = AppBuildConfig.VERSION_NAME
        commonProperties["padded_version"] = SemanticVersion.getPaddedVersion(AppBuildConfig.VERSION_NAME) ?: ""
        // runBlocking blocks the current thread until the identity lookup returns, even though
        // this function is already suspending.
        commonProperties["user_id_pseudonym"] = runBlocking { AuthClient.getIdentityClient().getCurrentUser()?.userIdPseudonym ?: "" }
        commonProperties["realm_id"] = AppFabricSandbox.contextDelegate.realmInfo.realmId
        commonProperties["region"] = Locale.getDefault().country
        commonProperties["sku"] = CapabilityService.getLoadedCapsAnalytics()
        // The key is this entry's own preference name, read with a default of "0", so each survey
        // reports only its own shown count.
        commonProperties[timesShownSinceInstallPreferenceName] = PreferenceService.get(
            timesShownSinceInstallPreferenceName,
            "0"
        )

        commonProperties["client_id"] = PreferenceService.get("company_id", "0")
        commonProperties["location_required"] = LocationSettingService.isLocationTrackingRequired().toString()

        val loggedInUser = UserService.getLoggedInUser()
        var group: DbGroup? = null
        // Without a local logged-in user, only email and name are filled, from IntuitUserService;
        // user_id, group_id, company_name and role are then absent.
        if (loggedInUser == null) {
            val userInfo = IntuitUserService.getUserInfo()
            commonProperties["email"] = userInfo?.email ?: ""
            // trim drops the joining space when a name part is empty, e.g. first name "Ann" with
            // an empty last name gives "Ann".
            commonProperties["name"] = userInfo?.let { "${it.firstName} ${it.lastName}".trim() } ?: ""
            
        } else {
            // Group lookup runs only for a positive groupId; otherwise group stays null and
            // group_id reports "0".
            if (loggedInUser.groupId > 0) {
                group = TimeDatabase.groupsDao.findById(loggedInUser.groupId)
            }
            commonProperties["user_id"] = loggedInUser.apiId?.toString() ?: "0"
            commonProperties["group_id"] = (group?.apiId?.toString()) ?: "0"
            commonProperties["company_name"] = loggedInUser.companyName
            commonProperties["email"] = loggedInUser.email
            commonProperties["name"] = loggedInUser.legalName
            commonProperties["role"] = loggedInUser.roleText
        }

        // This key is present only when the payroll capability loaded successfully, so its absence
        // differs from a "false" value.
        if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
            commonProperties["payroll_notifications_enabled"] = PayrollIntegrationManager.payrollNotificationsEnabled().toString()
        }

        commonProperties["new_time_enabled"] = TimeDecisionOrchestrator.hasMembership().toString()

        return commonProperties
    }
}
