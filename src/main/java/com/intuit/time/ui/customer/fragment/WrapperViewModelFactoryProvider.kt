/*
 * A stateless singleton that, on every call, hands out a new
 * CustomersListWithDetailsWrapperViewModelFactory as the view-model factory.
 */
package com.intuit.time.ui.customer.fragment

import androidx.lifecycle.ViewModelProvider
import com.intuit.time.ui.customer.viewmodel.CustomersListWithDetailsWrapperViewModelFactory

private object WrapperViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = CustomersListWithDetailsWrapperViewModelFactory()
}
