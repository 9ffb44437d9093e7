package com.brivador.android.modules.navigation.TabOrdering

import android.os.Parcel
import android.os.Parcelable
import com.intuit.payroll.PayrollCapability
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.expensesIntegration.ExpensesIntegrationManager
import com.brivador.android.rtb.modules.more.MoreBadgeManager
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.splitAt
import kotlinx.parcelize.Parcelize

/**
 * A representation of registered tab bar items. Options are assigned string key ID's
 * that are then stored in a small data store that persists them to disk.
 */

class TabConfiguration() {

    /** String list of tabs in order intended by the user - may be customized directly */
    var orderedTabs: List<String>

    /**
     * Builds the order from storage and rewrites the stored custom order when tabs have become
     * available or unavailable since it was saved.
     */
    init {
        // Reconcile the stored order with the tabs that are currently available:
        // newly available tabs are appended, tabs no longer available are dropped.
        val tabOrder = getTabOrderList().toMutableList()
        // When the stored order already equals the available order, nothing is rewritten. A blank
        // stored order always lands here, because getTabOrderList falls back to the available
        // order, so the rewrite below only touches an existing custom order.
        if (tabOrder.joinToString(",") == getAvailableTabOrderingString()) {
            orderedTabs = tabOrder.toList()
        } else {
            val availableTabs = getAvailableTabOrderingString().split(",")
            // Added tabs keep their default relative order and go after the user's tabs. For
            // example, stored "Overview,Money,Help" and available "Overview,TrackTime,Help" gives
            // added [TrackTime] and removed [Money], so the new order is
            // "Overview,Help,TrackTime".
            val addedTabs = availableTabs.filter { !tabOrder.contains(it) }
            val removedTabs = tabOrder.filter { !availableTabs.contains(it) }
            tabOrder.addAll(addedTabs)
            tabOrder.removeAll(removedTabs)
            // The same tabs in a different order count as no change, so the user's arrangement is
            // kept and not written back.
            if (addedTabs.isNotEmpty() || removedTabs.isNotEmpty()) {
                customizedTabOrder = tabOrder.joinToString(",")
            }
            orderedTabs = tabOrder.toList()
        }
    }

