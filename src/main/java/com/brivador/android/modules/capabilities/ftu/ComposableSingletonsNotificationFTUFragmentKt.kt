/*
 * Holds one prebuilt composable lambda for each of the three NotificationFTU constants, and each
 * lambda passes its constant to NotificationFtuContent.
 */
package com.brivador.android.modules.capabilities.ftu

import androidx.compose.runtime.Composable

// Content lambdas that render the notification FTU for each variant.
object ComposableSingletonsNotificationFTUFragmentKt {
  /**
   * These are fixed vals, so a caller gets the same lambda instance for a given variant every
   * time.
   */
  internal val payrollNotificationsFtu: @Composable () -> Unit = {
    NotificationFtuContent(NotificationFTU.PAYROLL_NOTIFICATIONS_FTU)
  }
  internal val payrollTimeNotificationsFtu: @Composable () -> Unit = {
    NotificationFtuContent(NotificationFTU.PAYROLL_TIME_NOTIFICATIONS_FTU)
  }
  internal val timeNotificationFtu: @Composable () -> Unit = {
    NotificationFtuContent(NotificationFTU.TIME_NOTIFICATION_FTU)
  }
}
