/*
 * Builds a horizontally scrolling row of five filter chips. Five item lambdas each render one chip
 * with fixed text and an empty click handler. The last lambda adds them to a LazyRow as separate
 * items. The row reads the item properties each time it composes, so reassigning one changes the
 * chip shown.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable

object ComposableSingletonsFilterChipKt {
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
        QbdsFilterChip(text = "Date", onClick = {})
    }

    internal var lambda_2: @Composable LazyItemScope.() -> Unit = {
        QbdsFilterChip(text = "Cash", onClick = {})
    }

    internal var lambda_3: @Composable LazyItemScope.() -> Unit = {
        QbdsFilterChip(text = "Credit card", onClick = {})
    }

    internal var lambda_4: @Composable LazyItemScope.() -> Unit = {
        QbdsFilterChip(text = "This month", onClick = {})
    }

    internal var lambda_5: @Composable LazyItemScope.() -> Unit = {
        QbdsFilterChip(text = "Debit card transactions", onClick = {})
    }

    internal var lambda_6: @Composable () -> Unit = {
        LazyRow {
            // The chips appear along the row in this call order.
            item(content = lambda_1)
            item(content = lambda_2)
            item(content = lambda_3)
            item(content = lambda_4)
            item(content = lambda_5)
        }
    }
}
