package com.intuit.payroll.earlyWageAccess.view.fragment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.intuit.payroll.earlyWageAccess.view.compose.ClairOnboardingBottomSheet

/**
 * Holds the one root lambda that the fragment sets as its content, so the lambda is never rebuilt.
 */
object `ComposableSingletons$EWAHandShakeFragmentKt` {

    @JvmField
    var lambda_1: @Composable () -> Unit = composableLambdaInstance(
        1130276680,
        false,
        fun(composer: Composer, changed: Int) {
            // Skip only when the inputs are unchanged and the composer allows skipping
            if ((changed and 0xb) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1130276680,
                        changed,
                        -1,
                        "com.intuit.payroll.earlyWageAccess.view.fragment.ComposableSingletons\$EWAHandShakeFragmentKt.lambda-1.<anonymous> (EWAHandShakeFragment.kt:20)"
                    )
                }
                // The bottom sheet is the whole screen and takes no parameters from this lambda.
                ClairOnboardingBottomSheet(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return
            }
            // Keeps the previously emitted sheet when nothing has changed.
            composer.skipToGroupEnd()

        }) as @Composable () -> Unit

    internal fun getLambda_1(): @Composable () -> Unit = lambda_1

}
