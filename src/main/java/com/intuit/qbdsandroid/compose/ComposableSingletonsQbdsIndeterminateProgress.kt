/*
 * Keeps one shared composable that shows QbdsIndeterminateProgress at a fixed size.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$QbdsIndeterminateProgressKt` {
    internal val lambda_1 = composableLambdaInstance(-430660297, false) @Composable {
        // A fixed 120 dp square, with 12.dp passed as the second argument.
        QbdsIndeterminateProgress(Modifier.size(120.dp), 12.dp)
    } as Function2<Composer, Int, Unit>
}
