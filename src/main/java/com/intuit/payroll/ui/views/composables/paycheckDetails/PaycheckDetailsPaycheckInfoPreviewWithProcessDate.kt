/*
 * Previews the paycheck info section with fixed sample dates, including a process date, and with
 * isEmployeeTeamServicesProduct set to true.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.runtime.Composable
import com.intuit.payroll.ui.models.PaycheckDetailsPaycheckInfoData

@Composable
internal fun PaycheckDetailsPaycheckInfoPreviewWithProcessDate() {
  // The item click callback does nothing, so tapping in the preview has no effect.
  PaycheckDetailsPaycheckInfo(state = PaycheckDetailsPaycheckInfoState(paycheckDetailsPaycheckInfoData =
      PaycheckDetailsPaycheckInfoData(paycheckDetailDateTextSavedValue = "Friday, Nov 27", paycheckDetailPayPeriodTextSavedValue =
      "Nov 12 - 27", paycheckDetailProcessDateTextSavedValue = "Monday, Nov 29", ), onItemClicked = {
      }, isEmployeeTeamServicesProduct = true, ))
}
