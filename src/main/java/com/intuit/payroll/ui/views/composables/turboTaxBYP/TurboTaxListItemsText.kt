package com.intuit.payroll.ui.views.composables.turboTaxBYP

import androidx.compose.ui.text.AnnotatedString

/**
 * Pairs a row's styled text with an optional click handler; leaving the handler as the null
 * default makes clicks on that row do nothing.
 */
data class TurboTaxListItemsText(
    val listItemsText: AnnotatedString,
    val onClick: (() -> Unit)? = null,
)
