package com.intuit.workforce.mobile.pay.paychecks.domain.util

/**
 * Interface for number formatting patterns across different platforms
 */
interface IWNumberFormatPattern {
    /**
     * The pattern string used for number formatting (e.g., "#,##0.00")
     */
    fun getNumberPattern(): String

    /**
     * The separator character used for grouping digits (e.g., "," or ".")
     */
    fun getGroupingSeparator(): String

    /**
     * The separator character used for decimal places (e.g., "." or ",")
     */
    fun getDecimalSeparator(): String
}
