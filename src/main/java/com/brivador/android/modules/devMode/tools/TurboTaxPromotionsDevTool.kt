package com.brivador.android.modules.devMode.tools

import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import com.intuit.workforcecommons.compose.ListItemTitle

/**
 * Neither switch keeps local state. Each reads its position from DevMode on every composition, and
 * toggling writes the new value straight back under the same key.
 */
val TurboTaxPromotionsDevTool = DevTool(
    id = "turbo-tax-promotions",
    content = {
        ListItem(headlineContent = {
            ListItemTitle(text = "Enable Turbo Tax BYP")
        }, trailingContent = {
            Switch(
                checked = DevMode.value(key = DevModeKey.TURBO_TAX_BYP),
                onCheckedChange = { isEnabled ->
                    DevMode.setValue(key = DevModeKey.TURBO_TAX_BYP, value = isEnabled)
                }
            )
        })
        ListItem(headlineContent = {
            ListItemTitle(text = "Enable Turbo Tax Promotion IPD")
        }, trailingContent = {
            Switch(
                checked = DevMode.value(key = DevModeKey.TURBO_TAX_PROMOTION_IPD),
                onCheckedChange = { isEnabled ->
                    DevMode.setValue(key = DevModeKey.TURBO_TAX_PROMOTION_IPD, value = isEnabled)
                }
            )
        })
    }
)
