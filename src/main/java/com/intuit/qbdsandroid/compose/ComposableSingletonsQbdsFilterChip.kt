/*
 * Holds seven composable lambdas that are built once and then shared. Each one is wrapped by
 * composableLambdaInstance with a fixed integer key and tracking turned off, then cast to a plain
 * function type that callers invoke with a Composer and an Int.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$QbdsFilterChipKt` {
    /**
     * The first five take a LazyItemScope receiver, so they can only run as item content inside a
     * lazy list.
     */
    internal val lambda_1 = composableLambdaInstance(-1489810545, false, `ComposableSingletons$QbdsFilterChipKt$1`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_2 = composableLambdaInstance(257810104, false, `ComposableSingletons$QbdsFilterChipKt$2`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_3 = composableLambdaInstance(1158878039, false, `ComposableSingletons$QbdsFilterChipKt$3`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_4 = composableLambdaInstance(2059945974, false, `ComposableSingletons$QbdsFilterChipKt$4`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_5 = composableLambdaInstance(-1333953387, false, `ComposableSingletons$QbdsFilterChipKt$5`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * The last two take no receiver scope. Their bodies come from the matching INSTANCE objects.
     */
    internal val lambda_6 = composableLambdaInstance(962860401, false, `ComposableSingletons$QbdsFilterChipKt$6`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_7 = composableLambdaInstance(1757262637, false, `ComposableSingletons$QbdsFilterChipKt$7`.INSTANCE) as Function2<Composer, Int, Unit>
}
