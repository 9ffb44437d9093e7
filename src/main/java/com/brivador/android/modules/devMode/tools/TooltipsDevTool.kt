package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable

val TooltipsDevTool = DevTool(
    id = "tooltips",
    content = {
        TooltipsDevToolSection()
    }
)

@Composable
private fun TooltipsDevToolSection() {
    // Starts from the value stored under the same key the switch controls.
    SwitchListItem(
        label = "Show onboarding tooltips",
        key = DevModeKey.SHOW_ONBOARDING_TOOLTIPS,
        initialValue = DevMode.value(key = DevModeKey.SHOW_ONBOARDING_TOOLTIPS)
    )
}
