/*
 * Formats an amount as currency text using LocaleManager's formatter, which is read once per
 * instance.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.usecase

import com.intuit.workforce.mobile.pay.paychecks.domain.util.LocaleManager

class FormatAmountUseCase {
    private val localeFormatter = LocaleManager.formatter

    fun execute(amount: Double): String {
        return localeFormatter.formatCurrency(amount)
    }
}
