/*
 * Defines the paycheck date filters, and each one exposes a display label. The fixed ranges are
 * singleton objects with constant labels, while CustomDate builds its label from its two dates.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.model

import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.FormatDateUseCase
import kotlinx.datetime.LocalDate

sealed class PaycheckFilterType {
    abstract val filterString: String

    object Today: PaycheckFilterType() {
        override val filterString: String = "Today"
    }
    object Last3Months: PaycheckFilterType() {
        override val filterString: String = "Last 3 Months"
    }
    object Last6Months: PaycheckFilterType() {
        override val filterString: String = "Last 6 Months"
    }
    object YearToDate: PaycheckFilterType() {
        override val filterString: String = "Year to Date"
    }
    object Last12Months: PaycheckFilterType() {
        override val filterString: String = "Last 12 Months"
    }
    data class CustomDate(val startDate: LocalDate, val endDate: LocalDate): PaycheckFilterType() {
        override val filterString: String
            get() = run {
                // The label is rebuilt with a new formatter on every read; for example, 2024-01-05
                // to 2024-03-01 yields "Custom Date Range: Jan 5, 2024 to Mar 1, 2024".
                val fduc = FormatDateUseCase()
                "Custom Date Range: ${fduc.execute(startDate)} to ${fduc.execute(endDate)}"
            }
    }
}
