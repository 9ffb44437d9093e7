/*
 * Shows the push and email notification toggles for payroll, backed by a PayrollSettingsViewModel
 * taken from the current context. The view model's settings data decides what is drawn. A cached
 * success result draws the toggles, an offline query draws a no-internet state and a failed query
 * draws an error state. Toggle changes and retries run in a coroutine scope tied to the
 * composition and call update, clearErrors and initialize on the view model. A non-null mutation
 * result adds an alert, and the updating flag adds a progress indicator.
 */
package com.intuit.payroll.ui.views.composables.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.intuit.payroll.R
import com.intuit.payroll.data.PayrollNotificationType
import com.intuit.payroll.data.PayrollSettingsResult
import com.intuit.payroll.ui.viewModels.PayrollSettingsData
import com.intuit.payroll.ui.viewModels.PayrollSettingsViewModel
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.ErrorState
import com.intuit.workforcecommons.compose.GenericErrorAlert
import com.intuit.workforcecommons.compose.NoInternetErrorAlert
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.permissions.NotificationsPermissionsCard
import kotlinx.coroutines.launch

@Composable
fun PayrollNotificationSettingsScreen(goToAccountSettings: () -> Unit) {
    val scope = rememberCoroutineScope()
    // If the context is not a ViewModelStoreOwner, the screen returns early and draws nothing, not
    // even the permissions card. Otherwise ViewModelProvider hands back the same view model
    // instance for this owner on every recomposition.
    val context = LocalContext.current as? ViewModelStoreOwner ?: return
    val viewModel = ViewModelProvider(context)[PayrollSettingsViewModel::class.java]
    // A null value means the settings have not arrived yet, so only the permissions card is drawn
    // below.
    val data = viewModel.payrollSettingsData.value

    // This call sits directly in the composable body, so it runs on every recomposition and not
    // only the first time the screen appears.
    AnalyticsTracker.trackEvent(
        scopeArea = "workforce",
        objectName = "widget",
        objectDetail = "wf_notifications_payroll_settings",
        action = "viewed"
    )
    // The key is a constant null, so initialize runs once when the screen enters composition and
    // is not restarted by recomposition.
    LaunchedEffect(null) {
        viewModel.initialize()
    }

    Column(
        modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        NotificationsPermissionsCard(Modifier.padding(bottom = 16.dp))

        if (data != null) {
            // Each toggle starts its own coroutine. These coroutines are cancelled if the screen
            // leaves composition before update finishes.
            SettingsContent(data = data, onChange = { type, isOn ->
                scope.launch {
                    viewModel.update(type, isOn)
                }
            }, viewAccount = goToAccountSettings, refresh = {
                scope.launch {
                    // Both calls run in sequence in one coroutine, so reloading starts only after
                    // clearErrors has returned.
                    viewModel.clearErrors()
                    viewModel.initialize()
                }
            })
        }
    }
    // While updating is true, a 48dp spinner is drawn after the content column. The Box has no
    // size modifier, so it wraps the indicator.
    if (viewModel.updating.value) {
        Box(modifier = Modifier) {
            QbdsIndeterminateProgress(
                Modifier
                    .size(48.dp)
                    .align(Alignment.Center),
                indicatorThickness = 4.dp
            )
        }
    }
}

@Composable
internal fun SettingsContent(
    data: PayrollSettingsData,
    onChange: (type: PayrollNotificationType, isOn: Boolean) -> Unit = { _, _ -> },
    viewAccount: () -> Unit = {},
    refresh: () -> Unit = {},
) {
    Column(modifier = Modifier) {
        // The last success takes priority over queryResult. A later failed or offline query
        // therefore still shows the last known toggles, not an error state.
        val success = data.latestSuccessResult
        if (success != null) {
            SettingsSuccess(success, data.currentUserEmail, onChange, viewAccount)
        } else when (data.queryResult) {
            is PayrollSettingsResult.Offline -> {
                NoInternetState(refresh)
            }

            is PayrollSettingsResult.Failure -> {
                ErrorState(refresh = refresh)
            }

            else -> {}
        }
    }
    // This alert is drawn outside the column, so it can appear over the toggles. Its OK button
    // runs refresh, which clears errors and reloads.
    val mutateResult = data.mutateResult
    if (mutateResult != null) {
        SettingsError(mutateResult, refresh)
    }
}

