/*
 * Holds ten fixed composable lambdas, each drawing one piece of a list item: a title from a string
 * resource or an icon from a drawable. Each lambda is stored once in a val, so every read returns
 * the same instance. Titles call stringResource while composing, so they show text for the current
 * configuration.
 */
package com.brivador.android.modules.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.ListItemIcon
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color
import com.brivador.android.hammerhead.R

internal object ComposableSingletonsProfileComposeFragment {
    public val lambda_1: @Composable () -> Unit = {
        ListItemTitle(title = stringResource(R.string.email))
    }
    public val lambda_2: @Composable () -> Unit = {
        ListItemTitle(title = stringResource(R.string.group_member))
    }
    public val lambda_3: @Composable () -> Unit = {
        ListItemTitle(title = stringResource(R.string.groups_manager))
    }
    /**
     * Title text comes from the fragment_profile_thrive_info resource.
     */
    public val lambda_4: @Composable () -> Unit = {
        ListItemTitle(title = stringResource(R.string.fragment_profile_thrive_info))
    }
    public val lambda_5: @Composable () -> Unit = {
        ListItemIcon(icon = R.drawable.wf_profile_icon)
    }
    /**
     * Trailing chevron tinted with the secondary neutral icon color; lambda_10 draws the same icon
     * and tint.
     */
    public val lambda_6: @Composable () -> Unit = {
        ListItemIcon(icon = R.drawable.ic_right_chevron, tint = color(AppColors.iconNeutralSecondary))
    }
    /**
     * This drawable comes from the com.intuit.time resource class, not this module's R.
     */
    public val lambda_7: @Composable () -> Unit = {
        ListItemIcon(icon = com.intuit.time.R.drawable.ca_ic_business_24)
    }
    public val lambda_8: @Composable () -> Unit = {
        ListItemTitle(title = stringResource(R.string.company_switcher))
    }
    public val lambda_9: @Composable () -> Unit = {
        ListItemIcon(icon = R.drawable.ic_company_switcher)
    }
    public val lambda_10: @Composable () -> Unit = {
        ListItemIcon(icon = R.drawable.ic_right_chevron, tint = color(AppColors.iconNeutralSecondary))
    }
}
