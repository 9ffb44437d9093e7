/*
 * Pairs a formatted URL with a flag telling whether producing it succeeded.
 */
package com.intuit.payroll.ui.models

data class BenefitsURLResult(
    val formattedUrl: String,
    val wasSuccessful: Boolean
)
