package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus

/**
 * The status line's style: approved in the positive status colour, rejected in the negative one,
 * any other status in secondary text.
 */
@Composable
fun getApprovalStatusTextStyle(approvalStatus: ApprovalStatus?): TextStyle =
    AppTypography.body03Demi.with(
        when (approvalStatus) {
            ApprovalStatus.APPROVED -> AppColors.statusPositive
            ApprovalStatus.REJECTED -> AppColors.statusNegative
            else -> AppColors.textSecondary
        }.color()
    )
