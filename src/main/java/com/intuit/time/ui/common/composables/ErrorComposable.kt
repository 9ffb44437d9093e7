/*
 * Shows error feedback in two forms. ErrorView renders a full error state inside AppSurface,
 * choosing between a no-internet config and a general API-error config, and wires the caller's
 * retry and optional dismiss callbacks into ErrorState. InlineError renders a single warning row
 * whose icon and title share the negative status colour. The preview functions render each variant
 * with empty callbacks.
 */
package com.intuit.time.ui.common.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ErrorState
import com.intuit.workforcecommons.compose.ErrorStateConfig
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color

@Composable
fun ErrorView(
    isNoInternetError: Boolean,
    onRetry: () -> Unit,
    onDismiss: (() -> Unit)? = null
) {
    // Used for every failure that is not flagged as a connectivity problem; both configs share the
    // same refresh label, so only the title and subtitle differ.
    val apiErrorStateConfig = ErrorStateConfig(
        com.intuit.workforcecommons.R.string.error_state_title,
        com.intuit.workforcecommons.R.string.error_state_subtitle,
        com.intuit.workforcecommons.R.string.refresh
    )

    val noInternetErrorStateConfig = ErrorStateConfig(
        com.intuit.workforcecommons.R.string.no_internet_state_title,
        com.intuit.workforcecommons.R.string.no_internet_state_sub_title,
        com.intuit.workforcecommons.R.string.refresh
    )

    AppSurface {
        // onRetry is handed over as ErrorState's refresh action, and onDismiss is passed through
        // unchanged, so it stays null when the caller omits it.
        ErrorState(
            errorStateConfig = when {
                // A true flag selects the no-internet wording; false, the default case, falls back
                // to the API-error wording.
                isNoInternetError -> noInternetErrorStateConfig
                else -> apiErrorStateConfig
            },
            refresh = onRetry,
            onDismiss = onDismiss,
        )
    }
}

@Composable
fun InlineError(errorTitle: String, errorDescription: String) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // errorDescription is never drawn as text; it only reaches accessibility services as the
        // icon's content description, while errorTitle is the visible text.
        Icon(
            painter = painterResource(id = R.drawable.ic_warning),
            contentDescription = errorDescription,
            modifier = Modifier.size(24.dp),
            tint = AppColors.statusNegative.color()
        )
        // Keeps a 12dp gap between the 24dp icon and the title.
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = errorTitle,
            style = AppTypography.body03Regular.with(color = AppColors.statusNegative.color())
        )
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
fun TimesheetAPIErrorPreview() {
    // Only onRetry is given, so this preview exercises the default null onDismiss.
    ErrorView(
        isNoInternetError = false,
        onRetry = {}
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun TimesheetNoInternetErrorPreview() {
    ErrorView(
        isNoInternetError = true,
        onRetry = {}
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun InlineErrorPreview() {
    InlineError(
        errorTitle = "Error Title",
        errorDescription = "Error Description"
    )
}
