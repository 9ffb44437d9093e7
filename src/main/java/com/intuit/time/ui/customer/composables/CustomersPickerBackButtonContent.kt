/*
 * Composable content for the customer picker's back button: an icon button with the auto-mirrored
 * back arrow. Its click goes through CustomersPickerBackButtonClick, so the back action and close
 * tracking always happen together.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel

internal class CustomersPickerBackButtonContent(
    private val onBackButtonClick: () -> Unit,
    private val customersListPickerViewModel: CustomersListPickerViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A new click handler is built on each composition, wrapping the same callback and view
        // model held by this class.
        IconButton(onClick = CustomersPickerBackButtonClick(onBackButtonClick, customersListPickerViewModel)) {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = null
            )
        }
    }
}
