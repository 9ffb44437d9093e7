package com.intuit.time.ui.customer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.intuit.time.ui.customer.composables.CustomersListWithDetailsScreen
import com.intuit.time.ui.customer.viewmodel.CustomersListWithDetailsWrapperViewModel
import com.intuit.time.ui.customer.viewmodel.CustomersListWithDetailsWrapperViewModelFactory
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import kotlinx.coroutines.launch

/**
 * The customers list of the newer time card (Time 2.0): tapping a customer shows its details in a
 * bottom sheet, tapping a parent customer lists its sub-customers. Hosted by
 * CustomerDetailsContainerFragment, which forwards back presses to [onBackPressed].
 */
class CustomerDetailsFragment : Fragment() {

    private val wrapperViewModel: CustomersListWithDetailsWrapperViewModel by viewModels(
        factoryProducer = { CustomersListWithDetailsWrapperViewModelFactory() }
    )

    /** The parent whose sub-customers are listed; null for the top level. */
    private val parentCustomer = mutableStateOf<CustomerUIModel?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AppComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    CustomersListWithDetailsScreen(
                        customersListWithDetailsViewModel = wrapperViewModel.customersListWithDetailsViewModel,
                        loadCustomersForParent = ::showCustomersOf,
                        parentCustomer = parentCustomer.value
                    )
                }
            }
        }
    }

    private fun showCustomersOf(parent: CustomerUIModel?) {
        parentCustomer.value = parent
        lifecycleScope.launch {
            wrapperViewModel.customersListWithDetailsViewModel.fetchCustomers(parent)
        }
    }

    /**
     * Closes an open details sheet first, then leaves a sub-customer list for the top level.
     * @return true when the press was handled here
     */
    fun onBackPressed(): Boolean {
        val viewModel = wrapperViewModel.customersListWithDetailsViewModel
        return when {
            viewModel.customerListUIState.value.selectedCustomer != null -> {
                viewModel.onCustomerDetailsBottomSheetDismissed()
                true
            }
            parentCustomer.value != null -> {
                showCustomersOf(null)
                true
            }
            else -> false
        }
    }
}
