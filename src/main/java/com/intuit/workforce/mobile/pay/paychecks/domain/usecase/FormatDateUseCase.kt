/*
 * Formats a date as abbreviated month, day and year; for example, 2024-03-07 becomes "Mar 7,
 * 2024".
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.usecase

import kotlinx.datetime.LocalDate

class FormatDateUseCase {
    fun execute(date: LocalDate): String {
        return "${date.month.name.take(1).uppercase() + date.month.name.substring(1, 3).lowercase()} ${date.dayOfMonth}, ${date.year}"
    }
}
