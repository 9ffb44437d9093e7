/*
 * Renders a full-width tappable row with a customer label above either the selected customer's
 * name or a prompt to choose one, with a chevron at the trailing edge. The public SelectCustomer
 * passes its arguments straight to the private SelectCustomerContent, which both previews call
 * directly. Tapping anywhere on the row only calls showCustomerList. The row keeps no selection
 * state, so the caller must pass a new model for the text to change.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

@Composable
fun SelectCustomer(
    model: CustomerUIModel?,
    showCustomerList: () -> Unit
) {
    SelectCustomerContent(
        model = model,
        showCustomerList = showCustomerList
    )
}

@Composable
private fun SelectCustomerContent(
    model: CustomerUIModel?,
    showCustomerList: () -> Unit
) {
    // A bounded ripple keeps the press effect clipped to the row's bounds.
    val indication = ripple(bounded = true)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = indication,
                onClick = { showCustomerList() }
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.customer),
                style = AppTypography.body03Medium.with(AppColors.textPrimary)

            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = model?.name ?: stringResource(R.string.choose_a_customer),
                style = AppTypography.body03Regular.with(AppColors.textPrimary)
            )
        }
        // The chevron's content description is always the prompt string, even when a customer is
        // already shown.
        Image(
            painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = stringResource(id = R.string.choose_a_customer)
        )
    }

}

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewSelectCustomer() {
    SelectCustomerContent(
        model = CustomerUIModel(id = "123", name = "John Doe", address = "123 Main St"),
        showCustomerList =  {}
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewNoCustomerSelected() {
    // Shows the null-model case, where the prompt text replaces the name.
    SelectCustomerContent(
        model = null,
        showCustomerList = {}
    )
}
