/*
 * Holds one shared composable lambda that shows the onboarding bottom sheet, with a getter so the
 * fragment reuses the same instance.
 */
package com.intuit.payroll.earlyWageAccess.view.fragment

import androidx.compose.runtime.Composable
import com.intuit.payroll.earlyWageAccess.view.compose.ClairOnboardingBottomSheet

object `ComposableSingletons$EWAHandShakeFragmentKt` {

    @JvmField
    var lambda_1: @Composable () -> Unit = {
        ClairOnboardingBottomSheet()
    }

    internal fun getLambda_1(): @Composable () -> Unit = lambda_1

}
