/*
 * Validation outcome; only Failed carries a message to display.
 */
package com.intuit.spc.authorization.ui.common.view.validatededittext

sealed class ValidationResult {
    class Failed(val message: String) : ValidationResult()
    object Passed : ValidationResult()
}
