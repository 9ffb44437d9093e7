/*
 * Draws the sticky header for one alphabetical group by showing the group's letter. The header
 * scope it receives is not used.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.intuit.workforcekmm.time.customer.domain.models.AlphabeticallyGroupedCustomers

internal class StickyHeaderContent(private val group: AlphabeticallyGroupedCustomers) {
    @Composable
    operator fun invoke(stickyHeaderScope: LazyItemScope) {
        AlphabetHeaderView(group.letter)
    }
}
