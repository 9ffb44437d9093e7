/*
 * Turns the details-list retry into a no-argument callback that starts it on the given scope.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CustomersListWithDetailsRetryLauncher(
    private val scope: CoroutineScope,
    private val model: CustomersListWithDetailsViewModel,
    private val additionalProperties: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; repeated calls start separate coroutines, and cancelling the
        // scope stops any retry still running.
        scope.launch {
            customersListWithDetailsRetry(model, additionalProperties)
        }
    }
}
