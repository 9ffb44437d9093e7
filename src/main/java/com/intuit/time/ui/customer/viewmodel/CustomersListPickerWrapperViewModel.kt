/*
 * Holds a CustomersListPickerViewModel inside an Android ViewModel and exposes it directly to
 * callers.
 */
package com.intuit.time.ui.customer.viewmodel

import androidx.lifecycle.ViewModel
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel

class CustomersListPickerWrapperViewModel(val customersListPickerViewModel: CustomersListPickerViewModel) :
    ViewModel()
