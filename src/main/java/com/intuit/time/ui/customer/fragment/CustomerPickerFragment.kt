package com.intuit.time.ui.customer.fragment

import com.intuit.workforcekmm.time.customer.domain.models.CustomersListUIState
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.intuit.time.ui.customer.composables.CustomersPickerScreen
import com.intuit.time.ui.customer.utils.CustomerConstants
import com.intuit.time.ui.customer.viewmodel.CustomersListPickerWrapperViewModel
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel
import kotlinx.coroutines.launch

/**
 * Lets the user pick the customer for a timesheet (opened for a result by the time clock and the
 * timesheet screens). The picked customer goes back to the caller as CUSTOMER_ID_KEY and
 * CUSTOMER_NAME_KEY with RESULT_OK; tapping a parent customer lists its sub-customers, and back
 * leaves a sub-customer list before it closes the picker.
 */
class CustomerPickerFragment : Fragment() {

    private val wrapperViewModel: CustomersListPickerWrapperViewModel by viewModels(
        factoryProducer = { PickerViewModelFactory() }
    )

    /** The parent whose sub-customers are listed; null for the top level. */
    private val parentCustomer = mutableStateOf<CustomerUIModel?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = wrapperViewModel.customersListPickerViewModel
        return AppComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    CustomersPickerScreen(
                        customersListPickerViewModel = viewModel,
                        parentCustomer = parentCustomer.value,
                        onBackButtonClick = ::goBack,
                        loadCustomersForParent = ::showCustomersOf
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                wrapperViewModel.customersListPickerViewModel.customerListUIState.collect { state: CustomersListUIState ->
                    state.selectedCustomer?.let { returnCustomer(it) }
                }
            }
        }
    }

    private fun showCustomersOf(parent: CustomerUIModel?) {
        parentCustomer.value = parent
        lifecycleScope.launch {
            wrapperViewModel.customersListPickerViewModel.fetchCustomers(parent)
        }
    }

    private fun goBack() {
        if (parentCustomer.value != null) {
            showCustomersOf(null)
        } else {
            activity?.finish()
        }
    }

    private fun returnCustomer(customer: CustomerUIModel) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(CustomerConstants.CUSTOMER_ID_KEY, customer.id)
                .putExtra(CustomerConstants.CUSTOMER_NAME_KEY, customer.name.orEmpty())
        )
        activity.finish()
    }

    private class PickerViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CustomersListPickerWrapperViewModel(CustomersListPickerViewModel.getInstance()) as T
    }
}
