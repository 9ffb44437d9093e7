/*
 * Renders a developer screen with a master switch for capability overrides and, under it, one
 * switch each for time, pay and expenses API calls. Each switch writes a boolean property of the
 * companion object. Its checked state comes from a shared-preference flow read under a key that
 * matches that property's name. The companion also answers whether time API calls should be
 * aborted, and reset clears only the master value.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.util.getBooleanSharedPrefFlow
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.devMode.DevTool

class CapabilitiesDevTool : DevTool {
    override var useCompose: Boolean = true
    override var isLoggedInTool: Boolean = true
    override var showInList = true

    @Composable
    override fun Content() {

        // collectAsState shows every switch as off until its flow first emits a value.
        val useOverrideFlow by getBooleanSharedPrefFlow("useCapabilityOverride").collectAsState(false)
        val timeOverrideFlow by getBooleanSharedPrefFlow("timeOverride").collectAsState(false)
        val payOverrideFlow by getBooleanSharedPrefFlow("payOverride").collectAsState(false)
        val expensesOverrideFlow by getBooleanSharedPrefFlow("expensesOverride").collectAsState(false)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Toggling the master switch, on or off, first copies each capability's load result
            // into its override and only then stores the new master value. So turning overrides on
            // starts from the capabilities that actually loaded. For example, if payroll failed to
            // load, the pay switch starts off.
            GenericListItem(
                rightItem = {
                    Switch(
                        checked = useOverrideFlow,
                        onCheckedChange = {
                            // Seed each override from the capabilities that actually loaded
                            timeOverride = CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
                            payOverride = CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)
                            expensesOverride = CapabilityService.isLoadedSuccessfully(CapabilityType.EXPENSES)
                            useCapabilityOverride = it
                        }
                    )
                },
                title = { Text(text = "Use Capability Overrides") },
                topPadding = 0.dp,
                bottomPadding = 0.dp,
            )

            // The three per-API switches are shown only while the master flow reads true.
            AnimatedVisibility(visible = useOverrideFlow) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Each per-API switch writes only its own override and leaves the master value
                    // unchanged.
                    GenericListItem(
                        rightItem = {
                            Switch(
                                checked = timeOverrideFlow,
                                onCheckedChange = { timeOverride = it }
                            )
                        },
                        title = { Text(text = "Time API Calls") },
                        topPadding = 0.dp,
                        bottomPadding = 0.dp,
                    )
                    GenericListItem(
                        rightItem = {
                            Switch(
                                checked = payOverrideFlow,
                                onCheckedChange = { payOverride = it }
                            )
                        },
                        title = { Text(text = "Pay API Calls") },
                        topPadding = 0.dp,
                        bottomPadding = 0.dp,
                    )
                    GenericListItem(
                        rightItem = {
                            Switch(
                                checked = expensesOverrideFlow,
                                onCheckedChange = { expensesOverride = it }
                            )
                        },
                        title = { Text(text = "Expenses API Calls") },
                        topPadding = 0.dp,
                        bottomPadding = 0.dp,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * All four values read false when nothing has been stored yet.
         */
        var useCapabilityOverride by BooleanSharedPreferenceDelegate(defaultValue = false)
        var timeOverride by BooleanSharedPreferenceDelegate(defaultValue = false)
        var payOverride by BooleanSharedPreferenceDelegate(defaultValue = false)
        var expensesOverride by BooleanSharedPreferenceDelegate(defaultValue = false)

        /**
         * Returns true only when overrides are on and the time switch is off. For example, master
         * true with time false gives true, while master false gives false whatever time holds.
         */
        fun shouldAbortTimeApiCall(): Boolean {
            return useCapabilityOverride && !timeOverride
        }

        /**
         * Only the master value is cleared, and the per-API values keep what they held.
         * shouldAbortTimeApiCall still returns false afterwards, because it needs the master value
         * to be true.
         */
        fun reset() {
            useCapabilityOverride = false
        }
    }
}
