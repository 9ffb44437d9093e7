/*
 * Holds the break-rule settings screen state as LiveData: the rule list and a loading flag.
 * fetchBreaks runs the query on the IO dispatcher and posts the outcome. updateBreakRule sends one
 * rule's enabled flag and then forces a sync. The companion functions build the row text that the
 * list adapter and accessibility code use.
 */
package com.brivador.android.rtb.modules.breaks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.apollographql.apollo.api.Input
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.secondsToHours
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import brivador.mutations.UpdateBreakMutation
import brivador.type.BreakRuleUpdateInput

class BreakRuleSettingsViewModel : ViewModel() {

    var items = MutableLiveData<List<BreakRuleData>>()
    /**
     * Starts true, and fetchBreaks clears it once the fetch returns, on success or failure.
     * Nothing here sets it back to true.
     */
    var isLoading = KtLiveData(true)

    suspend fun fetchBreaks() {
        withContext(context = Dispatchers.IO) {
            val resultPair = BreakRuleSettingsGraphQLService.fetchBreakRules()
            // postValue is needed because this runs on an IO thread. Loading is cleared before the
            // outcome is checked.
            isLoading.postValue(false)
            // On error no list is posted, so observers keep whatever list they last saw.
            resultPair.second?.run {
                TLog.error("Failed to fetch Break rules: ${this.name}")
                return@withContext
            }
            resultPair.first?.run {
                items.postValue(this)
            }
        }
    }

    suspend fun updateBreakRule(data: BreakRuleData): BreakRuleSettingsServiceError? {
        return withContext(context = Dispatchers.IO) {
            // Only the id and enabled flag are sent. Input.optional marks enabled as a value that
            // is present in the input.
            val input = BreakRuleUpdateInput(
                id = data.id,
                enabled = Input.optional(data.enabled)
            )
            val mutation = UpdateBreakMutation(input)
            val error = BreakRuleSettingsGraphQLService.mutateBreakRule(mutation)
            TLog.info("Starting sync from changing break rules")
            // The sync runs after every mutation, whether or not it failed, and the mutation's
            // error is returned afterwards.
            BrivaDorSyncJob(BrivaDorMobile.getContext()).forceSync(false, SyncSource.OTHER)
            error
        }
    }

    companion object {
        fun breakRuleTitle(name: String = "", duration: Int = 0): String? {

            // Always returns a string in the form name (hours text), where the hours text comes
            // from secondsToHours applied to duration.
            return "$name (${duration.secondsToHours()})"
        }

        fun breakRuleSubtitle(paid: Boolean = false, manual: Boolean = false, memberCount: Int = 0): String? {
            val prefix = if (paid) "paid" else "unpaid"
            val suffix = if (manual) "manual" else "auto"

            // For example, paid true and manual false give "paid, auto".
            return listOf(prefix,
                    suffix).joinToString(separator = ", ")
        }

        fun itemAccessibilityDescription(item: BreakRuleData): String {
            val enabledText = if (item.enabled) "enabled" else "disabled"

            // Uses the raw duration number, not the hours text, so Lunch with 1800 and enabled
            // gives "Lunch 1800 enabled".
            return "${item.name} ${item.duration} $enabledText"
        }

        fun getMembersString(memberCount: Int) : String {
            // The plural form is chosen by memberCount, and the same count is then written into
            // the chosen template.
            val descTemplate = BrivaDorMobile.getContext().resources
                    .getQuantityString(
                            R.plurals.break_rule_settings_team_member,
                            memberCount
                    )
            return String.format(descTemplate, memberCount);
        }
    }

}
