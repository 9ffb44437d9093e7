/*
 * Builds the profile state from the loaded capabilities and runs the sign-out and switch-company
 * flows, which first push pending data. initialize() must run first, since the flush, sign-out and
 * switch methods fail or do nothing while profileData is null. flushData() shows a location
 * dialog, then a sync dialog, through the dialog states of the current ProfileData and reports
 * success or failure. When a flush fails, the sign-out or switch step is stored as the retry block
 * instead of running. The switch outcome from getRealmsForSwitch() is published through the
 * profile's switchState as Success, NoOtherRealms or Error.
 */
package com.brivador.android.modules.profile

import com.brivador.android.utils.helpers.DbModelBuilder
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.qbdsandroid.compose.ProgressDialogState
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.CapabilityServiceUtils
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.subscription.SubscriptionService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.takeIfNotBlank
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sample profile with both time and pay sections filled, fixed text values and a user from
 * DbModelBuilder.
 */
val TestProfileData = ProfileData(
    timeData = TimeProfileData(
        user = DbModelBuilder.user(),
        isTrial = false,
        groupName = "Test Group",
        managedGroups = "none"
    ),
    payData = PayProfileData,
    companyName = "Some company",
    dialogStates = ProfileDialogStates()
)

/**
 * The flows below capture profileData.value once at the start, so their dialog and switch updates
 * go to that captured profile even if initialize() later replaces it.
 */
class ProfileViewModel : ViewModel() {

    // Null until initialize() runs, and stays null when TIME is loaded but nobody is logged in;
    // flushData then reports Failure and the sign-out and switch flows do nothing.
    var profileData: MutableState<ProfileData?> = mutableStateOf(null)

    // Replaces the whole profile, which also brings fresh dialog states, a no-op retry block and a
    // null switchState.
    suspend fun initialize() {
        profileData.value = generateProfileData()
    }

