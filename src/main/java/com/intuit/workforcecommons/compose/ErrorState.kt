/*
 * Shows full-screen error, no-connection and empty states, plus error dialogs, in Jetpack Compose.
 * ErrorState turns the resource ids in ErrorStateConfig into text and passes the result to
 * ErrorStateWithStrings, which draws the icon, the title and subtitle, and the optional buttons.
 * NoInternetState is a preset of that path. GenericErrorAlert and NoInternetErrorAlert show a
 * dialog whose text comes from string resources unless the caller overrides it, and EmptyState
 * shows an image above a line of text.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsAlertDialog
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforceresources.R

@Composable
fun ErrorState(errorStateConfig: ErrorStateConfig = ErrorStateConfig(), refresh: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null) {
    // The strings are resolved here, during composition, because stringResource is composable.
    // ErrorStateWithStrings takes finished text, so callers that already hold runtime strings can
    // call it directly and skip resources.
    val the_title = stringResource(errorStateConfig.titleRes)
    val the_subTitle = stringResource(errorStateConfig.subTitleRes)
    val the_buttonText = stringResource(errorStateConfig.buttonRes)
    val stringConfig = ErrorStateConfigWithStrings(
        title = the_title,
        subTitle = the_subTitle,
        buttonText = the_buttonText,
        iconRes = errorStateConfig.iconRes,
        useIndeterminateButton = errorStateConfig.useIndeterminateButton,
        isLoading = errorStateConfig.isLoading
    )
    ErrorStateWithStrings(errorStateConfig = stringConfig, refresh, onDismiss)
}

@Composable
fun ErrorStateWithStrings(errorStateConfig: ErrorStateConfigWithStrings, refresh: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null) {
    // The icon sits at the top and the text column takes the remaining height through weight(1f),
    // which pushes any buttons to the bottom of the screen.
    Column(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(errorStateConfig.iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 88.dp)
                .size(80.dp) // image size
                .align(Alignment.CenterHorizontally)
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .semantics(true) {},
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = errorStateConfig.title,
                textAlign = TextAlign.Center,
                style = AppTypography.headline02Bold.copy(color = color(AppColors.textPrimary))
            )

            Text(
                text = errorStateConfig.subTitle,
                textAlign = TextAlign.Center,
                style = AppTypography.body01Medium.copy(color = color(AppColors.textPrimary))
            )
        }

        // Without refresh no action button is drawn, even though ErrorState still resolves
        // buttonRes. When refresh is set, useIndeterminateButton chooses between an
        // IndeterminateProgressButton that reflects isLoading and a plain full-width
        // PrimaryButton.
        if (refresh != null) {
            if (errorStateConfig.useIndeterminateButton) {
                IndeterminateProgressButton(
                    buttonString = errorStateConfig.buttonText,
                    loading = errorStateConfig.isLoading,
                    retryAction = refresh
                )
            } else {
                PrimaryButton(text = errorStateConfig.buttonText, modifier = Modifier.fillMaxWidth().padding(16.dp), onClick = refresh)
            }
        }
        // The close button appears only when onDismiss is given. Its label is always
        // R.string.close, and each click is logged before onDismiss runs.
        if (onDismiss != null) {
            SecondaryButton(
                text = stringResource(R.string.close),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp),
                onClick = {
                    WLog.debug("User clicked the close button")
                    onDismiss()
                }
            )
        }
    }
}

@Composable
fun NoInternetState(refresh: () -> Unit) {
    // Only the title and subtitle are set here; the icon, button text and button type come from
    // the ErrorStateConfig defaults.
    ErrorState(
        ErrorStateConfig(
            titleRes = R.string.no_internet_state_title,
            subTitleRes = R.string.no_internet_state_sub_title
        ),
        refresh
    )
}

@Composable
fun GenericErrorAlert(
    overrideTitle: String? = null,
    overrideMessage: String? = null,
    overrideButtonText: String? = null,
    onOk: () -> Unit
) {
    // Each null override falls back to its own resource string. For example,
    // GenericErrorAlert(overrideTitle = "Oops") {} shows "Oops" with the default message and OK
    // button. onOk is the only callback passed to the dialog.
    QbdsAlertDialog(
        title = overrideTitle ?: stringResource(R.string.something_went_wrong),
        message = overrideMessage ?: stringResource(R.string.come_back_try_again_later),
        onPrimaryClick = onOk,
        primaryButton = overrideButtonText ?: stringResource(R.string.ok)
    )
}

@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    @DrawableRes emptyStateImage: Int,
    @StringRes emptyStateText: Int
) {
    // The caller's modifier is not applied to this Column, which always fills the screen with
    // 126dp top padding. That same modifier is applied separately to the Image and to the Text, so
    // a size or padding passed in affects both.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 126.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(emptyStateImage),
            modifier = modifier.padding(bottom = 42.dp),
            contentDescription = null
        )
        Text(
            text = stringResource(emptyStateText),
            style = AppTypography.body02Demi.with(color(AppColors.textPrimary)),
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun NoInternetErrorAlert(
    overrideTitle: String? = null,
    overrideMessage: String? = null,
    overrideButtonText: String? = null,
    onOk: () -> Unit
) {
    // This uses the same fallback rule as GenericErrorAlert, with the no-internet title and the
    // error_try_again message as defaults.
    QbdsAlertDialog(
        title = overrideTitle ?: stringResource(R.string.no_internet_state_title),
        message = overrideMessage ?: stringResource(R.string.error_try_again),
        onPrimaryClick = onOk,
        primaryButton = overrideButtonText ?: stringResource(R.string.ok)
    )
}

/**
 * ###########################
 * # PREVIEWS
 * ###########################
 *
 */
@Composable
private fun ErrorStatePreview() {
    // Default config with only refresh set, so the retry button shows and the close button does
    // not.
    ErrorState(refresh = {})
}

@Composable
private fun ErrorStatePreview2() {
    // Both callbacks are set, so the retry and close buttons both appear.
    ErrorState(refresh = {}, onDismiss = {})
}

@Composable
private fun ErrorStateNoInternetAlert() {
    // The dialog previews are wrapped in AppSurface, and each passes an empty onOk.
    AppSurface {
        NoInternetErrorAlert { }
    }
}

@Composable
private fun ErrorStateGeneralAlert() {
    AppSurface {
        GenericErrorAlert {}
    }
}
