/*
 * Builds two composable lambdas once and keeps them in shared fields. The first draws a custom
 * drag handle, and the second fills a column with onboarding modal content built from fixed
 * strings. Both work the same way: they take the composer and a change mask, then either run their
 * body between optional trace events or skip to the group end when nothing changed. The getters
 * hand out the stored instances, so every caller gets the same lambda object unless a field is
 * reassigned.
 */
package com.intuit.payroll.earlyWageAccess.view.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.intuit.workforcecommons.compose.CustomDragHandle

object `ComposableSingletons$ClairOnboardingModalKt` {

    @JvmField
    var lambda_1: @Composable () -> Unit = composableLambdaInstance(
        -114444731,
        false,
        fun(composer: Composer, changed: Int) {
            // Skip only when the inputs are unchanged and the composer allows skipping
            if ((changed and 0xb) != 2 || !composer.skipping) {
                // Start and end tracing use the same guard, so a trace event that was started is
                // closed on the normal path before returning.
                if (isTraceInProgress()) {
                    traceEventStart(
                        -114444731,
                        changed,
                        -1,
                        "com.intuit.payroll.earlyWageAccess.view.compose.ComposableSingletons\$ClairOnboardingModalKt.lambda-1.<anonymous> (ClairOnboardingModal.kt:45)"
                    )
                }
                CustomDragHandle(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                // Returning here leaves the skip call below for the unchanged case only.
                return
            }
            // Reuses the previous output instead of drawing the handle again.
            composer.skipToGroupEnd()

        }) as @Composable () -> Unit

    @JvmField
    var lambda_2: @Composable ColumnScope.() -> Unit = composableLambdaInstance(
        789326085,
        false,
        fun(scope: ColumnScope, composer: Composer, changed: Int) {
            // Skip only when the inputs are unchanged and the composer allows skipping
            if ((changed and 0x51) != 16 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        789326085,
                        changed,
                        -1,
                        "com.intuit.payroll.earlyWageAccess.view.compose.ComposableSingletons\$ClairOnboardingModalKt.lambda-2.<anonymous> (ClairOnboardingModal.kt:49)"
                    )
                }
                // Passes five fixed strings and two empty lambdas, so the content is the same on
                // every composition and those callbacks do nothing here.
                PartnerOnBoardingModalContent(
                    "Make life simple, with early access to your earnings",
                    "Get started",
                    "Learn more",
                    "We're partnering with Clair to allow you to get early access to a portion of your pay straight to your existing debit card or bank account.",
                    "All Advances are originated by Pathward, N.A.\u00AE, Member FDIC. " +
                            "All Advances are subject to eligibility criteria and application review. " +
                            "Terms and conditions apply." +
                            "Clair is a Financial technology company, not a bank.",
                    {},
                    {},
                    composer,
                    1797558)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return
            }
            composer.skipToGroupEnd()

        }) as @Composable ColumnScope.() -> Unit

    /**
     * Returns the current field value, and because the field is a public var, assigning it changes
     * what this returns.
     */
    internal fun getLambda_1(): @Composable () -> Unit = lambda_1

    internal fun getLambda_2(): @Composable ColumnScope.() -> Unit = lambda_2

}
