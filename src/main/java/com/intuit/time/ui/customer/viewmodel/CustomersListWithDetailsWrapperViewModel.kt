/*
 * Holds a CustomersListWithDetailsViewModel inside an Android ViewModel and exposes it directly to
 * callers.
 */
package com.intuit.time.ui.customer.viewmodel

import androidx.lifecycle.ViewModel
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel

class CustomersListWithDetailsWrapperViewModel(val customersListWithDetailsViewModel: CustomersListWithDetailsViewModel) :
    ViewModel()
