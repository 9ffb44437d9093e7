/*
 * Parses the stored Overview card order, a comma-separated string of "label:flag" entries, into
 * editable models, and answers whether a given card is switched on or allowed at all.
 * getCardModels keeps the stored order and drops unknown labels. toString writes a model back in
 * the same "label:1" or "label:0" form, so joining models with commas reproduces the stored
 * format. isCardVisible reads the user's flag, while shouldShowCard checks permissions, settings
 * and capabilities, independent of that flag.
 */
package com.brivador.android.modules.overview

import android.content.Context
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffService
import com.brivador.android.rtb.modules.users.UserService

/**
 * cardLabel is the stored key, cardName the localized title, and isEnabled the visibility flag.
 */
class OverviewReorderCardModel(
    var cardLabel: String,
    var cardName: String,
    var isEnabled: Boolean
) {
    companion object {
        fun getCardModels(context: Context?): ArrayList<OverviewReorderCardModel> {
            val reorderCardString = PreferenceService.getOverviewCardDisplayOrder().split(",").toTypedArray()
            val cardModels = ArrayList<OverviewReorderCardModel>()
            for (reorder: String in reorderCardString) {
                // A null context skips every entry, so the result is an empty list.
                if (context == null) {
                    continue
                }
                // Each entry must hold a colon, because index 1 is read unconditionally below.
                val reorderItemArray = reorder.split(":")
                val label = reorderItemArray[0]
                val name: String? = when (label) {
                    "TimeClockLabel" -> context.getString(R.string.layout_Timecard_title)
                    "WeekSummary" -> {
                        // Admins and managers see the team title; other users see their own week
                        // title.
                        if (PermissionService.isAdmin(UserService.getLoggedInUserId()) ||
                            PermissionService.isManager(UserService.getLoggedInUserId())
                        ) {
                            context.getString(R.string.week_summary_team_week_summary_title)
                        } else {
                            context.getString(R.string.week_summary_my_week_summary_title)
                        }
                    }
                    "Schedule" -> context.getString(R.string.schedule)
                    "HoursReport" -> context.getString(R.string.hours_by_team_member_summary)
                    "Location" -> context.getString(R.string.location)
                    "Projects" -> context.getString(R.string.projects)
                    "TIMEOFF" -> context.getString(R.string.timeoff_summary)
                    "FlaggedActivity" -> context.getString(R.string.overview_flags_title)
                    "OnboardingProgress" -> context.getString(R.string.getting_started)
                    "PayCheck" -> context.getString(R.string.workforce_paycheck)
                    "TurboTaxIpd" -> context.getString(R.string.turbo_tax_promotional_ipd_reorder_label)
                    else -> null
                }
                // Any flag other than "0" counts as visible here, while isCardVisible requires
                // exactly "1". Example: "Schedule:1,Foo:0,Location:0" yields Schedule enabled and
                // Location disabled, while Foo has no name and is dropped.
                val isVisible = reorderItemArray[1] != "0"
                if (name != null) {
                    val model = OverviewReorderCardModel(label, name, isVisible)
                    cardModels.add(model)
                }
            }
            return cardModels
        }

        fun isCardVisible(cardLabel: String): Boolean {
            for (reorder: String in PreferenceService.getOverviewCardDisplayOrder().split(",")) {
                val reorderItemArray = reorder.split(":")
                if (cardLabel == reorderItemArray[0]) {
                    // The first entry with a matching label decides; a label that is not stored
                    // returns false.
                    return reorderItemArray[1] == "1"
                }
            }
            return false
        }

        fun shouldShowCard(cardLabel: String): Boolean {
            // Each listed label is hidden when its feature check fails; unlisted labels and
            // passing checks return true.
            return when {
                cardLabel == "Projects" && !BrivaDorProject.canViewProjects() -> false
                cardLabel == "Schedule" && !ScheduleService.isScheduleEnabled() -> false
                // Time off needs PTO installed and hasAssignedTimeOffJobcodes to be true for the
                // logged-in user.
                cardLabel == "TIMEOFF" && (
                            !TimeOffService.isPTOInstalled() ||
                            !JobcodeService.hasAssignedTimeOffJobcodes(
                                UserService.getLoggedInUserId()
                            )
                            ) -> false
                cardLabel == "Location" && !LocationSettingService.isTrackingLocations(
                    BrivaDorMobile.context
                ) -> false
                cardLabel == "FlaggedActivity" && !FlagsService.shouldShowFlags() -> false
                cardLabel == "HoursReport" &&
                            !TabConfiguration.shouldShowHoursByTeamMemberReport()  -> false
                cardLabel == "OnboardingProgress" &&
                            !PreferenceService.shouldShowGettingStartedCard()  -> false
                cardLabel == "PayCheck" &&
                            !CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL) -> false
                cardLabel == "TurboTaxIpd" -> {
                    // Returns directly: true only when payroll is not loaded, TIME is the only
                    // loaded capability and turboTaxIpdDevOverride is set.
                    return CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL).not() && (
                        CapabilityService.isOnlyCapabilityLoaded(CapabilityType.TIME).not() ||
                            PayrollIntegrationManager.turboTaxIpdDevOverride) &&
                        CapabilityService.isOnlyCapabilityLoaded(CapabilityType.TIME) &&
                        PayrollIntegrationManager.turboTaxIpdDevOverride
                }
                else -> true
            }
        }
    }

    override fun toString(): String {
        // Inverse of the parsing in getCardModels, producing the same entry format.
        val enabledInt = if (isEnabled) "1" else "0"
        return "$cardLabel:$enabledInt"
    }
}
