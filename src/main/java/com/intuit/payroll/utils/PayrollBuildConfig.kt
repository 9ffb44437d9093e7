package com.intuit.payroll.utils

/**
 *
 * Secrets for the payroll module.
 *
 */
object PayrollBuildConfig {
    /**
     * The getter runs on each access and always returns the same constant string.
     */
    val paycheckPDFAPIKey: String
        get() = "PAYCHECK_PDF_API_KEY_PLACEHOLDER"
}
