/*
 * Defines three reusable composable lambdas for the timesheet screen: a close icon, a delete icon
 * and a total-hours list header. Each one looks up its drawable, string and color from resources
 * and the app theme when it is composed.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color

/**
 * Held as vals in a singleton, so each lambda is created once and every caller gets the same
 * instance.
 */
internal object ComposableSingletons {
    val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ca_ic_close_24),
            contentDescription = stringResource(id = R.string.content_desc_click_to_close_timesheet),
            tint =  AppColors.textPrimary.color(),
        )
    }

    /**
     * Tinted with the negative status color, while the close icon uses the primary text color.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete),
            contentDescription = stringResource(id = R.string.content_desc_click_to_delete_timesheet),
            tint = AppColors.statusNegative.color()
        )
    }

    val totalHoursHeader: @Composable () -> Unit = {
        ListItemTitle(
            title = stringResource(id = R.string.header_total_hours),
            titleStyle = AppTypography.body03Medium with AppColors.textPrimary.color(),
        )
    }
}
