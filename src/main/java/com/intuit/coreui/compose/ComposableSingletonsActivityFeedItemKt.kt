/*
 * Keeps ten composable lambdas in one object as mutable internal properties. Nine take the value
 * returned by a sample function when the object is first initialised. One is written inline and
 * draws a filled information badge.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

object `ComposableSingletons$ActivityFeedItemKt` {
    internal var lambda_1: @Composable () -> Unit = activityFeedItemFullSample()

    internal var lambda_2: @Composable () -> Unit = activityFeedItemInfoAreaSample()

    internal var lambda_3: @Composable () -> Unit = activityFeedItemMinimalSample()

    internal var lambda_4: @Composable () -> Unit = activityFeedItemInfoTextSample()

    internal var lambda_5: @Composable () -> Unit = activityFeedItemHelperTextSample()

    internal var lambda_6: @Composable () -> Unit = activityFeedItemTintedIconSample()

    internal var lambda_7: @Composable () -> Unit = activityFeedItemLongTextSample()

    /**
     * This lambda is defined inline rather than taken from a sample function, so its badge label,
     * type and fill are edited here.
     */
    internal var lambda_8: @Composable () -> Unit = {
        Badge(
            label = "right section",
            type = QbdsBadgeType.Information,
            fillType = QbdsBadgeFillType.Filled
        )
    }

    internal var lambda_9: @Composable () -> Unit = activityFeedItemRightSectionSample()

    internal var lambda_10: @Composable () -> Unit = activityFeedItemInnerRowSample()
}
