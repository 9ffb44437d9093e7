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

class NotificationFTUFragment : BrivaDorFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout.hideToolbar()

        return AppComposeView(requireContext()).apply {
            setContent {
                // Starts false, so the first frame always shows TIME_NOTIFICATION_FTU until the
                // payroll flag arrives; the choice below may then change.
                var payNotificationsEnabled by remember { mutableStateOf(false) }
                // A constant key makes this run once while the content stays composed, not on each
                // recomposition.
                LaunchedEffect(null) {
                    payNotificationsEnabled = PayrollIntegrationManager.payrollNotificationsEnabled()
                }
                AppSurface {
                    // The fragment closes after any permission result, granted or denied.
                    val permissionState = rememberNotificationPermissionState(
                        onPermissionResult = { layout.finishFragment() }
                    )
                    // Payroll variants need both a loaded payroll capability and enabled payroll
                    // notifications; otherwise the time-only prompt is shown.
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

                    // This runs on every recomposition, so one visit can record several views, and
                    // under different names once the flag loads.
                    WidgetAnalytics.trackNotificationFTUView(ftu.name)

                    NotificationFtuContent(
                        ftu = ftu,
                        onNoThanksClick = {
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