    companion object {

        /**
         * This is built in order so it can be referenced and a list of tabs is generated from the string provided to get the order of which tabs
         * are shown and or should be.
         */
        private val tabOrderingString = listOf(Tabs.Overview, Tabs.TrackTime, Tabs.Schedule, Tabs.Money, Tabs.Expenses, Tabs.Timeoff,
        Tabs.Benefits, Tabs.Projects, Tabs.Crew, Tabs.WhosWorking, Tabs.MyTeam, Tabs.ManageJobcodes, Tabs.HoursByEmployeeReport,
        Tabs.W2s, Tabs.Notifications, Tabs.Settings, Tabs.Help)

        /**
         * A persistent string delegate to store any local changes within the app
         */
        private var customizedTabOrder by StringSharedPreferenceDelegate<TabConfiguration.Companion>("")

        /**
         * The tabs last rendered to the bottom bar.  Use this to determine if the bottom bar
         * list may need to be refreshed based on configuration changes.
         */
        private var lastBroadcastTabOrder: List<Tabs> = listOf()

        /**
         * @return an ordered list of string keys of which tabs to render.
         * Set by customized tab ordering if present, or default tab tab order
         */
        @JvmStatic
        fun getTabOrderList(): List<String> {
            val availableTabOrderingString = getAvailableTabOrderingString()
            // A blank stored order means no customization, so the available order is used. The
            // stored order is returned as saved and is not filtered by current permissions.
            val defaultTabOrderingString = customizedTabOrder.ifBlank {  availableTabOrderingString }
            return defaultTabOrderingString.split(",").toList()
        }


        /**
         * @return the default order of the displayable tabs as a comma-delimited string
         */
        fun getAvailableTabOrderingString(): String {
            return getAvailableTabOrdering().joinToString(",")
        }
        /**
         * @return the default order of tabs, filtered to the tabs that may be displayed
         */
        private fun getAvailableTabOrdering(): List<Tabs> {
            // The available list is never empty, because Settings and Help always pass
            // shouldDisplayTab.
            return tabOrderingString.filter { t -> shouldDisplayTab(t) }
        }

        /**
         * Persist a new tab order to disk
         * @param newOrder order of keys for new tab order
         */
        fun saveOrder( newOrder: List<String>) {
            customizedTabOrder = newOrder.joinToString(",")
        }

        /**
         * Delete stored tab order on disk. Will revert back to default option.
         */
        fun deleteOrder() {
            customizedTabOrder = ""
        }

        /**
         * Indicates if the tab order is different than the default
         * @return `true` if a different tab order than default is currently saved.
         */
        fun isCustomized(): Boolean {
            val availableTabOrderingString = getAvailableTabOrderingString()
            val customOrdering = customizedTabOrder.ifBlank { availableTabOrderingString }
            // Compared as strings, so a reordering counts as customized. A stored order naming
            // tabs that are no longer available also counts.
            return customOrdering != availableTabOrderingString
        }

        /**
         * Returns `true` if the item with the given key has all required capabilities/permissions to display
         * in the tab bar.
         *
         * For example, if the selected option corresponds to an item that the user does not
         * has access to due to permissions or subscription levels, this function will return `false`
         *
         * @param tab `Tabs` the key representing the tab item to check
         * @return `true` if the given item is authorized to be viewed, otherwise `false`
         */
        fun shouldDisplayTab(tab: Tabs): Boolean {
            // Capability state is read on every call, so results can change between calls as
            // capabilities finish loading.
            val timeCapability = CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
            val payrollCapability = CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)
            val expenseCapability = CapabilityService.isLoadedSuccessfully(CapabilityType.EXPENSES)

            return when (tab) {
                Tabs.Overview -> timeCapability
                Tabs.TrackTime -> timeCapability
                Tabs.Schedule -> timeCapability && ScheduleService.isScheduleEnabled()
                Tabs.Money -> payrollCapability
                Tabs.Benefits -> payrollCapability && PayrollCapability.isUSUser()
                Tabs.Expenses -> { expenseCapability && ExpensesIntegrationManager.expensesAccessEnabled }
                // Payroll alone is enough to show time off, even without the time capability.
                Tabs.Timeoff -> {
                    (timeCapability && TimeOffService.canEnterTimeoff()) || payrollCapability
                }
                Tabs.Projects -> timeCapability && BrivaDorProject.canViewProjects()
                Tabs.Crew -> timeCapability && BrivaDorDataHelper(BrivaDorMobile.getContext()).isShowingCrew()
                Tabs.WhosWorking -> timeCapability &&
                        BrivaDorDataHelper(BrivaDorMobile.getContext()).canViewWhosWorking(UserService.getLoggedInUserId())
                Tabs.MyTeam -> timeCapability && PermissionService.canViewTeamMembers()
                Tabs.HoursByEmployeeReport -> timeCapability && shouldShowHoursByTeamMemberReport()
                Tabs.ManageJobcodes -> timeCapability
                Tabs.Notifications -> timeCapability
                Tabs.W2s -> payrollCapability
                Tabs.Settings -> true
                Tabs.Help -> true
                // More is shown only when at least three other tabs are displayable. Modal and
                // More are left out of the count, so this does not recurse into itself.
                Tabs.More -> Tabs.values().filter { it !in listOf(Tabs.Modal, Tabs.More) }.count { shouldDisplayTab(it) } > 2
                else -> false
            }
        }

        /**
         * Re-saves the tab ordering to disk based on updated permission information
         * @param isEnabled `true` if the money tab should be displayed, otherwise `false`
         */
        fun updateMoneyTab(isEnabled: Boolean) {
            // Without a custom order, the bar follows the available tabs directly, so a refresh is
            // all that is needed.
            if (!isCustomized()) {
                refreshTabBar()
                return
            }
            var customOrdering = getTabOrderList().toMutableList()
            // "Money" must match Tabs.Money's enum name, as all stored keys are enum names.
            val existingTabIndex = customOrdering.indexOf("Money")

            if (isEnabled) {
                // enable money tab if we haven't enabled it yet
                if (existingTabIndex == -1) {
                    val defaultOrdering = getAvailableTabOrderingString().split(",").toList()
                    // Money is absent from the available order while the payroll capability is not
                    // loaded, and then only the error is logged.
                    val defaultTabIndex = defaultOrdering.indexOf("Money")
                    if (defaultTabIndex > -1) {
                        // Money is inserted at its index in the available order, not its index
                        // among the user's tabs.
                        customOrdering?.add(defaultTabIndex, "Money")
                        saveOrder(customOrdering)
                        refreshTabBar()
                    }
                    else WLog.error("Attempting to move the Money tab position in tab bar, but it was not found (index: $defaultTabIndex)")
                }
            } else if(existingTabIndex != -1) {
                customOrdering?.remove("Money")
                saveOrder(customOrdering)
                refreshTabBar()
            }
        }

        /**
         * Post notification to trigger a bottom bar refresh and update the list of tabs
         * that have been rendered
         */
        fun refreshTabBar() {
            // Records what was broadcast so that refreshTabBarIfNeeded can skip refreshes when
            // nothing changed.
            lastBroadcastTabOrder = getAvailableTabOrdering()
            EventBusUtils.post(RefreshBottomBarEvent())
        }

