package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.intuit.workforceresources.R

@PreviewOptions.WorkforcePreviews
@Composable
fun EmptyStateInPreview() {
    AppSurface {
        EmptyState(
            modifier = Modifier.background(color(AppColors.baseContainer)),
            emptyStateImage = R.drawable.payroll_empty_state,
            emptyStateText = R.string.payroll_empty_state
        )
    }
}
