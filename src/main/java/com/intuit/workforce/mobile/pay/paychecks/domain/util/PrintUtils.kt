package com.intuit.workforce.mobile.pay.paychecks.domain.util

import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.FormatDateUseCase
import kotlinx.datetime.LocalDate

/**
 * Object for print utils sending readable strings.
 */
object PrintUtils {

    /**
     * Converts pair of LocalDate objects to readable string.
     */
    fun Pair<LocalDate, LocalDate>.toReadableString(): String =
        "Start: ${FormatDateUseCase().execute(first)}, End: ${FormatDateUseCase().execute(second)}"
}