        /**
         * Posts a [RefreshBottomBarEvent] event if the bottom tab bar needs to be re-rendered
         * based on any configuration changes.
         */
        fun refreshTabBarIfNeeded() {
            val availableTabOrdering = getAvailableTabOrdering()
            // List equality checks both contents and order. Only the available tabs are compared,
            // not the user's custom order.
            if (availableTabOrdering != lastBroadcastTabOrder) {
                lastBroadcastTabOrder = availableTabOrdering
                refreshTabBar()
            }
        }

        fun shouldShowHoursByTeamMemberReport(): Boolean {
            return PermissionService.isCurrentUserAdmin()
        }

        /**
         * Splits the list of tab keys into two groups.
         * The first group is the primary tab bar and contains four elements.
         * The second group is the secondary tab bar and contains all remaining elements.
         * @return a pair of (primary, secondary) tab configurations
         */
        fun getTabBreakdown(): Pair<List<String>, List<String>> {
            // Built from getTabOrderList, so a saved custom order is used without reconciling it
            // against the currently available tabs.
            return getTabOrderList().splitAt(4)
        }

        fun getTabBadgeCount(tab: Tabs) : Int {
           return when(tab) {
                Tabs.Notifications -> {
                    BrivaDorNotification.getUnreadNotificationCount()
                }
                Tabs.Expenses -> {
                    // Expenses shows a single badge until its intro has been seen.
                    if(ExpensesIntegrationManager.hasSeenExpensesIntro) {
                        0
                    } else {
                        1
                    }
                }
                Tabs.More -> {
                    MoreBadgeManager.getBadgeCountForAllMoreTabs()
                }
                else -> 0
           }
        }

    }

    /**
     * Modal has every id left at its default of 0.
     */
    @Parcelize
    enum class Tabs(val titleId: Int = 0,
                    val icon: Int = 0,
                    val activeIcon: Int = 0,
                    var id: Int = 0): Parcelable {
        /**
         * Modal is not in tabOrderingString and falls to the false branch of shouldDisplayTab.
         */
        Modal(), // Not an actual tab; never displayed in the tab bar.
        Overview(R.string.layout_Overview_title,
                R.drawable.ic_overview_inactive,
                R.drawable.ic_overview_active),
        TrackTime(R.string.layout_TrackTime_title,
                R.drawable.ic_track_time_inactive,
                R.drawable.track_time_active),
        Money(R.string.layout_Money_title,
                R.drawable.ic_money_inactive,
                R.drawable.ic_money_active),
        Benefits(R.string.layout_Benefits_title,
                R.drawable.ic_benefits_inactive,
                R.drawable.ic_benefits_active),
        Projects(R.string.layout_Projects_title,
                R.drawable.ic_projects_inactive,
                R.drawable.ic_projects_active),
        Schedule(R.string.layout_Schedule_title,
                R.drawable.ic_schedule_inactive,
                R.drawable.ic_schedule_active),
        Crew(R.string.layout_Crew_title,
                R.drawable.ic_crew_inactive,
                R.drawable.ic_crew_active),
        WhosWorking(R.string.layout_WhosWorking_title,
                R.drawable.ic_whos_working_inactive,
                R.drawable.ic_whos_working_active),
        Timeoff(R.string.layout_Timeoff_title,
                R.drawable.ic_time_off_inactive,
                R.drawable.ic_time_off_active),
        ManageJobcodes(R.string.layout_ManageJobcodes_title,
                R.drawable.ic_manage_jobs_inactive,
                R.drawable.ic_manage_jobs_active),
        HoursByEmployeeReport(R.string.layout_HoursByEmployeeReport_title,
                R.drawable.ic_hber_inactive,
                R.drawable.ic_hber_active),
        Notifications(R.string.layout_Notifications_title,
                R.drawable.ic_notifications_inactive,
                R.drawable.ic_notifications_active),
        W2s(R.string.fragment_profile_thrive_taxes,
                R.drawable.ic_w2_inactive,
                R.drawable.ic_w2_active),
        Settings(R.string.layout_Settings_title,
                R.drawable.ic_settings_inactive,
                R.drawable.ic_settings_active),
        Help(com.intuit.time.R.string.help,
                R.drawable.ic_help_inactive,
                R.drawable.ic_help_active),
        MyTeam(R.string.layout_MyTeam_title,
                R.drawable.ic_my_team_inactive,
                R.drawable.ic_my_team_active),
        More(R.string.layout_More_title,
                R.drawable.ic_more_inactive,
                R.drawable.ic_more_active),
        Expenses(R.string.layout_Expenses_title,
                R.drawable.ic_expenses_inactive,
                R.drawable.ic_expenses_active);

        fun getIcon(selected: Boolean) : Int {
            return if (selected) activeIcon else icon
        }
    }
}
