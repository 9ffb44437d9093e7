/*
 * Supplies one sample employer contribution state for previews, with PAYCHECK selected and both
 * paycheck and year-to-date lists filled. This lets a switch of selectionType show the other list
 * with no new data. The third paycheck entry passes only pay, so it depends on a default value for
 * name in PaycheckDetailsEmpContribution. The totals are given as fixed display strings and are
 * not computed from the rows.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.intuit.payroll.ui.models.PaycheckDetailsEmpConData
import com.intuit.payroll.ui.models.PaycheckDetailsEmpContribution
import com.intuit.payroll.ui.models.PaycheckDetailsEmpContributionUiData
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

class PaycheckDetailsEmpContributionPreview : PreviewParameterProvider<PaycheckDetailsEmpContributionsState> {
    /**
     * The sequence holds a single state, so exactly one preview is produced, and it shows the
     * three-entry paycheck list.
     */
    override val values = sequenceOf(
        PaycheckDetailsEmpContributionsState(
            data = PaycheckDetailsEmpContributionUiData(
                paycheckEmpConData = PaycheckDetailsEmpConData(
                    empContribution = listOf(
                        PaycheckDetailsEmpContribution(
                            name = "Medical deduction",
                            pay = "$250.00",
                        ),
                        PaycheckDetailsEmpContribution(
                            name = "Vision deduction",
                            pay = "$125.03",
                        ),
                        PaycheckDetailsEmpContribution(
                            pay = "$225",
                        )
                    ),
                    totalPay = "$600.03"
                ),
                ytdEmpConData = PaycheckDetailsEmpConData(
                    empContribution = listOf(
                        PaycheckDetailsEmpContribution(
                            name = "Medical deduction",
                            pay = "$750",
                        ),
                        PaycheckDetailsEmpContribution(
                            name = "Vision deduction",
                            pay = "$375",
                        )
                    ),
                    totalPay = "$1125"
                ),
            ),
            selectionType = PaycheckDetailsSelectionType.PAYCHECK
        )
    )
}
