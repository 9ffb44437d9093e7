package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.runtime.Composable
import com.intuit.payroll.ui.models.PaycheckDetailsPaycheckInfoData

@Composable
internal fun PaycheckDetailsPaycheckInfoPreviewWithoutProcessDate() {
  // Same data as PaycheckDetailsPaycheckInfoPreviewWithProcessDate but with a null process date, to preview the
  // layout without it.
  PaycheckDetailsPaycheckInfo(state = PaycheckDetailsPaycheckInfoState(paycheckDetailsPaycheckInfoData =
      PaycheckDetailsPaycheckInfoData(paycheckDetailDateTextSavedValue = "Friday, Nov 27", paycheckDetailPayPeriodTextSavedValue =
      "Nov 12 - 27", paycheckDetailProcessDateTextSavedValue = null, ), onItemClicked = {
      }, isEmployeeTeamServicesProduct = true, ))
}
