/*
 * Customer click handler for previews; invoking it with any customer does nothing.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

internal object PreviewParentCustomerViewClick : (CustomerUIModel) -> Unit {
    override fun invoke(it: CustomerUIModel) {
        // No-op for preview
    }
}
