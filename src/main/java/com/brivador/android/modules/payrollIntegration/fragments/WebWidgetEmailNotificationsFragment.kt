/*
 * Configures the web widget host for the settings widget without requiring payroll self-setup, and
 * defines a settings row that summarizes paycheck notification channels. PayrollSettingsPaycheck
 * gets an activity-scoped PayrollSettingsViewModel, starts it once, and passes its current data to
 * NewPaychecksRow. A tap on the row opens the full-screen settings fragment, and the refresh
 * buttons run initialize again. The row shows a spinner while the data is null, the enabled
 * channels once a success result exists, and a warning or error card for offline or failed
 * queries.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.intuit.payroll.data.PayrollSettingsResult
import com.intuit.payroll.ui.viewModels.PayrollSettingsData
import com.intuit.payroll.ui.viewModels.PayrollSettingsViewModel
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ButtonProperties
import com.intuit.workforcecommons.compose.InfoCard
import com.intuit.workforcecommons.compose.InformationalColor
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.ListItemSubtitle
import com.intuit.workforcecommons.compose.color
import com.brivador.android.modules.navigation.TSMNavigationController
import kotlinx.coroutines.launch

class WebWidgetEmailNotificationsFragment : WebWidgetHostFragment() {

    override val cardTitle: String? = null
    override val payrollSelfSetupRequired = false
    override val webWidget = WebWidget.SETTINGS
    override val requiresAuthCheck = true
    override val accessPoint = "EMAIL_SETTINGS"
    override val navTitle =
        BrivaDorMobile.getContext().getString(R.string.notifications)

    override fun preload() {}
}

/**
 * Returns without drawing anything when the current activity is not a TSMNavigationController, so
 * the navigation cast in the click handler below is only reached from such an activity.
 */
@Composable
fun PayrollSettingsPaycheck() {
    // Nothing to show unless the current activity can host navigation
    val activity = BrivaDorMobile.activity as? TSMNavigationController ?: return
    val coroutineScope = rememberCoroutineScope()
    // Scoped to the activity, so every composable in that activity gets the same view model
    // instance across recompositions.
    val payrollSettingsViewModel = ViewModelProvider(activity)[PayrollSettingsViewModel::class.java]
    // The row is drawn from whatever value this read returns during the current composition.
    val settingsViewModelModel = payrollSettingsViewModel.payrollSettingsData.value
    // A constant key makes this effect run once when the composable enters composition;
    // recompositions do not start it again.
    LaunchedEffect(null) { payrollSettingsViewModel.initialize() }

    NewPaychecksRow(
        settingsViewModelModel,
        { (BrivaDorMobile.activity as TSMNavigationController).startFragment(PayrollFullScreenNotificationSettingsFragment::class.java) },
        {
            // Runs in a scope tied to this composable, so a refresh still running is cancelled
            // when the row leaves composition.
            coroutineScope.launch {
                payrollSettingsViewModel.initialize()
            }
        },
    )
}

@Composable
fun NewPaychecksRow(
    settingsData: PayrollSettingsData?,
    onClick: () -> Unit = {},
    refresh: () -> Unit = {},
) {
    // Remembered so the same source survives recomposition; with indication set to null below, a
    // tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    GenericListItem(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        ),
        title = {},
        subtitle = {
            Column {
                ListItemSubtitle(
                    subtitle = stringResource(id = R.string.notification_settings_paystub_summary),
                    color = AppColors.textPrimary.color(),
                )
                // Null data means nothing has been loaded yet, so a centered spinner is shown
                // below the summary text.
                if (settingsData == null) {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        QbdsIndeterminateProgress(
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .size(28.dp)
                                .align(Alignment.Center),
                            3.dp,
                        )
                    }
                } else {
                    // A stored success result takes priority: while it is non-null, the
                    // queryResult branches below are never shown.
                    val successResult = settingsData.latestSuccessResult
                    if (successResult != null) {
                        val pushEnabled = if (successResult.pushEnabled) {
                            stringResource(R.string.push)
                        } else null
                        val emailEnabled = if (successResult.emailEnabled) {
                            stringResource(R.string.email)
                        } else null
                        val noneEnabled = stringResource(id = R.string.none)
                        Text(
                            modifier = Modifier.padding(top = 12.dp),
                            text = listOfNotNull(pushEnabled, emailEnabled).ifEmpty {
                                listOf(noneEnabled)
                            }.joinToString(),
                            style = AppTypography.body03Medium.copy(color = AppColors.textPrimary.color())
                        )
                    } else {
                        // This branch is reached only when there is no success result. Offline
                        // gets a warning card, Failure gets a negative card with a title, and both
                        // cards call refresh; any other result adds nothing under the summary.
                        when (val queryErrorResult = settingsData.queryResult) {
                            is PayrollSettingsResult.Offline -> {
                                InfoCard(
                                    modifier = Modifier.padding(top = 8.dp),
                                    subTitle = stringResource(R.string.no_internet_error_message_long),
                                    infoColor = InformationalColor.Warning,
                                    button = ButtonProperties(
                                        text = stringResource(id = com.intuit.time.R.string.refresh),
                                        onClick = refresh,
                                    ),
                                    backgroundColor = InformationalColor.Warning.color.asColor(),
                                )
                            }

                            is PayrollSettingsResult.Failure -> {
                                InfoCard(
                                    modifier = Modifier.padding(top = 8.dp),
                                    title = stringResource(R.string.general_error_title),
                                    subTitle = stringResource(R.string.general_error_message_4),
                                    infoColor = InformationalColor.Negative,
                                    button = ButtonProperties(
                                        text = stringResource(id = com.intuit.time.R.string.refresh),
                                        onClick = refresh,
                                    ),
                                    backgroundColor = InformationalColor.Negative.color.asColor(),
                                )
                            }

                            else -> {}
                        }
                    }
                }
            }
        },
    )
}

/**
 * Renders only an empty AppSurface.
 */
@Preview
@Composable
fun PaychecksPreview() {
    AppSurface {

    }
}
