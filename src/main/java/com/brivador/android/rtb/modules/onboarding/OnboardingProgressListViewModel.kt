/*
 * Builds the list of onboarding items for the checklist, keeping only those whose tab
 * TabConfiguration says to display, in enum declaration order. getProgressItems adds the check
 * icon to items PreferenceService marks complete, and the fragment calls availableProgressItems
 * again to map tap positions back to items.
 */
package com.brivador.android.rtb.modules.onboarding

import androidx.lifecycle.ViewModel
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration.Tabs
import com.brivador.android.rtb.modules.settings.PreferenceService

class OnboardingProgressListViewModel : ViewModel() {

    fun getProgressItems(): Array<OnboardingProgressItem> {
        // onEach changes and returns the same array, so completed items carry the check icon, and
        // incomplete items keep whatever icon their entry already holds.
        return availableProgressItems().onEach {
            if (PreferenceService.get(
                    "OnboardingProgress${
                        it.name
                    }"
                ) == "complete"
            ) {
                it.icon = R.drawable.ic_check_circle_outline
            }
        } as Array<OnboardingProgressItem>
    }

    companion object {
        fun availableProgressItems(): Array<OnboardingProgressItem> {
            return OnboardingProgressItem.values().filter {
                when (it) {
                    OnboardingProgressItem.TimeCard -> {
                        // Every call writes defaultTrackTimeTab as true before checking the
                        // TrackTime tab, including the calls made during the fragment's click
                        // handling and completion check.
                        PreferenceService.set(
                            "defaultTrackTimeTab",
                            true
                        )
                        TabConfiguration.shouldDisplayTab(Tabs.TrackTime)
                    }
                    OnboardingProgressItem.WhosWorking -> TabConfiguration.shouldDisplayTab(Tabs.WhosWorking)
                    OnboardingProgressItem.HoursByTeamMember -> TabConfiguration.shouldDisplayTab(Tabs.HoursByEmployeeReport)
                    OnboardingProgressItem.Schedule -> TabConfiguration.shouldDisplayTab(Tabs.Schedule)
                    OnboardingProgressItem.Crew -> TabConfiguration.shouldDisplayTab(Tabs.Crew)
                }
            }.toTypedArray()
        }
    }
}
