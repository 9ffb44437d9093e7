/*
 * Shows the customer details bottom sheet while the UI state holds a selected customer and hides
 * it otherwise.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.material3.SheetState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.customer.domain.models.CustomersListUIState

internal suspend fun customersListWithDetailsSheetSync(
    customerDetailsState: SheetState,
    uiState: State<CustomersListUIState>
) {
    if (uiState.value.selectedCustomer != null) {
        // show and hide animate and suspend until the animation finishes or is cancelled.
        customerDetailsState.show()
    } else {
        customerDetailsState.hide()
    }
}