    // Runs on the IO dispatcher. timeData is filled only when the TIME capability loaded, and
    // payData only when PAYROLL loaded and payroll is not desktop. For example, TIME loaded with
    // no logged-in user returns null for the whole profile, while TIME not loaded gives a profile
    // whose timeData is null.
    suspend fun generateProfileData(): ProfileData? = withContext(Dispatchers.IO) {
        ProfileData(
            timeData = takeIf { CapabilityService.isLoadedSuccessfully(CapabilityType.TIME) }?.let {
                // No profile at all when time is available but nobody is logged in
                val user = UserService.getLoggedInUser() ?: return@withContext null
                // isTrial comes from SubscriptionService.shouldShowBanner for the local
                // subscription. managedGroups joins the managed group names with the default
                // comma-and-space separator, so no managed groups gives an empty string before
                // takeIfNotBlank.
                TimeProfileData(
                    user,
                    isTrial = SubscriptionService.shouldShowBanner(
                        TimeDatabase.subscriptionDao.getLocalSubscription(),
                        user,
                        true
                    ),
                    groupName = user.groupMemberText,
                    managedGroups = UserService.getNamesForGroupsManaged(user.id).joinToString()
                        .takeIfNotBlank()
                )
            },
            payData = takeIf {
                // Desktop payroll gets no pay section even when the PAYROLL capability loaded.
                CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL) &&
                        !PayrollCapability.isDesktop
            }?.let { PayProfileData },
            companyName = CapabilityServiceUtils.companyName,
            dialogStates = ProfileDialogStates()
        )
    }

    // Returns Failure without touching any dialog when there is no profile. Otherwise the steps
    // run in order: the location dialog shows while getLocationIfRunning() runs and is then
    // hidden, then the sync dialog shows until it is set to Success or Failure; neither branch
    // hides it again. retryCta is a string resource used as the Failure state's second text, so
    // each caller picks its own call-to-action label.
    suspend fun flushData(@StringRes retryCta: Int): FlushResult = withContext(Dispatchers.IO) {
        profileData.value?.let { data ->
            val context = BrivaDorMobile.context
            data.dialogStates.locationDialogState.value =
                ProgressDialogState.Loading(context.getString(R.string.fragment_profile_sign_out_gathering_location))
            LocationHelper.getLocationIfRunning()
            data.dialogStates.locationDialogState.value = ProgressDialogState.Hidden
            data.dialogStates.syncDialogState.value =
                ProgressDialogState.Loading(context.getString(R.string.syncing_data))
            // Only wasSuccessful is read from the sync result; its other details are dropped.
            val syncResult = SyncCoordinator.sync(source = SyncSource.OTHER)
            if (syncResult.wasSuccessful) {
                data.dialogStates.syncDialogState.value =
                    ProgressDialogState.Success(context.getString(R.string.sync_success))
                FlushResult.Success
            } else {
                data.dialogStates.syncDialogState.value =
                    ProgressDialogState.Failure(
                        context.getString(R.string.sync_failed),
                        context.getString(retryCta)
                    )
                FlushResult.Failure
            }
        } ?: FlushResult.Failure
    }

    // With no time section the location and sync steps are skipped and sign-out happens at once.
    // Otherwise sign-out waits for a successful flush. On failure the sign-out is stored as the
    // retry block, which runs only when onRetry is later invoked, and the failure dialog stays up.
    // Nothing happens while profileData is null.
    suspend fun flushDataAndSignOut() {
        withContext(Dispatchers.IO) {
            profileData.value?.let { data ->
                if (data.timeData == null) {
                    SignOutService.signOut()
                } else {
                    val flushResult = flushData(R.string.sign_out_anyway)
                    if (flushResult is FlushResult.Success) {
                        SignOutService.signOut()
                    } else {
                        data.dialogStates.setRetryBlock {
                            SignOutService.signOut()
                        }
                    }
                }
            }
        }
    }

    // The tap is logged and tracked whenever a profile exists. When offline, only the no-internet
    // dialog is shown and no flush runs. Without a time section the realms are fetched directly;
    // otherwise they are fetched only after a successful flush, or deferred into the retry block
    // when the flush fails. The result lands in the captured profile's switchState for observers.
    suspend fun flushDataAndSwitchCompany() {
        withContext(Dispatchers.IO) {
            profileData.value?.let { data ->
                TLog.onClick("Switch company")
                AnalyticsEngine.shared.trackButtonTap(
                    ProfileAnalytics,
                    AnalyticsLabel.USER_SWITCHCOMPANY,
                    "switch_company_button"
                )
                if (!NetworkUtil.isNetworkOnline()) {
                    data.dialogStates.noInternetDialogState.value = true
                } else if (data.timeData == null) {
                    data.switchState.value = getRealmsForSwitch()
                } else {
                    val flushResult = flushData(R.string.switch_anyway)
                    if (flushResult is FlushResult.Success) {
                        data.switchState.value = getRealmsForSwitch()
                    } else {
                        data.dialogStates.setRetryBlock {
                            data.switchState.value = getRealmsForSwitch()
                        }
                    }
                }
            }
        }
    }

    // Maps the realm lookup to a switch result: a thrown exception, Failure, a null list or any
    // other result type gives Error. The code treats the list as including the current realm, so
    // one realm means NoOtherRealms. Zero realms signs the user out with SWITCH_COMPANY_REALMLESS
    // before returning Error.
    suspend fun getRealmsForSwitch(): SwitchRealmsResult = withContext(Dispatchers.IO) {
        val result = try {
            RealmService.getAllRealms(
                context = BrivaDorMobile.context,
                sourceType = GetWorkerSourceType.REALM_BIND,
            )
        } catch (e: Exception) {
            return@withContext SwitchRealmsResult.Error
        }
        if (result is RealmService.GetRealmsResult.Failure) {
            SwitchRealmsResult.Error
        } else if (result is RealmService.GetRealmsResult.Success) {
            // toMutableList copies the list, so removing the current realm later leaves
            // result.realmList unchanged.
            val realms = result.realmList?.toMutableList()
            if (realms == null) {
                SwitchRealmsResult.Error
            } else if (realms.isEmpty()) {
                TLog.error("No realm was found when attempting to switch accounts, not even the realm they are currently on!")
                SignOutService.signOut(SignOutReasons.SWITCH_COMPANY_REALMLESS)
                SwitchRealmsResult.Error
            } else if (realms.size == 1) {
                val realm = realms[0]
                TLog.info(
                    "Only one realm (${realm.realmId}) was found when attempting to switch companies," +
                            " which is their current company: " +
                            RealmService.getRealmId()
                )
                SwitchRealmsResult.NoOtherRealms
            } else {
                TLog.info("Multiple realms: $realms")
                // Example: realms A, B and C with current id B give Success with realms A and C
                // and currentRealm B; when no realm matches the current id, Error is returned.
                val currentRealmId = RealmService.getRealmId()
                val currentRealm = realms.find {
                    it.realmId == currentRealmId
                } ?: return@withContext SwitchRealmsResult.Error
                // When two entries share the current id, only the one that find returned is
                // removed, so the other stays in Success's realms.
                realms.remove(currentRealm)
                SwitchRealmsResult.Success(realms = realms, currentRealm = currentRealm)
            }
        } else {
            SwitchRealmsResult.Error
        }
    }

    // Outcome of flushData; callers branch on it with is-checks.
    sealed class FlushResult {
        object Success : FlushResult()
        object Failure : FlushResult()
    }

    // Outcome of getRealmsForSwitch, stored in ProfileData.switchState; Success.realms never
    // contains currentRealm.
    sealed class SwitchRealmsResult {
        class Success(val realms: List<RealmModel>, val currentRealm: RealmModel) :
            SwitchRealmsResult()

        object Error : SwitchRealmsResult()
        object NoOtherRealms : SwitchRealmsResult()
    }
}
