/*
 * Supplies one sample earnings state for Compose previews, with PAYCHECK selected. Both the
 * paycheck and the year-to-date data are filled, so changing selectionType previews the other
 * branch without new data. The year-to-date earnings use empty payRateAndHours strings, which the
 * earnings card turns into rows without a subtitle. Every amount is a fixed display string, and
 * nothing checks that the totals match the rows.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.intuit.payroll.ui.models.PaycheckDetailsEarning
import com.intuit.payroll.ui.models.PaycheckDetailsEarningsData
import com.intuit.payroll.ui.models.PaycheckDetailsEarningsUiData
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

class PaycheckDetailsEarningsPreview :
    PreviewParameterProvider<PaycheckDetailsEarningsState> {
    /**
     * The sequence holds a single state, so exactly one preview is rendered.
     */
    override val values = sequenceOf(
        PaycheckDetailsEarningsState(
            data = PaycheckDetailsEarningsUiData(
                paycheckEarningsData = PaycheckDetailsEarningsData(
                    earnings = listOf(
                        PaycheckDetailsEarning(
                            name = "Regular", payRateAndHours = "$23/hr x 40hrs", totalPay = "$2,450.00"
                        ),
                        PaycheckDetailsEarning(
                            name = "Overtime", payRateAndHours = "$23/hr x 0hrs", totalPay = "$0.00"
                        ),
                        PaycheckDetailsEarning(
                            name = "Vacation", payRateAndHours = "$23/hr x 8hrs", totalPay = "$188.00"
                        )
                    ),
                    grossPay = "$2,4500.00"
                ),
                ytdEarningsData = PaycheckDetailsEarningsData(
                    earnings = listOf(
                        PaycheckDetailsEarning(
                            name = "Regular", payRateAndHours = "", totalPay = "$12,670.00"
                        ),
                        PaycheckDetailsEarning(
                            name = "Overtime", payRateAndHours = "", totalPay = "$0.00"
                        ),
                        PaycheckDetailsEarning(
                            name = "Vacation", payRateAndHours = "", totalPay = "$765.00"
                        )
                    ),
                    grossPay = "$13,456.00"
                ),
            ),
            selectionType = PaycheckDetailsSelectionType.PAYCHECK
        ),
    )
}
