/*
 * Hosts a Compose screen showing the currently selected customer, and opens a customer picker as a
 * modal for result when asked. The picker's returned intent extras, read under CUSTOMER_ID_KEY and
 * CUSTOMER_NAME_KEY, become a CustomerUIModel kept in remembered Compose state, which
 * SelectCustomer then renders.
 */
package com.intuit.time.ui.customer.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.intuit.time.R
import com.intuit.time.ui.customer.composables.SelectCustomer
import com.intuit.time.ui.customer.fragment.CustomerPickerFragment
import com.intuit.workforcecommons.extensions.safeLet
import com.intuit.workforcecommons.identity.domain.GetQboIdUseCase
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

class CustomersActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GetQboIdUseCase().getGetQboId(this)

        setContent {
            // Starts with no selection; remember keeps it across recompositions but not across
            // recreation of the activity.
            val selectedCustomer = remember { mutableStateOf<CustomerUIModel?>(null) }
            val customerResultLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { activityResult ->
                if (activityResult.resultCode == RESULT_OK) {
                    // A non-OK result leaves the previous selection unchanged, and a null data
                    // intent is skipped by the safe call.
                    activityResult.data?.apply {
                        safeLet(getStringExtra("CUSTOMER_ID_KEY"), getStringExtra("CUSTOMER_NAME_KEY")) { customerId, customerName ->
                            selectedCustomer.value = CustomerUIModel(customerId, customerName)
                        }
                    }
                }
            }
            // If Navigation.delegate is null, the show-list callback does nothing; otherwise the
            // intent gets extras for a slide-in animation, no toolbar and no dividers.
            SelectCustomer(
                selectedCustomer.value,
                showCustomerList = { Navigation.delegate?.startModalForResult(
                    customerResultLauncher,
                    CustomerPickerFragment()
                ) { intent: Intent ->
                    intent
                        .putExtra(
                            "fragmentTransitionAnimationIn",
                            R.anim.anim_slide_in_left
                        )
                        .putExtra("fragmentNoToolbar", true)
                        .putExtra("fragmentNoDividers", true)
                } }
            )
        }
    }
}
