/*
 * Renders the customer row of a timesheet, whose tap opens a customer picker as a modal and whose
 * selection is returned through the caller's result launcher. The row shows the customer name, or
 * a prompt when none is set, and a chevron only when editing is allowed. Below the row, an inline
 * "customer required" error is shown when the passed failure contains that error, as decided by
 * the `customerRequired` extension. No state is held here; everything comes in through parameters.
 */
package com.intuit.time.ui.customer.composables

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.time.ui.common.composables.InlineError
import com.intuit.time.ui.customer.fragment.CustomerPickerFragment
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcekmm.time.customer.data.models.Customer
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError

/**
 * The defaults let the preview render with no arguments: a blank name shows the prompt, a null
 * launcher makes the tap do nothing, and a null error hides the inline error.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun CustomerTimesheetItem(
    customerName: String = "",
    customerAddress: String = "",
    resultLauncher: ActivityResultLauncher<Intent>? = null,
    isEditable: Boolean = true,
    error: TimeActionResult.Failure<TimeTrackingError>? = null,
    @Suppress("UNUSED_PARAMETER")
    onCustomerSelected: ((Customer) -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        GenericListItem(
            modifier = Modifier.clickable(onClick = {
                if (isEditable && resultLauncher != null) Navigation.delegate?.startModalForResult(
                    resultLauncher,
                    CustomerPickerFragment(),
                    onIntentCreated = { intent ->
                        intent.putExtra(
                            "fragmentTransitionAnimationIn",
                            R.anim.anim_slide_in_left
                        )
                            .putExtra("fragmentNoToolbar", true)
                            .putExtra("fragmentNoDividers", true)
                    }
                )
            }),
            leftItem = { WorkIcon() },
            title = {
                Text(
                    text = customerName.ifBlank { stringResource(id = R.string.choose_a_customer) },
                    modifier = Modifier.padding(top = 6.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTypography.body03Regular.with(AppColors.textPrimary.color())
                )
            },
            rightItem = {
                if (isEditable)
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The chevron only hints that the row is tappable, so it has a null
                        // content description and is ignored by accessibility services.
                        Icon(
                            painter = painterResource(id = R.drawable.ca_ic_chevron_right_24),
                            tint = AppColors.textPrimary.asColor(),
                            contentDescription = null
                        )
                    }
            },
            topPadding = 16.dp,
            bottomPadding = 16.dp,
        )

        // A null error reads as false here, so no error is shown when there is no failure.
        if (error.customerRequired)
            CustomerRequiredInlineError()
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
fun CustomerRequiredInlineError() {
    InlineError(
        errorTitle = stringResource(R.string.customer_required),
        errorDescription = stringResource(R.string.customer_required_description)
    )
}

/**
 * Declared on a nullable receiver so callers can pass a missing failure directly. The `== true`
 * turns the null from the safe-call chain into false. For example, errors of [CustomerRequired,
 * another error] give true, while an empty list gives false.
 */
val TimeActionResult.Failure<TimeTrackingError>?.customerRequired: Boolean
    get() = this?.errors?.any { it is TimeTrackingError.CustomerRequired } == true
