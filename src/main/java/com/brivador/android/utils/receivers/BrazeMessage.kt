package com.brivador.android.utils.receivers

import android.os.Bundle
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration.Tabs
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragment
import com.brivador.android.rtb.modules.users.InviteUserFragment
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.users.companyCode.CompanyCodeFragment
import kotlin.reflect.KClass

/**
 * Represents possible Braze Messages that can be received, their actions,
 * and any prerequisites for performing those actions.
 */
enum class BrazeMessage(
    /**
     * The Braze Category of the message, matched against incoming notifications.
     */
    val notificationCategory: String,

    /**
     * The tab for the notification to navigate to.
     *
     * If the feature corresponding to this message is for a navigation tab, put it here, and `fragmentClass` can be left null.
     */
    val tab: (() -> Tabs)? = null,

    /**
     * The class of an independent Fragment to open when navigating for this message.
     *
     * If the feature corresponding to this message is not on a navigation tab, but instead a page that opens like an Activity, put it here, and leave `tab` null.
     */
    val fragmentClass: (() -> KClass<*>?)? = null,

    /**
     * Any additional intent data that needs to be provided to the opened activity or fragment
     */
    val intentBundle: (() -> Bundle)? = null
) {

    // Tabs
    MONEY(notificationCategory = "TSMNotificationMoney", tab = { Tabs.Money }),
    /**
     * Same tab as MONEY; only the extra bundle flag sets it apart.
     */
    PAYROLL_AGENT(
        notificationCategory = "TSMNotificationPayrollAgent",
        tab = { Tabs.Money },
        intentBundle = {
            Bundle().apply {
                putBoolean("shouldOpenPayrollAgent", true)
            }
        }),
    WHOS_WORKING(notificationCategory = "TSMNotificationWhosWorking", tab = { Tabs.WhosWorking }),
    /**
     * The lambda runs when the notification is opened, so the preference is written then, not when
     * the enum loads.
     */
    TRACK_TIME(notificationCategory = "TSMNotificationTrackTime", tab = {
        // Update the default tab to TrackTime.
        PreferenceService.set("defaultTrackTimeTab", true)
        Tabs.TrackTime
    }),

    // Fragments
    ADD_JOB(notificationCategory = "TSMNotificationAddJob", fragmentClass = {
        if (PermissionService.canManageJobcodes()) JobcodeManagementFragment::class else null
    }),
    /**
     * A null class from any gated fragmentClass means no open intent is built and nothing is
     * started.
     */
    ADD_SHIFT(notificationCategory = "TSMNotificationAddShift", fragmentClass = {
        if (ScheduleService.isScheduleEnabled()) ScheduleEventDetailsMainFragment::class else null
    }),
    /**
     * Not gated: this one always resolves to a class.
     */
    ADD_TIMESHEET(
        notificationCategory = "TSMNotificationAddTimesheet",
        fragmentClass = { TimesheetFragment::class }),
    INVITE_EMPLOYEE(notificationCategory = "TSMNotificationInviteEmployee", fragmentClass = {
        if (PermissionService.canInviteTimeUsers()) InviteUserFragment::class else null
    }),
    /**
     * Requires both the stored logged-in user to be an admin and the feature gate to be on.
     */
    COMPANY_CODE(notificationCategory = "TSMNotificationCompanyCode", fragmentClass = {
        if (
            PermissionService.isAdmin(
                UserService.getLoggedInUserIdFromPreferencesTable()
            ) && RequestForAccessService.isRFAFeatureGateEnabled()
        ) {
            CompanyCodeFragment::class
        } else {
            null
        }
    });

    companion object {
        /**
         * Matching is exact and case-sensitive, and the first match in declaration order wins, so
         * categories should be unique. An unknown category logs at crit level and returns null.
         */
        fun getFromCategory(category: String): BrazeMessage? {
            val notification = values().firstOrNull { it.notificationCategory == category }

            if (notification == null) {
                WLog.crit("Received a Braze notification for unknown category '$category'!")
            }

            return notification
        }
    }
}
