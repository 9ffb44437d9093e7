package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Each lambda is built once, when this object is first used, and every reader shares that
 * instance. The fields are vars, so reassigning one changes what all later readers get.
 */
object `ComposableSingletons$ActivityFeedItemKt` {
    internal var lambda_1: @Composable () -> Unit = activityFeedItemLambda1()

    internal var lambda_2: @Composable () -> Unit = activityFeedItemLambda2()

    internal var lambda_3: @Composable () -> Unit = activityFeedItemLambda3()

    internal var lambda_4: @Composable () -> Unit = activityFeedItemLambda4()

    internal var lambda_5: @Composable () -> Unit = activityFeedItemLambda5()

    internal var lambda_6: @Composable () -> Unit = activityFeedItemLambda6()

    internal var lambda_7: @Composable () -> Unit = activityFeedItemLambda7()

    internal var lambda_8: @Composable () -> Unit = {
        Badge(
            label = "right section",
            type = QbdsBadgeType.Information,
            fillType = QbdsBadgeFillType.Filled
        )
    }

    internal var lambda_9: @Composable () -> Unit = activityFeedItemLambda9()

    internal var lambda_10: @Composable () -> Unit = activityFeedItemLambda10()
}
