/*
 * Wraps customersPickerRetry as a no-argument callback; each call launches it in a new coroutine
 * on the given scope and returns immediately.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CustomersPickerRetryLauncher(
    private val scope: CoroutineScope,
    private val model: CustomersListPickerViewModel,
    private val additionalProperties: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            customersPickerRetry(model, additionalProperties)
        }
    }
}
