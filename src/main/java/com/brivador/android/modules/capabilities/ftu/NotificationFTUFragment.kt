/*
 * Shows a first-time-use screen that asks the user to turn on notifications. It picks one of three
 * NotificationFTU variants based on which capabilities loaded and whether payroll notifications
 * are enabled. The fragment hides the toolbar, hosts a Compose view and reads the payroll flag
 * asynchronously. It then hands the chosen variant and two callbacks to NotificationFtuContent,
 * which draws an image, a header, a message and two buttons. Both the dismiss path and the
 * permission-result path finish the fragment, and each user action is logged with the variant's
 * name.
 */
package com.brivador.android.modules.capabilities.ftu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.intuit.payroll.PayrollCapability
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.permissions.rememberNotificationPermissionState
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.TimeCapability
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.TertiaryButton
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color
import com.brivador.android.hammerhead.R

class NotificationFTUFragment : BrivaDorFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout.hideToolbar()

        return AppComposeView(requireContext()).apply {
            setContent {
                // Both flags start false, so the first composition always picks
                // TIME_NOTIFICATION_FTU until the payroll flag arrives. remember keeps the values
                // across recompositions.
                var payNotificationsEnabled by remember { mutableStateOf(false) }
                var payFlagLoaded by remember { mutableStateOf(false) }
                // The constant key makes this run once while the content stays composed. The
                // enabled value is written before payFlagLoaded, so by the time the loaded flag
                // reads true, the variant already reflects the real flag.
                LaunchedEffect(null) {
                    payNotificationsEnabled = PayrollIntegrationManager.payrollNotificationsEnabled()
                    payFlagLoaded = true
                }
                AppSurface {
                    // Any permission outcome closes the screen, because the callback ignores what
                    // it receives.
                    val permissionState = rememberNotificationPermissionState(
                        onResult = { layout.finishFragment() }
                    )
                    // Example: payroll loaded, flag true and time not loaded gives
                    // PAYROLL_NOTIFICATIONS_FTU. Payroll loaded with the flag false gives
                    // TIME_NOTIFICATION_FTU, whatever the time capability's state.
                    val ftu: NotificationFTU =
                        if (CapabilityService.isLoadedSuccessfully(PayrollCapability.capabilityType) && payNotificationsEnabled) {
                            if (CapabilityService.isLoadedSuccessfully(TimeCapability.capabilityType)) {
                                NotificationFTU.PAYROLL_TIME_NOTIFICATIONS_FTU
                            } else {
                                NotificationFTU.PAYROLL_NOTIFICATIONS_FTU
                            }
                        } else {
                            NotificationFTU.TIME_NOTIFICATION_FTU
                        }

                    // The view is recorded once the payroll flag has loaded, not on each recomposition.
                    LaunchedEffect(ftu, payFlagLoaded) {
                        // ftu is also a key, so if the variant changes after the flag has loaded,
                        // a second view event is sent for the new variant.
                        if (payFlagLoaded) WidgetAnalytics.trackNotificationFTUView(ftu.name)
                    }

                    // No thanks logs and closes at once. Turn on logs and then starts the system
                    // request, and the fragment closes only through the onResult callback above.
                    NotificationFtuContent(
                        ftu = ftu,
                        dismiss = {
                            WidgetAnalytics.trackNotificationFTUNoThanksClick(ftu.name)
                            layout.finishFragment()
                        },
                        onTurnOnClick = {
                            WidgetAnalytics.trackNotificationFTUTurnOnClick(ftu.name)
                            permissionState.launchPermissionRequest()
                        }
                    )
                }
            }
        }
    }
}

/**
 * A stateless renderer: every visible value comes from ftu, and the empty default callbacks let
 * previews pass only a variant.
 */
@Composable
internal fun NotificationFtuContent(
    ftu: NotificationFTU,
    dismiss: () -> Unit = {},
    onTurnOnClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Inset images get vertical breathing room and are fitted rather than cropped
        val requiredHeightModifier = Modifier.fillMaxWidth(1f).fillMaxHeight(.5f).padding(
            vertical = if (ftu.inset) 32.dp else 0.dp
        ).align(
            Alignment.CenterHorizontally
        )

        // The image spans the full width and half the available height. Inset variants add 32dp of
        // vertical padding around it.
        Image(
            painter = painterResource(id = ftu.imageResource()),
            contentDescription = "enable notification image",
            modifier = requiredHeightModifier,
            contentScale = if (ftu.inset) ContentScale.Fit else ContentScale.Crop
        )
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Centered header whose text resource comes from the variant.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                text = stringResource(id = ftu.headerTextResource),
                style = AppTypography.headline04Bold.copy(
                    color = AppColors.textPrimary.color()
                ),
                textAlign = TextAlign.Center
            )

            // weight(1f) lets the message take the leftover height of the inner column, which
            // pushes the two buttons to its bottom.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(top = 8.dp),
                text = stringResource(id = ftu.messageTextResource),
                style = AppTypography.body02Medium.copy(color = AppColors.textPrimary.color()),
                textAlign = TextAlign.Center
            )
            // Invokes onTurnOnClick; in the fragment, that starts the permission request.
            PrimaryButton(
                text = stringResource(id = R.string.turn_on_notifications),
                modifier= Modifier.fillMaxWidth(),
                onClick = { onTurnOnClick() }
            )
            // Invokes dismiss; in the fragment, that ends the flow without asking for permission.
            TertiaryButton(
                text = stringResource(id = R.string.no_thanks),
                modifier= Modifier.fillMaxWidth().padding(top = 8.dp),
                onClick = { dismiss() }
            )
        }
    }
}
/**
 * Variant aliases read only by the preview functions below, one per enum value used by the
 * fragment.
 */
private val paymentBadgingOnInsetFtu = NotificationFTU.PAYROLL_NOTIFICATIONS_FTU
private val timePayBadgingOnInsetFtu = NotificationFTU.PAYROLL_TIME_NOTIFICATIONS_FTU
private val timeBadgingOnInsetFtu = NotificationFTU.TIME_NOTIFICATION_FTU
/**
 * Each preview renders one variant with no-op callbacks inside AppSurface, in both light and dark
 * themes.
 */
@PreviewLightDark
@Composable
fun PayNotificationFtuPreview(){
    AppSurface {
        NotificationFtuContent(ftu = paymentBadgingOnInsetFtu)
    }
}
@PreviewLightDark
@Composable
fun TimePayNotificationFtuPreview(){
    AppSurface {
        NotificationFtuContent(ftu = timePayBadgingOnInsetFtu)
    }
}
@PreviewLightDark
@Composable
fun TimeNotificationFtuPreview(){
    AppSurface {
        NotificationFtuContent(ftu = timeBadgingOnInsetFtu)
    }
}