@Composable
private fun SettingsError(result: PayrollSettingsResult, clearErrors: () -> Unit) {
    // A Success mutation draws nothing. Only Failure and Offline produce an alert, and both pass
    // the same callback to OK.
    when (result) {
        is PayrollSettingsResult.Success -> {
        }

        is PayrollSettingsResult.Failure -> {
            GenericErrorAlert(onOk = clearErrors)
        }

        is PayrollSettingsResult.Offline -> {
            NoInternetErrorAlert(onOk = clearErrors)
        }

        else -> {}
    }
}

@Composable
private fun SettingsSuccess(
    success: PayrollSettingsResult.Success,
    currentUserEmail: String,
    onChange: (type: PayrollNotificationType, isOn: Boolean) -> Unit,
    viewAccount: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.settings_header),
            color = color(AppColors.textPrimary),
            style = AppTypography.body02Bold
        )

        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.push),
                color = color(AppColors.textPrimary),
                style = AppTypography.body02Medium,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
            )
            // The switch holds no local state. Flipping it only calls onChange, so it moves once
            // the view model publishes a new success result with the changed flag.
            Switch(
                checked = success.pushEnabled,
                onCheckedChange = { onChange(PayrollNotificationType.Push, it) },
                colors = SwitchDefaults.colors(
                    checkedTrackColor = color(AppColors.uiPrimary),
                    uncheckedTrackColor = color(AppColors.backgroundPrimary)
                )
            )
        }

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(
                text = stringResource(R.string.email),
                color = color(AppColors.textPrimary),
                style = AppTypography.body02Medium,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
            )
            Switch(
                checked = success.emailEnabled,
                onCheckedChange = { onChange(PayrollNotificationType.Email, it) },
                colors = SwitchDefaults.colors(
                    checkedTrackColor = color(AppColors.uiPrimary),
                    uncheckedTrackColor = color(AppColors.backgroundPrimary)
                )
            )
        }

        Text(
            text = stringResource(R.string.notification_disclaimer),
            color = color(AppColors.textSecondary),
            style = AppTypography.body02Regular,
            modifier = Modifier.padding(top = 16.dp)
        )

        // The link text is placed into the formatted details string after the user's email. The
        // range below assumes the link text ends the string.
        val accountSettings = stringResource(R.string.intuit_account_settings)
        val details = stringResource(
            R.string.notification_details,
            currentUserEmail,
            accountSettings
        )

        // Link style for the span. For example, a 60-character details string with a 22-character
        // link gives a range from 37 to 60. That covers the link text plus the one character
        // before it.
        val style = SpanStyle(
            color = color(AppColors.uiActionLink),
            textDecoration = TextDecoration.Underline
        )
        // The account settings link sits at the end of the details text
        val range = AnnotatedString.Range(
            style,
            details.length - accountSettings.length - 1,
            details.length
        )
        val annotatedDetails = AnnotatedString(
            text = details, spanStyles = listOf(range)
        )
        ClickableText(
            text = annotatedDetails,
            style = AppTypography.body02Regular.copy(color = color(AppColors.textSecondary)),
            modifier = Modifier.padding(top = 24.dp),
            onClick = {
                if (it in range.start..range.end) {
                    // The tap offset is checked against the inclusive range start..end, so a tap
                    // in the underlined tail opens account settings. Taps anywhere else in the
                    // text do nothing.
                    viewAccount()
                }
            }
        )
    }
}

@Preview
@Composable
fun PaycheckScreenPreview() {
    // The preview renders only an empty AppSurface, with none of the settings content.
    AppSurface {
    }
}
