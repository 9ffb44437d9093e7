/*
 * Holds an empty, explicitly typed no-argument lambda that does nothing.
 */
package com.intuit.coreui.compose

internal val CurrencyQbdsFormFieldNoop: () -> Unit = {}
