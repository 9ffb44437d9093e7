/*
 * Strips every non-digit character, so "$1,234.50" becomes "123450".
 */
package com.intuit.coreui.compose

internal val CurrencyQbdsFormFieldRemoveNonDecimals: (String) -> String = { stringCurrency ->
    stringCurrency.replace("[^\\d]".toRegex(), "")
}
