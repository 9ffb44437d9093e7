/*
 * Stores two composable lambdas that each render a PostNotificationFtuCard, one for the TIME
 * capability and one for PAYROLL, each passing an empty trailing lambda.
 */
package com.brivador.android.modules.overview.compose.postFtuNotification

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.capabilities.CapabilityType

/**
 * Both fields are vals, so each lambda is created once and then shared.
 */
internal object ComposableSingletonsPostNotificationFtuCardKt {
    /**
     * Integrated time tracking
     * Card
     *
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        PostNotificationFtuCard(type = CapabilityType.TIME) {}
    }

    /**
     * Integrated payroll
     * Card
     *
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        PostNotificationFtuCard(type = CapabilityType.PAYROLL) {}
    }
}
